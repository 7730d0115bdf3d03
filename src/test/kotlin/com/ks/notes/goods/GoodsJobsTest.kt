/*
 * Drives the goods and catalogue screens under Robolectric the way a user would. Each test signs
 * in and launches a start screen. It then taps rows, menu items and pickers, waits on the views,
 * and checks the in-memory backend in state for what the screens sent. The helpers home and
 * library wait until their goods lists show before returning, so a test can tap rows right away.
 * Within a test, later steps read what earlier steps left behind, such as a renamed goods or a
 * removed stock row, so the steps must keep their order.
 */
package com.ks.notes.goods

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garten.AuditorSelectFragment
import app.garten.GoodsJsBridge
import backend.ObjectStore
import com.contrarywind.view.WheelView
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.main.CategoryActivity
import com.ks.notes.main.ExpiredAssetActivity
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.ItemApprovalActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.ShelfActivity
import com.ks.notes.main.data.GoodsVO
import com.ks.notes.repository.CreateGoodsActivity
import com.ks.notes.repository.DepositoryActivity
import com.ks.notes.repository.GoodsLibraryActivity
import com.ks.notes.repository.JoinLibraryActivity
import com.ks.notes.repository.StorageGoodsActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 15-19, 26-28 and 32, each from where a user starts it. */
class GoodsJobsTest : GoodsTest() {

    /**
     * Returns the list of texts shown for tv_property on a detail screen. Tests check a goods'
     * fields by membership or containsAll, not by position.
     */
    private fun properties(activity: GoodsDetailActivity) = shown(activity, R.id.tv_property)

    /**
     * repoId 0 signs in with no repository chosen. The wait ends only when the main list has its
     * first row and at least three names, so callers can tap row 0 or switch tabs against a loaded
     * list.
     */
    private fun home(): MainActivity {
        signIn(repoId = 0)
        val main = launch(MainActivity::class.java)
        waitFor { main.findViewById<RecyclerView>(R.id.recyclerView)?.let { texts(rows(it, 1), R.id.tv_name).size >= 3 } == true }
        return main
    }

    /**
     * The organisation's categories are cached first so the catalogue can build its category tabs.
     * The wait needs exactly Pen, Laptop, Notebook in that order, and callers tap rows by index (0
     * for Pen, 1 for Laptop) relying on it.
     */
    private fun library(): GoodsLibraryActivity {
        cacheGarten()
        signIn()
        val library = launch(GoodsLibraryActivity::class.java)
        waitFor { texts(rows(list(library), 1), R.id.area_name) == listOf("Pen", "Laptop", "Notebook") }
        return library
    }

    @Test
    fun viewGoodsDetails() {
        val main = home()
        row(list(main), 0).performClick()
        val fromInventory = next(GoodsDetailActivity::class.java)
        waitFor { "Pen" in properties(fromInventory) && "Hero" in properties(fromInventory) }

        row(list(library()), 1).performClick()
        val fromCatalogue = next(GoodsDetailActivity::class.java)
        waitFor { properties(fromCatalogue).containsAll(listOf("Laptop", "Electronics", "5999.00", "Lenovo", "T14", "A-2-1", "5")) }

        // Giving the backend's first goods an expiration date puts it on the expired-assets list
        // launched next, where it is row 0.
        state.goods[0].expiration = "2026-1-31"
        val expired = launch(ExpiredAssetActivity::class.java)
        row(rows(list(expired), 1), 0).performClick()
        val fromExpired = next(GoodsDetailActivity::class.java)
        waitFor { properties(fromExpired).containsAll(listOf("Pen", "A-1-1", "100")) }
        // A single quantity entry, 100, agrees with the location count found among the properties.
        assertEquals(listOf("100"), shown(fromExpired, R.id.tv_quantity))

        // a tap on a goods line of an order's page
        val order = launch(ItemApprovalActivity::class.java, Intent().putExtra("taskData", "6").putExtra("detailUrl", "about:blank"))
        (shadowOf(order.findViewById<WebView>(R.id.webview)).getJavascriptInterface("goodsDetail") as GoodsJsBridge).postMessage("{\"ids\":\"3\"}")
        // The bridge registered as goodsDetail was sent a message with ids 3. The detail it opens
        // must show Notebook with its category and price.
        val fromOrder = next(GoodsDetailActivity::class.java)
        waitFor { properties(fromOrder).containsAll(listOf("Notebook", "Stationery", "8.00")) }
    }

