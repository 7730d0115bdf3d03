/*
 * Room entity for a repo; id is the primary key and shelf may be null.
 */
package com.ks.notes.main.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RepoAndShelfData (
    @PrimaryKey val id: Int,
    val is_group: Boolean,
    val name: String,
    val shelf: ArrayList<Shelf>?,
    var gartenId: Int,
    var site: String

) {
    /**
     * Returns name alone, not the full field list.
     */
    override fun toString(): String {
        return name
    }
}
