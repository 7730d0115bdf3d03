package app.ui.picker

import c.b.a.a_2

class ListDataSource<T>(list: List<T>) : a_2<T> {

    /**
     * Holds the given list itself; no copy is made.
     */
    private val items: List<T> = list

    override fun getItem(index: Int): T {
        return items[index]
    }

    override fun a(): Int {
        return items.size
    }
}