    @Test
    fun editOrDisableGoods() {
        // The cover URL is built from the ks.oss.prefix system property, so the edit screen starts
        // with one picture. After the save, cover still holds exactly one entry.
        state.goods[0].cover = mutableListOf(System.getProperty("ks.oss.prefix") + "img/goods/pen.jpg")
        row(list(library()), 0).performClick()
        val detail = next(GoodsDetailActivity::class.java)
        waitFor { "Pen" in properties(detail) }
        // The edit menu item opens the create screen prefilled with the goods' name, which is
        // checked before renaming.
        menu(detail, R.id.menu_edit)
        val edit = next(CreateGoodsActivity::class.java)
        assertEquals("Pen", edit.findViewById<EditText>(R.id.et_goods_name).text.toString())
        edit.findViewById<EditText>(R.id.et_goods_name).setText("Gel pen")
        menu(edit, R.id.menu_done)
        // Once the edit result goes back, the detail screen must show the new name.
        returnResult(edit, detail)
        waitFor { "Gel pen" in properties(detail) }
        // the pens of the main store expire soon: one status row, also after the reload
        assertEquals(listOf("100"), shown(detail, R.id.tv_quantity))
        // The backend's goods with id 1 now carries the new name, and its cover count is checked
        // as unchanged at 1.
        assertEquals("Gel pen", state.goods(1).name)
        assertEquals(1, state.goods(1).cover.size)

        // The second goods gets an expiration so it appears first on the expired list. Disabling
        // it from its detail closes the screen and leaves no stock row with id 2.
        state.goods[1].expiration = "2026-1-31"
        val expired = launch(ExpiredAssetActivity::class.java)
        row(rows(list(expired), 1), 0).performClick()
        val laptop = next(GoodsDetailActivity::class.java)
        waitFor { "Laptop" in properties(laptop) }
        menu(laptop, R.id.menu_disabled)
        waitFor { laptop.isFinishing }
        assertTrue(state.stock.none { it.id == 2 })
    }

    @Test
    fun putUnshelvedGoodsOnShelvesOrDeleteThem() {
        state.stock += backend.Stock(50, 1, 1, "", 5)
        val main = home()
        // Tab 1 of tabRecycler lists goods on no shelf. It must read Notebook, then Pen.
        row(list(main, R.id.tabRecycler), 1).performClick()
        waitFor { texts(list(main), R.id.tv_name) == listOf("Notebook", "Pen") }
        row(list(main), 1).findViewById<View>(R.id.tv_action_delete).performClick()
        waitFor { state.stock.none { it.id == 50 } }

        waitFor { texts(list(main), R.id.tv_name) == listOf("Notebook") }
        // tv_postion on the remaining Notebook row opens the shelf screen.
        row(list(main), 0).findViewById<View>(R.id.tv_postion).performClick()
        val shelf = next(ShelfActivity::class.java)
        val rows = shelf.findViewById<android.widget.LinearLayout>(R.id.ll_shelf)
        // The first shelf row takes the picker's first location and then two plus taps. The second
        // row, added next, is given a location the same way.
        chooseLocation(rows.getChildAt(0).findViewById(R.id.tv_shelf_location))
        repeat(2) { rows.getChildAt(0).findViewById<View>(R.id.tv_plus).performClick() }
        shelf.findViewById<View>(R.id.tv_add_shelf_location).performClick()
        chooseLocation(rows.getChildAt(1).findViewById(R.id.tv_shelf_location))
        // each row counts for itself
        rows.getChildAt(0).findViewById<View>(R.id.tv_plus).performClick()
        // Row 0 reads 4 after three plus taps in all, so it counts from 1. Adding the second row
        // left it unchanged.
        assertEquals("4", rows.getChildAt(0).findViewById<TextView>(R.id.tv_shelf_count).text.toString())
        menu(shelf, R.id.checkBtn)
        waitFor { shelf.isFinishing }
        assertEquals(7, state.stock.first { it.id == 4 }.quantity)
        // Both rows confirmed the picker's first location, so their counts land on one stock row
        // of goods 3 at 1_1_1, checked as 5. The stock row with id 4 is checked as 7.
        assertEquals(5, state.stock.first { it.goodsId == 3 && it.location == "1_1_1" }.quantity)
    }

