/*
 * Seeds orders into the shared test state, drives the task, approval, return, approver-chain and
 * push screens, and checks both what they show and how the order changes. order() adds an order
 * with one line and one waiting audit step per auditor. title() builds the text a list row shows
 * for it. rows(), row() and titles() lay a list out at 720 by 4000 pixels and search its rows by
 * text. taskList() and detail() follow the user's path from a task list to ItemApprovalActivity,
 * launching each started intent by hand because a tap only records it. Backend.outage makes
 * answers fail or come back empty, to test retries and bodiless answers.
 */
package com.ks.notes.tasks

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.garten.AuditorSelectFragment
import app.garten.GoodsJsBridge
import app.garten.TaskFragment
import app.ui.notes.DragSwapCallback
import backend.AuditStep
import backend.Backend
import backend.Order
import backend.OrderLine
import backend.TaskRoutes
import com.alibaba.sdk.android.push.MessageReceiver
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.main.ApplyTaskActivity
import com.ks.notes.main.ApprovalTaskActivity
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.ItemApprovalActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.TaskActivity
import com.ks.notes.main.data.TaskData
import com.ks.notes.manager.AppronvalActivity
import com.ks.notes.manager.AppronverPickerActivity
import com.ks.notes.manager.ApprovalManagerActivity
import com.ks.notes.manager.RemandActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 29-31, 42, 43 and 49: tasks, approvals, returns, approver chains and pushes. */
class TasksTest : AppTest() {

    /** An order in garten 1 as the order screens leave it: lines, and its auditors waiting. */
    private fun order(code: Int, status: Int, by: Int = 2, auditors: List<Int> = listOf(1), line: OrderLine = OrderLine(1, "1_1_1", 2, 1)) =
        Order(state.nextId(), code, 1, by, status, mutableListOf(line), auditors.map { AuditStep(it, "1") }.toMutableList())
            .also { state.orders.add(it) }

    /**
     * The type name is picked by the order code, and code 0 maps to an empty name. An order of
     * code 5 with id 12 gives "Take goods #12 · " followed by the user's name.
     */
    private fun title(o: Order) = "${listOf("", "Stock in", "Transfer", "Stock check", "Repair", "Take goods", "Borrow", "Purchase")[o.code]} #${o.id} · ${state.user(o.userId).username}"

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /** The rows of a list, laid out as on screen. */
    private fun rows(list: RecyclerView): List<View> {
        // An exact 720 by 4000 pixel layout makes the rows the tests need into child views. Only
        // laid-out children are returned.
        list.measure(exactly(720), exactly(4000))
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row of the list whose text view [textId] shows [text]. */
    private fun row(root: View, text: String, textId: Int = R.id.tv_title, listId: Int = R.id.recyclerView): View {
        var found: View? = null
        waitFor {
            // Returns false while the list is not yet inflated, so the wait keeps trying until a
            // laid-out row shows the text.
            val list = root.findViewById<RecyclerView>(listId) ?: return@waitFor false
            found = rows(list).firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }
            found != null
        }
        return found!!
    }

    /**
     * Rows without a title view are skipped, so a footer row does not add to the titles.
     */
    private fun titles(root: View) = rows(root.findViewById(R.id.recyclerView)).mapNotNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    private fun Activity.root(): View = window.decorView

