/*
 * Room access to Address rows: inserts them and observes one parent's children in ascending adcode
 * order.
 */
package com.ks.notes.main.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AddressDao {
    /**
     * A row with the same adcode and parent_code replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddress(address: AddressData)

    @Query("SELECT * FROM Address  WHERE parent_code = :parentCode ORDER BY adcode ASC")
    fun loadAddressByParentCode(parentCode: Int) : LiveData<List<AddressData>>
}
