/*
 * Room access for RepoAndShelfData rows, read back all at once, by gartenId, by site plus
 * gartenId, or by id.
 */
package com.ks.notes.main.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface RepoAndShelfDao {

    @Query("SELECT * FROM RepoAndShelfData")
    fun loadAll(): List<RepoAndShelfData>

    @Transaction
    @Query("SELECT * FROM RepoAndShelfData WHERE gartenId = :gartenId")
    fun loadByGartenId(gartenId: Int): List<RepoAndShelfData>

    @Transaction
    @Query("SELECT * FROM RepoAndShelfData WHERE site = :site AND gartenId = :gartenId")
    fun loadBySite(site: String, gartenId: Int): List<RepoAndShelfData>

    /**
     * With REPLACE, a saved row whose id already exists overwrites the stored row instead of
     * failing the insert.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: List<RepoAndShelfData>)

    /**
     * Returns null when no row has this id.
     */
    @Transaction
    @Query("SELECT * FROM RepoAndShelfData WHERE id = :repoId")
    fun loadByRepoId(repoId: Int): RepoAndShelfData?
}
