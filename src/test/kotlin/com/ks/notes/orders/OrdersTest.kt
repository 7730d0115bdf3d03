/*
 * Takes each stock order screen (transfer, stock check, repair, take, borrow and purchase) through
 * its form. It then checks the order recorded in state.orders and the stock rows that order
 * changed. The helpers act for a user: row lays a RecyclerView out at a fixed 720 by 4000 pixels
 * so that its rows exist and finds one by goods name. pickRepo confirms the repository wheel
 * dialog and answerAuditor answers the auditor picker fragment, while snackbar and ShadowToast
 * read validation messages. Some tests set Backend.outage to 204 or 503 to see how lists take
 * empty or failed pages. They reset it to 0 where a later step needs a normal answer.
 */
package com.ks.notes.orders

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.checking.CheckingFragment
import app.garten.AuditorSelectFragment
import backend.Backend
import backend.Stock
import com.google.android.material.tabs.TabLayout
import com.contrarywind.view.WheelView
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.main.PurchaseActivity
import com.ks.notes.main.ReceiveActivity
import com.ks.notes.main.SchedulingActivity
import com.ks.notes.repository.BorrowActivity
import com.ks.notes.repository.CheckingActivity
import com.ks.notes.repository.RepairActivity
import com.ks.notes.repository.data.ListGoodsVO
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 20-25: transfer, stock check, repair, take, borrow and purchase, each from its own screen. */
class OrdersTest : AppTest() {

    /** These jobs start with no orders: the seeded take order goes. */
    @Before
    fun noOrders() = state.orders.clear()

