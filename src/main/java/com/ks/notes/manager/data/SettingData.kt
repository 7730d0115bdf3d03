package com.ks.notes.manager.data

/**
 * 账号设置返回数据
 */
data class SettingData(
    val ali_uid: String?,
    val created_at: String,
    val device: String,
    val email: String,
    val head_img: String,
    val id: Int,
    val mobile: String,
    val status: Int,
    val username: String?,
    val wx_open_id: String?,
    val zone: Int
)
