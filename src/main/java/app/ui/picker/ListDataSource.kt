/*
 * Exposes a fixed list to a wheel picker by index and size, without copying it.
 */
package app.ui.picker

import com.contrarywind.adapter.WheelAdapter

class ListDataSource<T>(list: List<T>) : WheelAdapter<T> {

    private val items: List<T> = list

    override fun getItem(index: Int): T {
        return items[index]
    }

    override fun getItemsCount(): Int {
        return items.size
    }
}
