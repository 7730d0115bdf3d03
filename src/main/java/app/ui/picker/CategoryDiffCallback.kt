/*
 * Treats categories as the same item only when whole objects are equal, and as same content when
 * ids match.
 */
package app.ui.picker

import androidx.recyclerview.widget.DiffUtil

import com.ks.notes.main.data.Category

class CategoryDiffCallback : DiffUtil.ItemCallback<Category>() {
    override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem.id == newItem.id
    }
}
