/*
 * Lets the user reorder a BaseRecyclerAdapter's rows by dragging up or down through
 * ItemTouchHelper. Each move swaps the matching entries in the adapter's data list, and swiping is
 * turned off by zero swipe flags.
 */
package app.ui.notes

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.ks.notes.base.BaseRecyclerAdapter
import java.util.Collections

class DragSwapCallback(val adapter: BaseRecyclerAdapter<*>) : ItemTouchHelper.Callback() {

    override fun canDropOver(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    /**
     * Positions are read before anything changes, and returning true tells ItemTouchHelper that
     * the move was applied.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        this.adapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        Collections.swap(this.adapter.data, viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    /**
     * With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is called.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }
}
