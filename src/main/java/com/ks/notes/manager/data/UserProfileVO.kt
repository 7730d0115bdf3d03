package com.ks.notes.manager.data

/**
 * 用户信息
 */
data class UserProfileVO(
    val data: UserProfileData,
    val code: Int,
    val msg: String
)
