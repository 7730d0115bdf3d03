/*
 * Room row for a garten; GartenDao reads and flips isChecked to track the selected one.
 */
package com.ks.notes.main.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Inserting with id 0 lets autoGenerate assign a new key; category needs CategoryConverter to be
 * stored.
 */
@Entity
data class GartenData(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val category: ArrayList<Category>,
    val end_date: String?,
    /**
     * 组织数
     */
    val groups: Int,
    /**
     * 头像
     */
    val logo: String,
    /**
     * 成员数
     */
    val members: Int,
    val name: String,
    /**
     * 仓库数
     */
    val repos: Int,
    val status: Int,
    /**
     * 是否被当前选择
     */
    var isChecked: Boolean,
    val hint: Int
)
