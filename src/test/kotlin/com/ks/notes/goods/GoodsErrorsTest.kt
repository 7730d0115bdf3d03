package com.ks.notes.goods

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ks.notes.R
import com.ks.notes.main.CategoryActivity
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.ShelfActivity
import com.ks.notes.main.data.GoodsVO
import com.ks.notes.repository.CreateGoodsActivity
import com.ks.notes.repository.DepositoryActivity
import com.ks.notes.repository.GoodsLibraryActivity
import com.ks.notes.repository.StorageGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The checks the goods screens make themselves, and the server's refusals they show. */
class GoodsErrorsTest : GoodsTest() {

    @Test
    fun createAndStockInRefuseMissingData() {
        signIn()
        val depository = launch(DepositoryActivity::class.java)
        menu(depository, R.id.ok)
        shows(depository, "Add goods first")

        depository.findViewById<View>(R.id.btn_create_goods).performClick()
        val create = next(CreateGoodsActivity::class.java)
        menu(create, R.id.menu_done)
        shows(create, "Choose a category")
        create.findViewById<View>(R.id.tv_category).performClick()
        pickCategory(create, "Stationery")
        menu(create, R.id.menu_done)
        shows(create, "Enter the goods name")
        create.findViewById<EditText>(R.id.et_goods_name).setText("Ruler")
        menu(create, R.id.menu_done)
        shows(create, "Enter the price")
        create.findViewById<EditText>(R.id.et_googs_price).setText("3")
        menu(create, R.id.menu_done)
        shows(create, "Add a picture")
        // a location row without a location: the goods are made, the stock-in is refused
        pickImage(create)
        create.findViewById<View>(R.id.tv_add_shelf).performClick()
        shows(create, "Choose a location first")
        menu(create, R.id.menu_done)
        returnResult(create, depository)
        menu(depository, R.id.ok)
        shows(depository, "Choose a location")
        assertEquals(0, state.stock.count { it.goodsId == state.goods.last().id })
    }

    @Test
    fun shelvingNeedsALocationFirst() {
        signIn()
        val shelf = launch(ShelfActivity::class.java, Intent().putExtra("goods_info", GoodsVO(3, "", "Notebook", "8.00", 0, 4, 12)))
        shelf.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        shows(shelf, "Choose a location first")
        menu(shelf, R.id.checkBtn)
        shows(shelf, "Choose a location")
        assertEquals(1, shelf.findViewById<LinearLayout>(R.id.ll_shelf).childCount)
        assertEquals(12, state.stock.first { it.id == 4 }.quantity)

        cacheGarten()
        val library = launch(GoodsLibraryActivity::class.java, Intent().putExtra("isDepository", true))
        row(rows(list(library), 1), 0).performClick()
        val storage = next(StorageGoodsActivity::class.java)
        storage.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        shows(storage, "Choose a location")
        assertEquals(1, storage.findViewById<LinearLayout>(R.id.ll_shelf).childCount)
    }

    @Test
    fun goodsNeedTheRightToChange() {
        cacheGarten()
        signIn(userId = 2)
        val library = launch(GoodsLibraryActivity::class.java)
        row(rows(list(library), 1), 0).performClick()
        val detail = next(GoodsDetailActivity::class.java)
        menu(detail, R.id.menu_edit)
        val refusal = dialog() as AlertDialog
        assertEquals("You have no permission for this", refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        menu(detail, R.id.menu_disabled)
        assertEquals(6, state.stock.size)
    }

    @Test
    fun categoriesRefuseAnEmptyNameAndACategoryInUse() {
        signIn()
        val categories = launch(CategoryActivity::class.java)
        rows(list(categories), 2)
        menu(categories, R.id.add)
        categories.findViewById<EditText>(R.id.et_category_name).setText("  ")
        categories.findViewById<View>(R.id.btn_submit_category).performClick()
        assertEquals(View.VISIBLE, categories.findViewById<View>(R.id.linearLayout).visibility)

        row(list(categories), 0).findViewById<View>(R.id.delete).performClick()
        (dialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shows(categories, "The category still has goods")
        assertEquals(2, state.categories.size)
    }
}
