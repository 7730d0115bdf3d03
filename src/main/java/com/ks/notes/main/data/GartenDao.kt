package com.ks.notes.main.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object for the GartenData table.
 */
@Dao
interface GartenDao {

    // The onConflict strategy defaults to OnConflictStrategy.ABORT.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(gartens: List<GartenData>)

    /**
     * The LiveData re-emits whenever the GartenData table changes.
     */
    @Query("SELECT * FROM GartenData")
    fun loadAll(): LiveData<List<GartenData>>

    @Query("SELECT * FROM GartenData")
    fun loadGartens(): List<GartenData>

    /**
     * With several checked rows, Room returns only the first; with none, null.
     */
    @Query("select * from GartenData where isChecked = 1")
    fun queryGartenByChecked(): GartenData?

    /**
     * Changes one row's flag; other rows keep their isChecked values.
     */
    @Query("update GartenData set isChecked = :check where id = :id")
    fun updateCheck(id: Int, check: Boolean)
}
