/*
 * Room database with five entity tables and one DAO accessor for each. getInstance builds the
 * database on its first call and returns the same object on later calls. The data is stored in a
 * file named "ks_notes.jks".
 */
package com.ks.notes.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ks.notes.login.data.ZoneVO
import com.ks.notes.login.data.ZoneDao
import com.ks.notes.main.data.AddressData
import com.ks.notes.main.data.AddressDao
import com.ks.notes.main.data.GartenData
import com.ks.notes.main.data.GartenDao
import com.ks.notes.main.data.RepoAndShelfDao
import com.ks.notes.main.data.RepoAndShelfData
import com.ks.notes.main.data.Role
import com.ks.notes.main.data.RoleDao

@Database(
    version = 2,
    entities = [ZoneVO::class, GartenData::class, AddressData::class, RepoAndShelfData::class, Role::class],
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase () {
    abstract fun getRepoAndShelfDao(): RepoAndShelfDao
    abstract fun getAddressDao(): AddressDao
    abstract fun getGartenDao(): GartenDao
    abstract fun getZoneDao(): ZoneDao
    abstract fun getRoleDao(): RoleDao

    companion object {
        @Volatile
        private var instance : AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once instance is set, and
            // the second null check inside synchronized stops two threads that both saw null from
            // building two databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // With the destructive fallback, when no migration leads from the on-disk version to
            // version 2, Room drops and recreates the tables instead of throwing, and all stored
            // rows are lost.
            return Room.databaseBuilder(context, AppDatabase::class.java, "ks_notes.jks")
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
