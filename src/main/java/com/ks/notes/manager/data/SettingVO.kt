package com.ks.notes.manager.data

/**
 * 账号信息设置VO
 */
data class SettingVO(
    val data: SettingData,
    val code: Int,
    val msg: String
)