    /** Taps the row below the centre of the wheel. */
    private fun tapNext(wheel: WheelView) {
        // The wheel has no size until it is measured and laid out. It is given a width of 300
        // pixels and an unbounded height, and the tap position is derived from the measured
        // height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        wheel.layout(0, 0, 300, wheel.measuredHeight)
        // The centre row sits at half the height, and a seventh of the height is added to reach
        // the row below. Example: a 700 pixel wheel is tapped at 350 + 100 = 450.
        val y = wheel.height / 2f + wheel.height / 7f
        val t = SystemClock.uptimeMillis()
        // Down and up at the same point, 50 ms apart, with no move in between, on the horizontal
        // middle of the 300 pixel width.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150f, y, 0))
    }

    @Test
    fun pickALocationOnTheWheels() {
        // Adds shelf C with one layer to the repository, so the shelf wheel has another shelf to
        // choose.
        state.shelves += backend.Shelf(state.nextId(), 1, "C", mutableListOf(backend.Layer(state.nextId(), 3, 1)))
        signIn()
        // The shelf screen is started directly, with a GoodsVO for Notebook in the goods_info
        // extra.
        val shelf = launch(ShelfActivity::class.java, Intent().putExtra("goods_info", GoodsVO(3, "", "Notebook", "8.00", 0, 4, 12)))
        val location = shelf.findViewById<TextView>(R.id.tv_shelf_location)
        // pick opens the picker from the location view and waits for the district wheel's adapter.
        // It then runs the given wheel turns and confirms.
        fun pick(turn: (Dialog) -> Unit) {
            location.performClick()
            val picker = dialog()
            waitFor { picker.findViewById<WheelView>(R.id.wv_district).adapter != null }
            turn(picker)
            picker.findViewById<View>(R.id.tv_confirm).performClick()
        }
        // a layer or a shelf chosen comes with its first drawer, and its first layer, as the wheels show
        pick { tapNext(it.findViewById(R.id.wv_district)); tapNext(it.findViewById(R.id.wv_city)) }
        assertEquals("Main store A, layer 2, drawer 1", location.text.toString())
        // Turning only the first wheel moves to shelf C. Layer and drawer fall back to that
        // shelf's first ones.
        pick { tapNext(it.findViewById(R.id.wv_province)) }
        assertEquals("Main store C, layer 3, drawer 1", location.text.toString())
        // a repository without shelves offers none
        signIn(repoId = 3)
        location.performClick()
        val empty = dialog()
        waitFor { empty.findViewById<WheelView>(R.id.wv_district).adapter != null }
        assertEquals(0, empty.findViewById<WheelView>(R.id.wv_province).adapter!!.itemsCount)
    }

