/*
 * Declares a callback that receives one chosen, non-null Category.
 */
package app.checking

import com.ks.notes.main.data.Category

/**
 * 分类选中回调
 */
interface CategorySelectListener {
    fun onCategorySelected(category: Category)
}
