package app.ui.notes

import androidx.recyclerview.widget.RecyclerView
import b.q.a.l_2
import com.ks.notes.base.BaseRecyclerAdapter
import java.util.Collections

class DragSwapCallback(val adapter: BaseRecyclerAdapter<*>) : l_2.f_2() {

    /**
     * Accepts every target pair.
     */
    override fun a(recyclerView: RecyclerView, viewHolder: RecyclerView.c0, target: RecyclerView.c0): Boolean {
        return true
    }

    override fun b(viewHolder: RecyclerView.c0, direction: Int) {

    }

    /**
     * Moves the row and swaps the same two entries in adapter.data, so the data order matches the
     * displayed order.
     */
    override fun b(recyclerView: RecyclerView, viewHolder: RecyclerView.c0, target: RecyclerView.c0): Boolean {
        this.adapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        Collections.swap(this.adapter.data, viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun c(recyclerView: RecyclerView, viewHolder: RecyclerView.c0): Int {
        // drag flags 3 (up and down), no swipe flags
        return l_2.f_2.d(3, 0)
    }

    override fun c(): Boolean {
        return false
    }
}