    private fun snackbar(act: Activity): String? {
        // Waits until a Snackbar's text view is in the window, then reads its text.
        waitFor { act.root().findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        return act.root().findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    private fun selectTab(act: Activity, index: Int) = act.findViewById<TabLayout>(R.id.tablayout).getTabAt(index)!!.select()

    /** The task list of the order's type, on its status tab. */
    private fun taskList(o: Order): TaskActivity {
        val tasks = launch(TaskActivity::class.java, Intent().putExtra("android", TaskData(o.code.toString(), "", 0, false)))
        waitFor { tasks.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        // Tab index is status minus one: status 1 selects the first tab, and status 5 selects
        // index 4.
        selectTab(tasks, o.status - 1)
        return tasks
    }

    /** Opens the order from its task list, as the user taps its row. */
    private fun detail(o: Order): ItemApprovalActivity {
        // Tapping the row only starts an intent, so the detail is launched from that intent here.
        row(taskList(o).root(), title(o)).performClick()
        return launch(ItemApprovalActivity::class.java, nextStarted())
    }

    /** The auditor sheet that "Pass on" opens. */
    private fun auditorSheet(detail: ItemApprovalActivity): View {
        // The middle button of the three-button bar opens the auditor sheet, which is only read
        // once its view exists.
        detail.findViewById<View>(R.id.btn_middle_3).performClick()
        var picker: AuditorSelectFragment? = null
        waitFor { detail.supportFragmentManager.fragments.filterIsInstance<AuditorSelectFragment>().firstOrNull()?.also { picker = it }?.view != null }
        return picker!!.requireView()
    }

    /**
     * The stock entry for goods 1 in repository 1, at the location the default order line uses.
     */
    private fun stock() = state.stock.first { it.goodsId == 1 && it.repoId == 1 && it.location == "1_1_1" }

    @Test
    fun tasksByTypeAndStatusLeadToTheOrder() {
        val take = order(5, 1)
        val rejected = order(5, 5)
        order(8, 1)
        signIn()
        val main = launch(MainActivity::class.java)
        waitFor { main.supportFragmentManager.fragments.isNotEmpty() }
        main.findViewById<View>(R.id.ll_task).performClick()
        var fragment: TaskFragment? = null
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().firstOrNull()?.also { fragment = it }?.view != null }
        // Two take-goods orders exist, but the tile counts 1. The assertion expects only the
        // status-1 order to be counted.
        assertEquals("1", row(fragment!!.requireView(), "Join the catalogue").findViewById<TextView>(R.id.tv_quantity).text.toString())
        val tile = row(fragment!!.requireView(), "Take goods")
        assertEquals("1", tile.findViewById<TextView>(R.id.tv_quantity).text.toString())
        tile.performClick()
        val tasks = launch(TaskActivity::class.java, nextStarted())
        assertEquals("Take goods", tasks.findViewById<TextView>(R.id.tv_title).text.toString())
        // The first tab lists only the pending order. The rejected order, status 5, is found on
        // tab index 4.
        assertEquals("Pending", row(tasks.root(), title(take)).findViewById<TextView>(R.id.tv_statu).text.toString())
        assertEquals(listOf(title(take)), titles(tasks.root()))
        selectTab(tasks, 4)
        row(tasks.root(), title(rejected))
        selectTab(tasks, 0)
        row(tasks.root(), title(take)).performClick()
        val next = nextStarted()!!
        assertEquals(ItemApprovalActivity::class.java.name, next.component!!.className)
        // The detail intent carries the code as a string and the status, and it carries the
        // order's id under the key userid.
        assertEquals(listOf("5", 2, take.id), listOf(next.getStringExtra("taskData"), next.getIntExtra("statu", 0), next.getIntExtra("userid", 0)))
    }

    @Test
    fun anApprovedOrderShowsItsNewStatusWhenTheListReloads() {
        val take = order(5, 1)
        signIn()
        val tasks = taskList(take)
        row(tasks.root(), title(take)).performClick()
        val detail = launch(ItemApprovalActivity::class.java, nextStarted())
        // The order is marked read on opening, before the approve button is pressed.
        waitFor { !take.unread }
        detail.findViewById<View>(R.id.btn_right_3).performClick()
        waitFor { detail.isFinishing }
        // Approval sets the order and its single audit step to 4. The order then leaves the first
        // tab and shows Approved on tab index 3.
        assertEquals(listOf(4, "4"), listOf(take.status, take.audits.single().status))
        waitFor { titles(tasks.root()).isEmpty() }
        selectTab(tasks, 3)
        assertEquals("Approved", row(tasks.root(), title(take)).findViewById<TextView>(R.id.tv_statu).text.toString())
    }

    @Test
    fun theButtonsFollowTheStatus() {
        val rejected = order(5, 1)
        val passed = order(5, 1)
        // A repair order of user 1, without auditors, at status 4, with two repaired units on its
        // stock entry.
        val repair = order(4, 4, by = 1, auditors = listOf())
        stock().repaired = 2
        signIn()
        var detail = detail(rejected)
        detail.findViewById<View>(R.id.btn_left_3).performClick()
        detail.findViewById<EditText>(R.id.et_reason).setText("Out of stock")
        detail.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { detail.isFinishing }
        // Rejecting with a reason sets status 5, keeps the reason in fields and marks the audit
        // step 2.
        assertEquals(listOf(5, "Out of stock", "2"), listOf(rejected.status, rejected.fields["reason"], rejected.audits.single().status))

        detail = detail(passed)
        val picker = auditorSheet(detail)
        row(picker, "Li Lei", R.id.tv_name).performClick()
        picker.findViewById<View>(R.id.confirm).performClick()
        waitFor { detail.isFinishing }
        assertEquals(3, passed.status)
        // Passing on to Li Lei sets the order to 3. The current step becomes 3, and a waiting step
        // 1 is added for user 2.
        assertEquals(listOf(1 to "3", 2 to "1"), passed.audits.map { it.userId to it.status })

        detail = detail(repair)
        // At status 4 the single action reads Repair began, and pressing it moves the order to 2.
        // After that, the right button reads Finish task, and finishing sets 6 and clears the
        // repaired count.
        assertEquals("Repair began", detail.findViewById<TextView>(R.id.btn_action).text.toString())
        detail.findViewById<View>(R.id.btn_action).performClick()
        waitFor { detail.isFinishing }
        assertEquals(2, repair.status)
        detail = detail(repair)
        assertEquals("Finish task", detail.findViewById<TextView>(R.id.btn_right).text.toString())
        detail.findViewById<View>(R.id.btn_right).performClick()
        waitFor { detail.isFinishing }
        assertEquals(listOf(6, 0), listOf(repair.status, stock().repaired))
    }

    @Test
    fun borrowedGoodsAreGivenBack() {
        // A borrow of three units by user 1 at status 7, with all three marked borrowed on its
        // stock entry.
        val borrow = order(6, 7, by = 1, auditors = listOf(), line = OrderLine(1, "1_1_1", 3, 1))
        stock().borrowed = 3
        signIn()
        val detail = detail(borrow)
        detail.findViewById<View>(R.id.btn_action).performClick()
        val remand = launch(RemandActivity::class.java, nextStarted())
        assertEquals("A-1-1", row(remand.root(), "Pen", R.id.tv_name, R.id.recyclerview).findViewById<TextView>(R.id.tv_postion).text.toString())
        // Two taps on the add control give back two of the three units. The remark is typed
        // between the two submits.
        row(remand.root(), "Pen", R.id.tv_name, R.id.recyclerview).findViewById<View>(R.id.tv_add).performClick()
        row(remand.root(), "Pen", R.id.tv_name, R.id.recyclerview).findViewById<View>(R.id.tv_add).performClick()
        remand.findViewById<View>(R.id.tv_submit).performClick()
        remand.findViewById<EditText>(R.id.et_remand_remark).setText("Two back")
        remand.findViewById<View>(R.id.tv_submit_remand).performClick()
        waitFor { remand.isFinishing }
        // One unit stays on the line and one stays borrowed, while the order's status stays 7.
        assertEquals(listOf(1, 1, 7, "Two back"), listOf(borrow.lines.single().quantity, stock().borrowed, borrow.status, borrow.fields["remark"]))
    }

    @Test
    fun approverChainsAreAddedReorderedAndRemoved() {
        signIn()
        val drawer = launch(MainActivity::class.java).findViewById<NavigationView>(R.id.navigationView).menu
        // The approver-manager entry must be visible for user 1 before it is used.
        assertTrue(drawer.findItem(R.id.review_manager).isVisible)
        drawer.performIdentifierAction(R.id.review_manager, 0)
        val manager = next(ApprovalManagerActivity::class.java)
        row(manager.root(), "Take goods").performClick()
        var chain = launch(AppronvalActivity::class.java, nextStarted())
        row(chain.root(), "Admin", R.id.tv_name)
        chain.findViewById<View>(R.id.tv_add_appronval).performClick()
        val pick = nextStarted()!!
        assertEquals("1", pick.getStringExtra("KS_notes"))
        val picker = launch(AppronverPickerActivity::class.java, pick)
        val liLei = row(picker.root(), "Li Lei", R.id.tv_name)
        assertEquals("Clerk", liLei.findViewById<TextView>(R.id.tv_role).text.toString())
        liLei.performClick()
        assertTrue(picker.isFinishing)
        // The picker's result is fed to the chain screen by hand, since the two screens are
        // launched separately here.
        shadowOf(chain).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        val list = chain.findViewById<RecyclerView>(R.id.recyclerView)
        rows(list)
        // Moves row 0 onto row 1 as a drag would before submitting. The saved chain for
        // state.approvers[1]!![5] must read 1 then 2.
        DragSwapCallback(list.adapter as BaseRecyclerAdapter<*>).onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        shadowOf(chain).clickMenuItem(R.id.action_submit)
        waitFor { chain.isFinishing }
        assertEquals(listOf(1, 2), state.approvers[1]!![5])

        chain = launch(AppronvalActivity::class.java, Intent().putExtra("KS_notes", 5))
        row(chain.root(), "Admin", R.id.tv_name)
        chain.findViewById<View>(R.id.tv_eidt).performClick()
        // Admin is moved below Li Lei, and removed before its row is bound again.
        val admin = row(chain.root(), "Admin", R.id.tv_name)
        val approvers = chain.findViewById<RecyclerView>(R.id.recyclerView)
        // Only user 2 may remain afterwards, so the delete must remove the moved item and not
        // whatever now sits at the row's old position.
        DragSwapCallback(approvers.adapter as BaseRecyclerAdapter<*>).onMove(approvers, approvers.getChildViewHolder(admin), approvers.findViewHolderForAdapterPosition(1)!!)
        admin.findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(chain).clickMenuItem(R.id.action_submit)
        waitFor { chain.isFinishing }
        assertEquals(listOf(2), state.approvers[1]!![5])
    }

    @Test
    fun myApplicationsAndApprovalsListOrdersByTab() {
        val pending = order(5, 1)
        val rejected = order(5, 5)
        signIn(2)
        // User 2's own applications: the pending order on the first tab and the rejected order on
        // the third, whose tap sends its id and code.
        val mine = launch(ApplyTaskActivity::class.java, Intent().putExtra("KS_notes", TaskData("5", "Take goods", 0, false)))
        row(mine.root(), title(pending))
        assertEquals(listOf(title(pending)), titles(mine.root()))
        selectTab(mine, 2)
        row(mine.root(), title(rejected)).performClick()
        assertEquals(listOf(rejected.id, "5"), nextStarted()!!.let { listOf(it.getIntExtra("userid", 0), it.getStringExtra("taskData")) })

        signIn(1)
        val approvals = launch(ApprovalTaskActivity::class.java, Intent().putExtra("KS_notes", TaskData("5", "Take goods", 0, false)))
        row(approvals.root(), title(pending)).performClick()
        val open = launch(ItemApprovalActivity::class.java, nextStarted())
        // For user 1, an order opened from the approvals list shows the approve button.
        assertTrue(open.findViewById<View>(R.id.btn_right_3).isShown)
    }

    @Test
    fun aPushForAnOrderOpensThatOrder() {
        val take = order(5, 1)
        val borrow = order(6, 1)
        signIn()
        val app = RuntimeEnvironment.getApplication()
        listOf(take, borrow).forEach { o ->
            val push = Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.packageName)
                .putExtra("title", "Take goods").putExtra("summary", "Li Lei asks for goods")
            // One broadcast per order, each carrying the extras TaskRoutes builds for user 1.
            TaskRoutes.push(state, o, 1).forEach { (k, v) -> push.putExtra(k, v) }
            app.sendBroadcast(push)
        }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notifications are looked up by order id, so the second order's notification marks that
        // both broadcasts were handled.
        waitFor { notifications.getNotification(borrow.id) != null }
        // The last intent saved in the take order's notification is replayed to open its detail.
        val opened = shadowOf(notifications.getNotification(take.id).contentIntent).savedIntents.last()
        val detail = launch(ItemApprovalActivity::class.java, opened)
        waitFor { !take.unread }
        assertTrue(detail.findViewById<View>(R.id.btn_right_3).isShown)
        val web = shadowOf(detail.findViewById<WebView>(R.id.webview))
        // The page URL carries the order title percent-encoded, for example "Take goods #12" as
        // Take%20goods%20%2312.
        assertTrue(web.lastLoadedUrl.contains("Take%20goods%20%23${take.id}"))
        (web.getJavascriptInterface("goodsDetail") as GoodsJsBridge).postMessage("{\"ids\":\"1\"}")
        val goods = nextStarted()!!
        assertEquals(listOf(GoodsDetailActivity::class.java.name, 1, "5"), listOf(goods.component!!.className, goods.getIntExtra("goods_id", 0), goods.getStringExtra("code")))
    }

    @Test
    fun refusalsAndEmptyChoicesAreShown() {
        val take = order(5, 1)
        signIn()
        val detail = detail(take)
        detail.findViewById<View>(R.id.btn_left_3).performClick()
        detail.findViewById<View>(R.id.tv_submit).performClick()
        // A reject without a reason only shows a Snackbar. The screen stays open and the order
        // stays at 1.
        assertEquals("give the reason", snackbar(detail))
        assertFalse(detail.isFinishing)
        assertEquals(1, take.status)
        // "Pass on" with nobody ticked
        auditorSheet(detail).findViewById<View>(R.id.confirm).performClick()
        // Confirming the sheet with nobody ticked is refused, and the order and its step stay at
        // 1.
        shows(detail, "Choose whom to pass it on to")
        assertEquals(listOf(1, "1"), listOf(take.status, take.audits.single().status))

        val borrow = order(6, 7, by = 1, auditors = listOf())
        val remand = launch(RemandActivity::class.java, Intent().putExtra("userid", borrow.id))
        row(remand.root(), "Pen", R.id.tv_name, R.id.recyclerview)
        remand.findViewById<View>(R.id.tv_submit).performClick()
        remand.findViewById<View>(R.id.tv_submit_remand).performClick()
        // Submitting a return with nothing chosen shows a toast and keeps the screen open.
        assertEquals("Please choose the goods to return", ShadowToast.getTextOfLatestToast())
        assertFalse(remand.isFinishing)

        signIn(2)
        val chain = launch(AppronvalActivity::class.java, Intent().putExtra("KS_notes", 5))
        row(chain.root(), "Admin", R.id.tv_name)
        chain.findViewById<View>(R.id.tv_eidt).performClick()
        row(chain.root(), "Admin", R.id.tv_name).findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(chain).clickMenuItem(R.id.action_submit)
        // User 2 may not change the chain. The submit is refused and the chain still holds only
        // user 1.
        assertEquals("You have no permission to do this", snackbar(chain))
        assertEquals(listOf(1), state.approvers[1]!![5])
    }

    @Test
    fun aRejectAfterAFailedConfirmRejects() {
        val take = order(5, 4, by = 1, auditors = listOf())
        signIn()
        val detail = detail(take)
        // With the 503, the left button's request fails. Once answers return, the right button
        // must still reject the order and set it to 5.
        Backend.outage = 503
        detail.findViewById<View>(R.id.btn_left).performClick()
        shows(detail, "Server Error")
        Backend.outage = 0
        detail.findViewById<View>(R.id.btn_right).performClick()
        waitFor { detail.isFinishing }
        assertEquals(5, take.status)
    }

    /** The list asks for a page again after it failed, and gets all [total] rows. */
    private fun retriesTheFailedPage(list: RecyclerView, total: Int) {
        // Waits for more than 20 items before failing the next page. The footer row then reads
        // Server Error, and tapping it after the outage must bring the data to total rows.
        waitFor { (list.adapter?.itemCount ?: 0) > 20 }
        Backend.outage = 503
        waitFor(60_000) { (rows(list).last() as? TextView)?.text?.toString() == "Server Error" }
        Backend.outage = 0
        rows(list).last().performClick()
        waitFor(60_000) { rows(list).size > 0 && (list.adapter as BaseRecyclerAdapter<*>).data.size == total }
    }

    @Test
    fun taskListsRetryAFailedPageAndBearEmptyAnswers() {
        // 21 pending take orders by user 2, plus one borrow with 21 lines whose units are all
        // borrowed, give each of the four lists 21 rows.
        repeat(21) { order(5, 1, by = 2) }
        val borrow = order(6, 7, by = 1, auditors = listOf(), line = OrderLine(1, "1_1_1", 1, 1))
        repeat(20) { borrow.lines.add(OrderLine(1, "1_1_1", 1, 1)) }
        stock().borrowed = 21
        val take = TaskData("5", "Take goods", 0, false)
        val screens = listOf(
            { signIn(1); launch(TaskActivity::class.java, Intent().putExtra("android", take)).findViewById<RecyclerView>(R.id.recyclerView) },
            { signIn(2); launch(ApplyTaskActivity::class.java, Intent().putExtra("KS_notes", take)).findViewById<RecyclerView>(R.id.recyclerView) },
            { signIn(1); launch(ApprovalTaskActivity::class.java, Intent().putExtra("KS_notes", take)).findViewById<RecyclerView>(R.id.recyclerView) },
            { signIn(1); launch(RemandActivity::class.java, Intent().putExtra("userid", borrow.id)).findViewById<RecyclerView>(R.id.recyclerview) }
        )
        screens.forEach { retriesTheFailedPage(it(), 21) }
        // With 204 answers, every relaunched list must settle on exactly one item.
        Backend.outage = 204
        screens.forEach { open -> val list = open(); waitFor { list.adapter?.itemCount == 1 } }
    }
}
