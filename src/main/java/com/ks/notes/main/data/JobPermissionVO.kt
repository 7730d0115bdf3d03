package com.ks.notes.main.data

/**
 * <br></br>
 * 职位权限 数据实体类
 *
 */
data class JobPermissionVO(
    val code: Int,
    val data: List<JobPermissionData>,
    val msg: String,
    val operation: String
)
