/*
 * Saves roles, replacing rows whose code matches, and loads every row of the Role table.
 */
package com.ks.notes.main.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RoleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(roles: List<Role>)

    @Query("SELECT * FROM Role")
    fun load(): List<Role>
}
