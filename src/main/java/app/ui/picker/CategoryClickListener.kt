/*
 * Receives category taps: toggles in edit mode, selections otherwise.
 */
package app.ui.picker

import com.ks.notes.main.data.Category

interface CategoryClickListener {
    fun onCategoryToggled(category: Category)

    fun onCategorySelected(category: Category)
}
