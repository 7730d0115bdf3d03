/*
 * Callback a cover list raises when its add slot is tapped.
 */
package app.ui.picker

interface AddImageListener {
    fun onAddClick()
}
