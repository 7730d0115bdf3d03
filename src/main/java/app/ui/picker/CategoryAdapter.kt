/*
 * Shows categories as fixed-width cells, marking the one whose converted id equals selectedId. A
 * single editMode flag, switched through setEditMode, decides both whether each cell shows its
 * delete icon and which CategoryClickListener method a tap calls; taps before setListener are
 * dropped.
 */
package app.ui.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.ks.notes.R
import com.ks.notes.main.data.Category

import kotlin.math.roundToInt

class CategoryAdapter(
    private val selectedId: Int
) : ListAdapter<Category, CategoryViewHolder>(CategoryDiffCallback()) {

    private var listener: CategoryClickListener? = null
    private var editMode = false

    fun setListener(listener: CategoryClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.category_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val displayMetrics = holder.context.resources.displayMetrics
        val scaledDensity = displayMetrics.scaledDensity
        // five items per row, 80 scaled pixels of total horizontal spacing
        val itemWidth =
            (displayMetrics.widthPixels - 80 * scaledDensity) /
                    5
        // Example: a 1080-pixel screen with scaledDensity 3 gives (1080 − 240) / 5 = 168 pixels
        // per cell.
        holder.nameView.layoutParams.width =
            itemWidth.roundToInt()
        holder.deleteIcon.visibility = if (editMode) View.VISIBLE else View.GONE
        val item = getItem(position)

        holder.nameView.text = item.name
        // selectedId is a constructor value, so the highlighted category stays fixed for this
        // adapter's lifetime.
        holder.nameView.isSelected = item.id.toInt() == selectedId

        holder.itemView.setOnClickListener {
            if (editMode) {
                listener?.onCategoryToggled(item)
            } else {
                listener?.onCategorySelected(item)
            }
        }
    }

    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        // A full rebind is what shows or hides every delete icon and swaps tap handling; the diff
        // callback ignores the flag.
        notifyDataSetChanged()
    }
}