    @Test
    fun viewExpiredAndConsumedAssets() {
        // Works in the shared store, repository 3, with the categories cached for the tabs. It
        // expects two rows, Pen then Notebook, with quantities X20 and X6.
        cacheGarten()
        signIn(repoId = 3)
        val assets = launch(ExpiredAssetActivity::class.java)
        // the shared store's pens came by an approved take order, its notebooks are past their date
        waitFor { texts(rows(list(assets), 2), R.id.tv_name) == listOf("Pen", "Notebook") }
        assertEquals(listOf("X20", "X6"), texts(list(assets), R.id.tv_quantity))
        row(rows(list(assets, R.id.recyclerTab), 3), 2).performClick()
        // The third category tab holds no goods. The list then shows one row holding the
        // empty_goods text, which texts skips because it stops at the adapter's data size.
        waitFor { list(assets).adapter!!.itemCount == 1 && (row(list(assets), 0) as TextView).text == assets.getString(R.string.empty_goods) }
        row(list(assets, R.id.recyclerTab), 0).performClick()
        // After going back to the first tab, searching "pen" leaves Pen alone.
        assets.findViewById<EditText>(R.id.et_search).apply { setText("pen"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitFor { texts(list(assets), R.id.tv_name) == listOf("Pen") }
    }

    @Test
    fun stockInFromTheCatalogue() {
        cacheGarten()
        signIn()
        val depository = launch(DepositoryActivity::class.java)
        depository.findViewById<View>(R.id.btn_import_goods).performClick()
        val library = next(GoodsLibraryActivity::class.java)
        row(rows(list(library), 3), 1).performClick()
        val storage = next(StorageGoodsActivity::class.java)
        val shelfRow = storage.findViewById<android.widget.LinearLayout>(R.id.ll_shelf).getChildAt(0)
        chooseLocation(shelfRow.findViewById(R.id.tv_location))
        shelfRow.findViewById<View>(R.id.increase).performClick()
        // the first switch row is "can be lent"
        storage.findViewById<Switch>(R.id.label_switch).isChecked = true
        menu(storage, R.id.done)
        // Results go back innermost first, storage to catalogue, then catalogue to depository.
        // Laptop must be in the depository's list before ok.
        returnResult(storage, library)
        returnResult(library, depository)
        assertEquals(listOf("Laptop"), texts(rows(list(depository), 1), R.id.tv_name))
        menu(depository, R.id.ok)
        waitFor { depository.isFinishing }
        val row = state.stock.first { it.goodsId == 2 && it.location == "1_1_1" }
        assertEquals(2, row.quantity)
        assertEquals(1, row.lent)
    }

    @Test
    fun browseAndManageTheCatalogue() {
        val library = library()
        library.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        waitFor { list(library).adapter!!.itemCount == 0 }
        library.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        waitFor { texts(list(library), R.id.area_name).size == 3 }
        row(rows(list(library, R.id.recyclerTab), 3), 2).performClick()
        waitFor { texts(list(library), R.id.area_name) == listOf("Laptop") }
        row(list(library, R.id.recyclerTab), 0).performClick()
        waitFor { texts(list(library), R.id.area_name).size == 3 }
        // Removing the first row takes Pen off the list and sets goods 1's status to 0. Searching
        // "note" then leaves Notebook alone.
        row(list(library), 0).findViewById<View>(R.id.tv_remove).performClick()
        waitFor { texts(list(library), R.id.area_name) == listOf("Laptop", "Notebook") }
        assertEquals(0, state.goods(1).status)
        library.findViewById<EditText>(R.id.et_search).apply { setText("note"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitFor { texts(list(library), R.id.area_name) == listOf("Notebook") }
    }

    /** Fills the create screen: category, name, price, a picture. */
    private fun fill(create: CreateGoodsActivity, name: String) {
        // The category sheet must be open before pickCategory looks for it. pickImage then answers
        // the image request started by the last row of the cover list.
        create.findViewById<View>(R.id.tv_category).performClick()
        pickCategory(create, "Electronics")
        create.findViewById<EditText>(R.id.et_goods_name).setText(name)
        create.findViewById<EditText>(R.id.et_googs_price).setText("49.90")
        pickImage(create)
    }

    @Test
    fun createGoods() {
        signIn()
        val depository = launch(DepositoryActivity::class.java)
        depository.findViewById<View>(R.id.btn_create_goods).performClick()
        val create = next(CreateGoodsActivity::class.java)
        fill(create, "Mouse")
        create.findViewById<View>(R.id.rb_non_consume).performClick()
        create.findViewById<View>(R.id.tv_expiration).performClick()
        val picker = fragment<DatePickerDialog>(create)
        // DatePickerDialog months start at 0, so 2027, 0, 31 is January 31, stored as 2027-1-31
        // without zero padding.
        picker.onDateSetListener.onDateSet(picker, 2027, 0, 31)
        val location = create.findViewById<android.widget.LinearLayout>(R.id.linearLayout).getChildAt(0)
        chooseLocation(location.findViewById(R.id.tv_location))
        location.findViewById<View>(R.id.increase_store_count).performClick()
        create.findViewById<Switch>(R.id.borrow_enable).isChecked = true
        menu(create, R.id.menu_done)
        returnResult(create, depository)
        menu(depository, R.id.ok)
        waitFor { depository.isFinishing }
        val mouse = state.goods.first { it.name == "Mouse" }
        // Price, category id, attribute and expiration are compared as one list, so a mismatch
        // shows all four at once.
        assertEquals(listOf("49.90", "2", "1", "2027-1-31"), listOf(mouse.price, mouse.categoryId.toString(), mouse.attribute.toString(), mouse.expiration))
        // The single cover URL must end with a key of ObjectStore, which shows that the picture
        // was uploaded.
        assertTrue(ObjectStore.objects.keys.any { mouse.cover.single().endsWith(it) })
        val row = state.stock.first { it.goodsId == mouse.id }
        // One increase tap leads to quantity 2 at location 1_1_1, and the borrow switch is stored
        // as lent 1.
        assertEquals(listOf("1_1_1", "2", "1"), listOf(row.location, row.quantity.toString(), row.lent.toString()))
    }

    @Test
    fun applyToJoinTheCatalogue() {
        val library = library()
        menu(library, R.id.add)
        val join = next(JoinLibraryActivity::class.java)
        val create = next(CreateGoodsActivity::class.java)
        fill(create, "Stapler")
        menu(create, R.id.menu_done)
        returnResult(create, join)
        assertEquals(listOf("Stapler"), texts(rows(list(join), 1), R.id.tv_name))
        join.findViewById<View>(R.id.tv_submit).performClick()
        val auditors = fragment<AuditorSelectFragment>(join).requireView()
        row(rows(auditors.findViewById(R.id.recyclerView), 1), 0).performClick()
        auditors.findViewById<View>(R.id.confirm).performClick()
        waitFor { join.isFinishing }
        val order = state.orders.single { it.code == 8 }
        assertEquals(state.goods.first { it.name == "Stapler" }.id, order.lines.single().goodsId)
        assertEquals(2, order.audits.single().userId)
    }

    @Test
    fun manageCategories() {
        signIn()
        val categories = launch(CategoryActivity::class.java)
        waitFor { texts(rows(list(categories), 2), R.id.tv_name) == listOf("Stationery", "Electronics") }
        menu(categories, R.id.add)
        val name = categories.findViewById<EditText>(R.id.et_category_name)
        name.setText("Tools")
        categories.findViewById<View>(R.id.btn_submit_category).performClick()
        waitFor { texts(list(categories), R.id.tv_name) == listOf("Stationery", "Electronics", "Tools") }

        row(list(categories), 2).performClick()
        assertEquals("Tools", name.text.toString())
        name.setText("Hand tools")
        categories.findViewById<View>(R.id.btn_submit_category).performClick()
        waitFor { texts(list(categories), R.id.tv_name).last() == "Hand tools" }
        menu(categories, R.id.add)
        name.setText("Paint")
        categories.findViewById<View>(R.id.btn_submit_category).performClick()
        waitFor { texts(list(categories), R.id.tv_name) == listOf("Stationery", "Electronics", "Hand tools", "Paint") }

        // Delete asks through a platform AlertDialog, and its positive button confirms. The
        // backend keeps the other three categories in order.
        row(list(categories), 2).findViewById<View>(R.id.delete).performClick()
        (dialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { list(categories).adapter!!.itemCount == 3 }
        assertEquals(listOf("Stationery", "Electronics", "Paint"), state.categories.map { it.name })
    }
}
