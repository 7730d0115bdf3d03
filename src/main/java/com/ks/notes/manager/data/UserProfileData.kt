package com.ks.notes.manager.data

/**
 * 用户信息数据
 */
data class UserProfileData(
    val head_img: String,
    val mobile: String,
    val operation: Boolean,
    val roles: List<ManagerRole>,
    val username: String
)
