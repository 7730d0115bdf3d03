package com.ks.notes.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ks.notes.login.data.Zone
import com.ks.notes.login.data.ZoneDao
import com.ks.notes.main.data.Address
import com.ks.notes.main.data.AddressDao
import com.ks.notes.main.data.Garten
import com.ks.notes.main.data.GartenDao
import com.ks.notes.main.data.GartenWithAddressAndZone
import com.ks.notes.main.data.NoteBook
import com.ks.notes.main.data.NoteWithShelf
import com.ks.notes.main.data.RepoAndShelfDao
import com.ks.notes.main.data.Role
import com.ks.notes.main.data.RoleDao
import com.ks.notes.main.data.Shelf

/**
 * Changing the version with no migration drops and recreates every table because of
 * fallbackToDestructiveMigration, so stored data is lost.
 */
@Database(
    version = 9,
    entities = [NoteBook::class, Shelf::class, Address::class, Garten::class, Zone::class, Role::class],
    exportSchema = false,
    views = [NoteWithShelf::class, GartenWithAddressAndZone::class]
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
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // This name is the database file on disk. Changing it opens a new empty database.
            return Room.databaseBuilder(context, AppDatabase::class.java, "ks_notes.jks")
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