    /**
     * A MeasureSpec asking for exactly px pixels; it gives lists a real size off screen so they
     * create their rows.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /** The row of a list that shows the goods name, laid out as on screen. */
    private fun row(root: View, name: String? = null): View {
        // The list may not exist or may not have loaded yet, so each poll looks it up again and
        // lays it out again. With no name, the first laid-out row is taken.
        var found: View? = null
        waitFor {
            val list = root.findViewById<RecyclerView>(R.id.recyclerView) ?: return@waitFor false
            list.measure(exactly(720), exactly(4000))
            list.layout(0, 0, 720, 4000)
            found = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { name == null || it.findViewById<TextView>(R.id.tv_name)?.text?.toString() == name }
            found != null
        }
        return found!!
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Picks the repository at index in the repository dialog now open, then confirms. */
    private fun pickRepo(index: Int = 0) {
        // Works on the latest dialog, which must be the repository dialog just opened; its wheel
        // has no adapter until the repositories arrive.
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = dialog.findViewById<WheelView>(R.id.wv_repo)
        waitFor { wheel.adapter != null }
        if (index > 0) {
            wheel.measure(exactly(300), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            wheel.layout(0, 0, 300, wheel.measuredHeight)
            // Taps below the wheel's centre by one seventh of its height per index. With a height
            // of 700 px, index 1 lands at 350 + 100 = 450. Index 0 skips the tap and confirms the
            // wheel's starting item.
            val y = wheel.height / 2f + index * wheel.height / 7f
            val t = SystemClock.uptimeMillis()
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, y, 0))
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150f, y, 0))
        }
        dialog.findViewById<View>(R.id.confirm).performClick()
    }

    /** Answers the auditor picker: the auditor in row index, or none. */
    private fun answerAuditor(fm: () -> FragmentManager, index: Int?) {
        var picker: AuditorSelectFragment? = null
        // The fragment manager is passed as a function so that each poll reads it again.
        // Activities and the stock check fragment hold the picker in different managers.
        waitFor { fm().fragments.filterIsInstance<AuditorSelectFragment>().firstOrNull()?.also { picker = it }?.view != null }
        val view = picker!!.requireView()
        // Any non-null index clicks the first laid-out row of the picker; null confirms with
        // nobody chosen.
        if (index != null) row(view).performClick()
        view.findViewById<View>(R.id.confirm).performClick()
    }

    private fun snackbar(act: Activity): String? {
        var text: String? = null
        // Waits until a snackbar text view exists anywhere in the window and returns its text.
        waitFor { act.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString().also { text = it } != null }
        return text
    }

    /**
     * Finds the stock row for the goods, repository and shelf location; first throws if there is
     * none, which fails the test.
     */
    private fun stock(goodsId: Int, repoId: Int, location: String) =
        state.stock.first { it.goodsId == goodsId && it.repoId == repoId && it.location == location }

    /** Adds 25 kinds of pads to the main store's shelf A, so that its goods take two pages. */
    private fun stockPads() = repeat(25) {
        // Each pad gets new ids from state.nextId and one unit on shelf 1_1_1 of repository 1.
        // With the three goods already there, the main store lists 28 goods: a page of 20 and one
        // of 8.
        val pad = backend.Goods(state.nextId(), 1, 1, "Pad $it", "1.00").also { g -> state.goods += g }
        state.stock += backend.Stock(state.nextId(), pad.id, 1, "1_1_1", 1)
    }

    private fun goodsList(act: Activity): RecyclerView = act.view<RecyclerView>(R.id.recyclerView).apply {
        measure(exactly(720), exactly(4000))
        layout(0, 0, 720, 4000)
    }

    /**
     * The size of the adapter's data, or null before an adapter is set; it counts loaded goods,
     * not rows on screen.
     */
    private fun goodsCount(act: Activity) = (goodsList(act).adapter as BaseRecyclerAdapter<*>?)?.data?.size

    /** The goods names the list shows. */
    private fun names(act: Activity) = goodsList(act).let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    /** Scrolls the goods list down to its last row, where the next page is asked for, and gives that row. */
    private fun scrollDown(act: Activity): View {
        val list = act.view<RecyclerView>(R.id.recyclerView)
        // Scrolling to the last adapter position brings the last row, the one that asks for the
        // next page, into view; the layout after it makes that view holder available.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return goodsList(act).let { it.findViewHolderForAdapterPosition(it.adapter!!.itemCount - 1)!!.itemView }
    }

    /**
     * Clearing the field and sending DONE is how a cleared count is handed to the row.
     */
    private fun clearCount(row: View, id: Int) = row.findViewById<EditText>(id).run { setText(""); onEditorAction(EditorInfo.IME_ACTION_DONE) }

    /**
     * Clicks the category tab at index in the recyclerTab list.
     */
    private fun tab(act: Activity, index: Int) = row(rows(act.view(R.id.recyclerTab), index + 1), index).performClick()

    /** Picks the source (first department, first repository) and, when given, the destination. */
    private fun pickRepos(act: Activity, destination: Int?) {
        act.view<View>(R.id.tv_select_repo).performClick()
        pickRepo()
        if (destination != null) {
            act.view<View>(R.id.tv_select_out_repo).performClick()
            pickRepo(destination)
        }
    }

    @Test
    fun transferMovesGoodsToTheChosenRepository() {
        signIn()
        val act = launch(SchedulingActivity::class.java)
        pickRepos(act, 1)
        val pen = row(act.window.decorView, "Pen")
        pen.findViewById<View>(R.id.item_increase).performClick()
        row(act.window.decorView, "Pen").findViewById<View>(R.id.item_increase).performClick()
        act.view<View>(R.id.tv_submit).performClick()
        // The first row of the picker is user 2, so that user is the one auditor on the order.
        answerAuditor({ act.supportFragmentManager }, 0)
        waitFor { act.isFinishing }
        val order = state.orders.single()
        assertEquals(listOf(2, 1), listOf(order.code, order.status))
        assertEquals(listOf(2), order.audits.map { it.userId })
        // Two pens leave shelf 1_1_1 of the main store, 100 down to 98, and arrive in repository 2
        // with an empty location.
        assertEquals(98, stock(1, 1, "1_1_1").quantity)
        assertEquals(2, stock(1, 2, "").quantity)
    }

    @Test
    fun transferNeedsGoodsThenADestination() {
        signIn()
        val act = launch(SchedulingActivity::class.java)
        act.view<View>(R.id.tv_submit).performClick()
        // Goods are checked before the destination, and neither refused attempt creates an order.
        assertEquals("Please add goods to transfer", snackbar(act))
        val other = launch(SchedulingActivity::class.java)
        pickRepos(other, null)
        row(other.window.decorView, "Pen").findViewById<View>(R.id.item_increase).performClick()
        other.view<View>(R.id.tv_submit).performClick()
        assertEquals("Please choose the destination repository", snackbar(other))
        assertTrue(state.orders.isEmpty())
    }

    private fun checking(): CheckingFragment {
        val act = launch(CheckingActivity::class.java)
        var fragment: CheckingFragment? = null
        // The fragment attaches asynchronously, and its tab layout gets three tabs only once the
        // check has loaded.
        waitFor { act.supportFragmentManager.fragments.filterIsInstance<CheckingFragment>().firstOrNull()?.also { fragment = it }?.view != null }
        waitFor { fragment!!.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).tabCount == 3 }
        return fragment!!
    }

    @Test
    fun stockCheckRecordsADifferenceAndCompletes() {
        signIn()
        val check = checking()
        val tabs = check.requireView()
        val pen = row(tabs, "Pen")
        // Submitting Pen as counted sets checkStatus 2 on its order line.
        pen.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { state.orders.single().lines.first { it.goodsId == 1 }.checkStatus == 2 }
        row(tabs, "Laptop").findViewById<View>(R.id.goodsQuantity).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Two subtracts in the quantity dialog record Laptop as 2 short, so tab 1 then counts one
        // difference, shown as (1).
        dialog.findViewById<View>(R.id.tv_subtract).performClick()
        dialog.findViewById<View>(R.id.tv_subtract).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val tabLayout = tabs.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout)
        waitFor { tabLayout.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.mTvTotal).text == "(1)" }
        tabLayout.getTabAt(1)!!.select()
        val difference = row(tabs, "Laptop")
        assertEquals("Short 2", difference.findViewById<TextView>(R.id.tv_count).text.toString())
        tabs.findViewById<View>(R.id.ll_complete).performClick()
        // Completing with no auditor finishes the screen and writes the counted quantity back: 5
        // less 2 gives 3. It leaves one order with code 3 and status 1.
        answerAuditor({ check.childFragmentManager }, null)
        waitFor { check.requireActivity().isFinishing }
        assertEquals(3, stock(2, 1, "1_2_1").quantity)
        val order = state.orders.single()
        assertEquals(listOf(3, 1), listOf(order.code, order.status))
    }

    @Test
    fun stockCheckCanBeCancelledAndNeedsGoods() {
        signIn()
        val check = checking()
        // Cancelling the check finishes the screen and leaves no order.
        check.requireView().findViewById<View>(R.id.ll_cancel_check).performClick()
        waitFor { check.requireActivity().isFinishing }
        assertTrue(state.orders.isEmpty())
        // Signed in with repository 4, the screen shows an AlertDialog instead of a check, and its
        // positive button closes the screen. The wait also requires that alert to be the latest
        // dialog.
        signIn(repoId = 4)
        val act = launch(CheckingActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val sorry = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        sorry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { act.isFinishing }
    }

    /**
     * Each stock check list asks for a page again after it failed, meets an answer with no body
     * with an empty list, and the unchecked list closed while its shelves load stays closed.
     */
    @Test
    fun stockCheckListsRetryAFailedPageAndBearEmptyAnswers() {
        signIn()
        // Twenty more stock rows for goods 1 in repository 1 push every list past 20 rows, so a
        // second page is needed.
        repeat(20) { state.stock.add(Stock(state.nextId(), 1, 1, "", 1)) }
        val check = checking()
        val lines = state.orders.single().lines
        val tabs = check.requireView().findViewById<TabLayout>(R.id.tablayout)
        // The single child fragment is the list of the selected tab.
        fun list() = check.childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun footer(): String {
            val list = list()
            // Laying the list out 40000 px tall creates every row, so its last child is the footer
            // text that reports how loading went.
            list.measure(exactly(720), exactly(40000))
            list.layout(0, 0, 720, 40000)
            return (list.getChildAt(list.childCount - 1) as? TextView)?.text.toString()
        }
        for (tab in 0..2) {
            // Setting every line's checkStatus to the tab index puts all lines in that tab's list.
            lines.forEach { it.checkStatus = tab }
            tabs.getTabAt(tab)!!.select()
            waitFor { (list().adapter?.itemCount ?: 0) > 20 }
            // Under 503 the next page request fails and the footer reads Server Error. Clicking
            // the footer with the outage cleared fetches again until No more data, by which point
            // every line is loaded.
            Backend.outage = 503
            waitFor(60_000) { footer() == "Server Error" }
            Backend.outage = 0
            list().getChildAt(list().childCount - 1).performClick()
            waitFor(60_000) { footer() == "No more data" }
            assertEquals(lines.size, (list().adapter as BaseRecyclerAdapter<*>).data.size)
        }
        fun open(tab: Int) {
            tabs.getTabAt(tab)!!.select()
            check.childFragmentManager.executePendingTransactions()
        }
        // The unchecked list is opened and given two seconds, then every answer is made empty.
        // Each list opened after that ends with exactly one row.
        open(0)
        Thread.sleep(2000)
        Backend.outage = 204
        for (tab in listOf(1, 0, 2)) {
            open(tab)
            waitFor { list().adapter?.itemCount == 1 }
        }
    }

    /**
     * Opens the reason entry, types the reason and submits, so an empty reason is submitted as
     * empty.
     */
    private fun repairReason(act: Activity, reason: String) {
        act.view<View>(R.id.tv_apply).performClick()
        act.view<EditText>(R.id.et_purchase_reason).setText(reason)
        act.view<View>(R.id.tv_submit).performClick()
    }

    @Test
    fun repairRequestMarksGoodsInRepair() {
        signIn()
        val act = launch(RepairActivity::class.java)
        row(act.window.decorView, "Pen").findViewById<View>(R.id.tv_plus).performClick()
        repairReason(act, "Broken clip")
        answerAuditor({ act.supportFragmentManager }, null)
        waitFor { act.isFinishing }
        val order = state.orders.single()
        // The repair order, code 4, carries the reason as its remark, and one Pen on shelf 1_1_1
        // is counted as in repair.
        assertEquals(listOf(4, "Broken clip"), listOf(order.code, order.fields["remark"]))
        assertEquals(1, stock(1, 1, "1_1_1").repaired)
    }

    @Test
    fun repairNeedsAReasonAndGoods() {
        signIn()
        val act = launch(RepairActivity::class.java)
        row(act.window.decorView, "Pen")
        repairReason(act, "")
        // The reason is checked before the goods, and each refusal is shown as a toast.
        assertEquals("Please enter the repair reason", ShadowToast.getTextOfLatestToast())
        repairReason(act, "Broken clip")
        assertEquals("Please add goods to repair", ShadowToast.getTextOfLatestToast())
        assertTrue(state.orders.isEmpty())
    }

    /** Takes count of the named goods from the main store into the branch store. */
    private fun take(name: String, count: Int, meanwhile: () -> Unit = {}): ReceiveActivity {
        val act = launch(ReceiveActivity::class.java)
        pickRepos(act, 1)
        repeat(count) { row(act.window.decorView, name).findViewById<View>(R.id.tv_plus).performClick() }
        meanwhile()
        act.view<View>(R.id.tv_apply).performClick()
        return act
    }

    @Test
    fun takeWithinTheQuickLimitIsAcceptedAtOnce() {
        signIn()
        val act = take("Pen", 2)
        waitFor { act.isFinishing }
        val order = state.orders.single()
        // Two pens are accepted at once with status 4, and the stock moves straight away: 98 stay
        // in the main store and 2 reach the branch.
        assertEquals(listOf(5, 4), listOf(order.code, order.status))
        assertEquals(98, stock(1, 1, "1_1_1").quantity)
        assertEquals(2, stock(1, 2, "").quantity)
    }

    @Test
    fun takeAboveTheLimitGoesToTheChainOrAChosenAuditor() {
        signIn()
        val chained = take("Laptop", 1)
        waitFor { chained.isFinishing }
        // A take of one Laptop goes to audit by user 1 with no picker shown.
        assertEquals(listOf(1), state.orders.single().audits.map { it.userId })
        // Once 5 is removed from approvers entry 1, the next take opens the auditor picker and is
        // answered with user 2. Two laptops taken from 5 leave 3.
        state.approvers[1]!!.remove(5)
        val chosen = take("Laptop", 1)
        answerAuditor({ chosen.supportFragmentManager }, 0)
        waitFor { chosen.isFinishing }
        assertEquals(listOf(2), state.orders.last().audits.map { it.userId })
        assertEquals(3, stock(2, 1, "1_2_1").quantity)
    }

    @Test
    fun takeNeedsADestinationGoodsAndStock() {
        signIn()
        val act = launch(ReceiveActivity::class.java)
        act.view<View>(R.id.tv_apply).performClick()
        assertEquals("Please choose the destination repository", snackbar(act))
        val empty = launch(ReceiveActivity::class.java)
        pickRepos(empty, 1)
        row(empty.window.decorView, "Pen")
        empty.view<View>(R.id.tv_apply).performClick()
        assertEquals("Please choose some goods first", snackbar(empty))
        // With 99 of the pens marked borrowed, a take of two is refused for lack of stock.
        val short = take("Pen", 2) { stock(1, 1, "1_1_1").borrowed = 99 }
        assertEquals("not enough goods in stock", snackbar(short))
        assertTrue(state.orders.isEmpty())
    }

    private fun pickDate(act: FragmentActivity, dates: android.app.Dialog, field: Int, day: Int) {
        dates.findViewById<View>(field).performClick()
        var picker: DatePickerDialog? = null
        waitFor { (act.supportFragmentManager.findFragmentByTag("datepickerdialog") as DatePickerDialog?)?.also { picker = it }?.view != null }
        // Month index 11 is the twelfth month, as the stored dates show, because the picker counts
        // months from zero. notifyOnDateListener passes the day to the screen, and the dismissal
        // is waited out so that the next pick finds no old picker.
        picker!!.onDayOfMonthSelected(2026, 11, day)
        picker!!.notifyOnDateListener()
        picker!!.dismiss()
        waitFor { act.supportFragmentManager.findFragmentByTag("datepickerdialog") == null }
    }

    @Test
    fun borrowForADateRange() {
        signIn()
        val act = launch(BorrowActivity::class.java)
        pickRepos(act, 1)
        row(act.window.decorView, "Laptop").findViewById<View>(R.id.tv_plus).performClick()
        act.view<View>(R.id.tv_apply).performClick()
        val dates = ShadowDialog.getLatestDialog()
        // the first date picked is changed
        pickDate(act, dates, R.id.tv_borrow_date, 19)
        pickDate(act, dates, R.id.tv_borrow_date, 20)
        pickDate(act, dates, R.id.tv_return_date, 24)
        dates.findViewById<View>(R.id.tv_confirm).performClick()
        answerAuditor({ act.supportFragmentManager }, null)
        waitFor { act.isFinishing }
        val order = state.orders.single()
        // The borrow order, code 6, keeps the second borrow date and the return date, and one
        // Laptop is counted as borrowed.
        assertEquals(listOf("6", "2026-12-20", "2026-12-24"), listOf(order.code.toString(), order.fields["startDate"], order.fields["endDate"]))
        assertEquals(1, stock(2, 1, "1_2_1").borrowed)
    }

    @Test
    fun borrowNeedsADestinationGoodsAndBothDates() {
        signIn()
        val act = launch(BorrowActivity::class.java)
        act.view<View>(R.id.tv_apply).performClick()
        assertEquals("Please choose the destination repository", snackbar(act))
        val empty = launch(BorrowActivity::class.java)
        pickRepos(empty, 1)
        row(empty.window.decorView, "Pen")
        empty.view<View>(R.id.tv_apply).performClick()
        assertEquals("Please add goods to borrow", snackbar(empty))
        val undated = launch(BorrowActivity::class.java)
        pickRepos(undated, 1)
        row(undated.window.decorView, "Pen").findViewById<View>(R.id.tv_plus).performClick()
        undated.view<View>(R.id.tv_apply).performClick()
        val dates = ShadowDialog.getLatestDialog()
        pickDate(undated, dates, R.id.tv_borrow_date, 20)
        dates.findViewById<View>(R.id.tv_confirm).performClick()
        // Only a borrow date was set, so confirming is refused with no order created.
        assertEquals("Please choose both dates", snackbar(undated))
        assertTrue(state.orders.isEmpty())
    }

    @Test
    fun transferListStartsAfreshForEachRepository() {
        stockPads()
        signIn()
        val act = launch(SchedulingActivity::class.java)
        pickRepos(act, null)
        // The first page loads 20 of the 28 goods, and scrolling to the end loads the remaining 8.
        waitFor { goodsCount(act) == 20 }
        scrollDown(act)
        waitFor { goodsCount(act) == 28 }
        // the branch store from its first page, then on its shelf B
        act.view<View>(R.id.tv_select_repo).performClick()
        pickRepo(1)
        // Only Notebook appears, so none of the main store's 28 rows are kept across the switch.
        waitFor { names(act) == listOf("Notebook") }
        tab(act, 1)
        waitFor { names(act) == listOf("Notebook") }
        // back in the main store, all its goods show under All
        act.view<View>(R.id.tv_select_repo).performClick()
        pickRepo()
        // Back in the main store, the list starts again from its first goods.
        waitFor { names(act).take(3) == listOf("Pen", "Laptop", "Notebook") }
    }

    @Test
    fun clearedCountsAreIgnored() {
        signIn()
        val transfer = launch(SchedulingActivity::class.java)
        pickRepos(transfer, null)
        clearCount(row(transfer.window.decorView, "Pen"), R.id.item_schedule_count)
        val repair = launch(RepairActivity::class.java)
        clearCount(row(repair.window.decorView, "Pen"), R.id.et_schedule_count)
        // Neither screen shows the chosen-goods count after a cleared field.
        for (act in listOf(transfer, repair)) assertEquals(View.GONE, act.view<View>(R.id.tv_submit_count).visibility)
    }

    @Test
    fun goodsListsBearAnAnswerWithoutBody() {
        signIn()
        for (screen in listOf(SchedulingActivity::class.java, ReceiveActivity::class.java, BorrowActivity::class.java)) {
            val act = launch(screen)
            act.view<View>(R.id.tv_select_repo).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            waitFor { dialog.findViewById<WheelView>(R.id.wv_repo).adapter != null }
            // 204 is set only after the repository list has loaded, so only the goods request
            // comes back empty; the list must still get an adapter.
            Backend.outage = 204
            dialog.findViewById<View>(R.id.confirm).performClick()
            waitFor { act.view<RecyclerView>(R.id.recyclerView).adapter != null }
            Backend.outage = 0
        }
        // On the repair screen a search answered with no body must still leave the list with an
        // adapter.
        Backend.outage = 204
        val repair = launch(RepairActivity::class.java)
        repair.view<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { repair.view<RecyclerView>(R.id.recyclerView).adapter != null }
    }

    @Test
    fun takeTotalFollowsThePopupAndEachSourceShowsAllItsGoods() {
        signIn()
        val act = launch(ReceiveActivity::class.java)
        pickRepos(act, 1)
        // One Pen and one Laptop are chosen.
        for (name in listOf("Pen", "Laptop")) row(act.window.decorView, name).findViewById<View>(R.id.tv_plus).performClick()
        // changed in the popup of the chosen goods
        act.view<View>(R.id.tv_submit_count).performClick()
        val pen = row(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Pen")
        pen.findViewById<View>(R.id.tv_plus).performClick()
        // Pen at 2 × 2.50 plus Laptop at 5999.00 gives 6004.00. Two minus taps take Pen to 0,
        // leaving 5999.00, so changes made in the popup reach the screen's total.
        assertTrue(act.view<TextView>(R.id.tv_total).text.startsWith("Total: 6004.00"))
        repeat(2) { pen.findViewById<View>(R.id.tv_minus).performClick() }
        assertTrue(act.view<TextView>(R.id.tv_total).text.startsWith("Total: 5999.00"))
        eachSourceShowsAllItsGoods(act)
    }

    /** Electronics in the main store, then the branch store with all its goods. */
    private fun eachSourceShowsAllItsGoods(act: Activity) {
        // Tab 2 of the main store lists only Laptop; after the source changes to the branch store,
        // only Notebook is listed.
        tab(act, 2)
        waitFor { names(act) == listOf("Laptop") }
        act.view<View>(R.id.tv_select_repo).performClick()
        pickRepo(1)
        waitFor { names(act) == listOf("Notebook") }
    }

    @Test
    fun borrowListRetriesTheFailedPageAndEachSourceShowsAllItsGoods() {
        stockPads()
        signIn()
        val act = launch(BorrowActivity::class.java)
        pickRepos(act, 1)
        waitFor { goodsCount(act) == 20 }
        // The second page fails under 503 and the footer shows Server Error. With the outage
        // cleared, a click on the footer loads the last 8 of 28.
        Backend.outage = 503
        scrollDown(act)
        waitFor { (scrollDown(act) as? TextView)?.text == "Server Error" }
        Backend.outage = 0
        scrollDown(act).performClick()
        waitFor { goodsCount(act) == 28 }
        eachSourceShowsAllItsGoods(act)
    }

    @Test
    fun departmentPickerWithNothingToPickPicksNothing() {
        signIn()
        val act = launch(PurchaseActivity::class.java)
        // The department label before any pick; the pickers that follow must leave it unchanged.
        val label = act.view<TextView>(R.id.tv_department).text.toString()
        // confirmed while the departments still load
        act.view<View>(R.id.tv_department).performClick()
        // Confirming before the wheel has an adapter must pick nothing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // an organisation without repositories
        state.repos.clear()
        act.view<View>(R.id.tv_department).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        waitFor { dialog.findViewById<WheelView>(R.id.wv_repo).adapter != null }
        // With no repositories the wheel loads empty, and confirming it leaves the label as it
        // was.
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals(label, act.view<TextView>(R.id.tv_department).text.toString())
    }

    /** The catalogue's Pen as the goods library hands it back, with a purchase count. */
    private fun catalogPen(quantity: Int) = ListGoodsVO(
        1, "", 1, "Pen", 2.5f, 0, "Hero", null, null, null, 10, 0, null, 0, 1, null, 0, 0, null, 1, null, null, 1, null, 1, quantity
    )

    private fun purchaseWithReason(act: PurchaseActivity, reason: String) {
        // The menu item opens the reason entry, which the screen refuses until a department is
        // chosen.
        shadowOf(act).clickMenuItem(R.id.menu_title_search)
        act.view<EditText>(R.id.et_purchase_reason).setText(reason)
        act.view<View>(R.id.tv_submit).performClick()
    }

    @Test
    fun purchaseRequestForCatalogueGoods() {
        signIn()
        val act = launch(PurchaseActivity::class.java)
        act.view<View>(R.id.tv_department).performClick()
        // The department at wheel index 1 ends up as dstRepoId 2 on the order.
        pickRepo(1)
        act.view<View>(R.id.tv_import_goods).performClick()
        // The goods library is started for a result, and the test answers it directly with a Pen
        // and a count of 10.
        val library = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(library.intent, Activity.RESULT_OK, Intent().putExtra("goods_info", catalogPen(10)))
        purchaseWithReason(act, "Running low")
        waitFor { act.isFinishing }
        val order = state.orders.single()
        // The purchase order has code 7 and status 4, the chosen department, the reason as its
        // remark and one line of 10.
        assertEquals(listOf(7, 4), listOf(order.code, order.status))
        assertEquals(listOf("2", "Running low"), listOf(order.fields["dstRepoId"], order.fields["remark"]))
        assertEquals(10, order.lines.single().quantity)
    }

    @Test
    fun purchaseNeedsADepartmentAReasonAndGoods() {
        signIn()
        val act = launch(PurchaseActivity::class.java)
        shadowOf(act).clickMenuItem(R.id.menu_title_search)
        // The department is checked first, then the reason, then the goods, and each refusal is
        // shown as a toast.
        assertEquals("Please choose the department first", ShadowToast.getTextOfLatestToast())
        act.view<View>(R.id.tv_department).performClick()
        pickRepo()
        purchaseWithReason(act, "")
        assertEquals("Please enter the purchase reason", ShadowToast.getTextOfLatestToast())
        purchaseWithReason(act, "Running low")
        assertEquals("Please add goods to purchase", ShadowToast.getTextOfLatestToast())
        assertTrue(state.orders.isEmpty())
    }
}
