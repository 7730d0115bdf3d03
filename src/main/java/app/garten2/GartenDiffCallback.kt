/*
 * Lets a list diff treat gartens with the same id as one row, rebinding it only when equals
 * reports changed content.
 */
package app.garten2

import androidx.recyclerview.widget.DiffUtil
import com.ks.notes.main.data.GartenData

class GartenDiffCallback: DiffUtil.ItemCallback<GartenData>() {
    override fun areItemsTheSame(oldItem: GartenData, newItem: GartenData): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: GartenData, newItem: GartenData): Boolean {
        return oldItem == newItem
    }

}
