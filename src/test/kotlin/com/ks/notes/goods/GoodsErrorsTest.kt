/*
 * Drives the goods screens under Robolectric against the test backend, using the sign-in and
 * screen helpers of GoodsTest and AppTest. Each test checks both what the screens show and what
 * the backend state holds afterwards. Most tests walk one screen's refusals in order.
 * retrySecondPage forces a paging failure and its retry through BaseRecyclerAdapter's footer row.
 */
package com.ks.notes.goods

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.main.CategoryActivity
import com.ks.notes.main.ExpiredAssetActivity
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.ShelfActivity
import com.ks.notes.main.data.GoodsVO
import com.ks.notes.repository.CreateGoodsActivity
import com.ks.notes.repository.DepositoryActivity
import com.ks.notes.repository.GoodsLibraryActivity
import com.ks.notes.repository.StorageGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The checks the goods screens make themselves, and the server's refusals they show. */
class GoodsErrorsTest : GoodsTest() {

    /**
     * Each press of done shows the first field still missing, in the order category, name, price,
     * picture, so each step fills one field and presses again.
     */
    @Test
    fun createAndStockInRefuseMissingData() {
        signIn()
        val depository = launch(DepositoryActivity::class.java)
        // Confirming an empty depository is refused before any goods are listed.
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
        pickImage(create)
        val rows = create.findViewById<LinearLayout>(R.id.linearLayout)
        // A second location row is refused until the first has a location; after chooseLocation,
        // the same tap adds row 1.
        create.findViewById<View>(R.id.tv_add_shelf).performClick()
        shows(create, "Choose a location first")
        chooseLocation(rows.getChildAt(0).findViewById(R.id.tv_location))
        create.findViewById<View>(R.id.tv_add_shelf).performClick()
        // the count editor writes into the row tapped; left empty, it keeps the count
        val editor = create.findViewById<EditText>(R.id.et_quantity)
        rows.getChildAt(0).findViewById<View>(R.id.goods_count).performClick()
        editor.setText("3")
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE)
        rows.getChildAt(1).findViewById<View>(R.id.goods_count).performClick()
        editor.setText("")
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Row 0 took the 3; row 1, left empty, keeps the 1 it showed before.
        assertEquals(listOf("3", "1"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.goods_count).text.toString() })
        // a location row without a location: no goods are made
        menu(create, R.id.menu_done)
        shows(create, "Choose a location")
        assertTrue(state.goods.none { it.name == "Ruler" })
    }

    /**
     * The same refusal guards three routes onto a shelf: adding a row, confirming, and the storage
     * screen reached from the library.
     */
    @Test
    fun shelvingNeedsALocationFirst() {
        signIn()
        val notebook = Intent().putExtra("goods_info", GoodsVO(3, "", "Notebook", "8.00", 0, 4, 12))
        val shelf = launch(ShelfActivity::class.java, notebook)
        val rows = shelf.findViewById<LinearLayout>(R.id.ll_shelf)
        shelf.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        shows(shelf, "Choose a location first")
        assertEquals(1, rows.childCount)
        // A second screen confirms with no location; stock record 4 still holding 12 shows that
        // nothing moved.
        val unpicked = launch(ShelfActivity::class.java, notebook)
        menu(unpicked, R.id.checkBtn)
        shows(unpicked, "Choose a location first")
        assertEquals(12, state.stock.first { it.id == 4 }.quantity)
        // a row that takes all the goods leaves none for another row
        chooseLocation(rows.getChildAt(0).findViewById(R.id.tv_shelf_location))
        // Eleven taps raise row 0 to the whole 12 in stock, so a further row would have nothing
        // left and is not added.
        repeat(11) { rows.getChildAt(0).findViewById<View>(R.id.tv_plus).performClick() }
        shelf.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        assertEquals(1, rows.childCount)
        menu(shelf, R.id.checkBtn)
        waitFor { shelf.isFinishing }
        assertEquals(12, state.stock.first { it.goodsId == 3 && it.location == "1_1_1" }.quantity)

        cacheGarten()
        val library = launch(GoodsLibraryActivity::class.java, Intent().putExtra("isDepository", true))
        row(rows(list(library), 1), 0).performClick()
        val storage = next(StorageGoodsActivity::class.java)
        storage.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        shows(storage, "Choose a location")
        assertEquals(1, storage.findViewById<LinearLayout>(R.id.ll_shelf).childCount)
        // Done is refused as well, so the screen stays open.
        menu(storage, R.id.done)
        assertFalse(storage.isFinishing)
    }

    @Test
    fun goodsNeedTheRightToChange() {
        cacheGarten()
        // User 2 lacks the right here: the edit menu brings up the refusal dialog, and after the
        // disable menu the store must still hold 6 stock records.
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
        // Waits for both categories so that row 0 exists before the delete.
        rows(list(categories), 2)
        menu(categories, R.id.add)
        // A name of spaces only is refused, so the form at linearLayout stays visible.
        categories.findViewById<EditText>(R.id.et_category_name).setText("  ")
        categories.findViewById<View>(R.id.btn_submit_category).performClick()
        assertEquals(View.VISIBLE, categories.findViewById<View>(R.id.linearLayout).visibility)

        // Deleting the first category and confirming draws the backend's refusal, since the
        // category still has goods, and both categories remain.
        row(list(categories), 0).findViewById<View>(R.id.delete).performClick()
        (dialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shows(categories, "The category still has goods")
        assertEquals(2, state.categories.size)
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        // Twenty more goods with one stock record each make both lists run past a first page of
        // 20.
        repeat(20) { i ->
            val item = backend.Goods(state.nextId(), 1, 1, "Item $i", "1.00", expiration = "2025-6-30")
            state.goods += item
            state.stock += backend.Stock(state.nextId(), item.id, 1, "1_1_1", 1)
        }
        cacheGarten()
        signIn()
        // The library expects 23 rows in all and the expired list 21; emptying organisations and
        // then repositories makes each screen's second page fail with its own message.
        retrySecondPage(list(launch(GoodsLibraryActivity::class.java)), 23, state.gartens, "no such organisation")
        retrySecondPage(list(launch(ExpiredAssetActivity::class.java)), 21, state.repos, "no such repository")
        // an answer with no body leaves the list empty
        Backend.outage = 204
        for (screen in listOf(GoodsLibraryActivity::class.java, ExpiredAssetActivity::class.java)) {
            val empty = list(launch(screen))
            // A count of 1 is BaseRecyclerAdapter's single message row, with no data rows.
            waitFor { empty.adapter?.itemCount == 1 }
        }
    }

    /** Scrolls to the end of the first page while the server misses the records, then retries from the failure row. */
    private fun <T> retrySecondPage(list: RecyclerView, total: Int, records: MutableList<T>, refusal: String) {
        // Reads the adapter's loaded items rather than itemCount, so the footer row is never
        // counted.
        fun loaded() = (list.adapter as? BaseRecyclerAdapter<*>)?.data?.size
        waitFor { loaded() == 20 }
        val kept = records.toList()
        records.clear()
        // Scrolling to position 20 binds the last of the 20 loaded rows, which requests the next
        // page; row 20 is the footer just past them and shows the refusal.
        list.scrollToPosition(20)
        waitFor { (row(list, 20) as TextView).text == refusal }
        // With the records restored, a tap on the failure footer retries, and the list grows to
        // the expected total.
        records.addAll(kept)
        row(list, 20).performClick()
        waitFor { loaded() == total }
    }
}
