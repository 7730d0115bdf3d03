/*
 * Tells ListAdapter how to diff ZoneData lists: items match by full equality, and their contents
 * match when the zone fields are equal.
 */
package app.state.map

import androidx.recyclerview.widget.DiffUtil
import com.ks.notes.login.data.ZoneData

class ZoneDiffCallback : DiffUtil.ItemCallback<ZoneData>() {

    override fun areItemsTheSame(oldItem: ZoneData, newItem: ZoneData): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ZoneData, newItem: ZoneData): Boolean {
        return oldItem.zone == newItem.zone
    }
}
