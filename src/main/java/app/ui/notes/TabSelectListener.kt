/*
 * Receives the selected tab's TabType, and Kotlin callers implement it with an object.
 */
package app.ui.notes

interface TabSelectListener {
    fun onTabSelected(tabType: TabType)
}
