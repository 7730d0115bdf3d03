/*
 * Drives the job, quick-approval and deadline screens reached from the home drawer, and checks
 * each change against the shared test state. jobs() opens the job list with its two seeded jobs.
 * chooseRights() picks rights by row index in the sheet of CreateJobActivity. After returnResult
 * the list is expected to show the added job. The paging test uses Backend.outage to fail answers,
 * restore them, and return them without a body. The settings tests first wait for the seeded
 * values (500 and 30) before editing them. Users 1 and 2 are signed in in turn to compare a user
 * who has the rights with one who lacks them.
 */
package com.ks.notes.people

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garten.RightSelectFragment
import backend.Backend
import backend.Job
import com.ks.notes.R
import com.ks.notes.main.CreateJobActivity
import com.ks.notes.main.ItemDeadLineSettingActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.QuickApprovalSettingActivity
import com.ks.notes.main.SettingPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Jobs 39 (job roles and their rights), 40 (quick-approval limits) and 41 (goods deadline). */
class RightsTest : PeopleTest() {

    /**
     * Opens the job list from its drawer entry and expects two rows. A main screen can be passed
     * in so the list is opened as another user.
     */
    private fun jobs(main: MainActivity = home()): Pair<SettingPermissionActivity, RecyclerView> {
        val screen = open(main, R.id.menu_permission, SettingPermissionActivity::class.java)
        return screen to rows(screen.findViewById(R.id.recyclerView), 2)
    }

    /** Chooses rights in the sheet by their row index and confirms. */
    private fun chooseRights(job: CreateJobActivity, biz: List<Int>, sys: List<Int>) {
        job.findViewById<View>(R.id.tv_add_job_permission).performClick()
        // The sheet is a fragment, and its rows are only searched once its view exists. single()
        // then fails the test if more than one sheet was added.
        waitFor { job.supportFragmentManager.fragments.any { it is RightSelectFragment && it.view != null } }
        val sheet = job.supportFragmentManager.fragments.filterIsInstance<RightSelectFragment>().single().requireView()
        // The business list is taken with nine rows and the system list with six, so the indexes
        // passed in must fall within these.
        val bizList = rows(sheet.findViewById(R.id.recycler_job), 9)
        val sysList = rows(sheet.findViewById(R.id.recycler_system), 6)
        biz.forEach { row(bizList, it).performClick() }
        sys.forEach { row(sysList, it).performClick() }
        sheet.findViewById<Button>(R.id.bt_confirm).performClick()
    }

    private fun name(job: CreateJobActivity) = job.findViewById<EditText>(R.id.et_job_name)

    /** The list's last row, laid out: its footer once it has one. */
    private fun last(list: RecyclerView): View {
        // Scrolling to the last adapter position first makes its view laid out. While paging, that
        // position holds the footer, which shows the error text after a failed page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return row(list, list.adapter!!.itemCount - 1)
    }

    @Test
    fun defineAJobAndItsRights() {
        val (screen, list) = jobs()
        click(screen, R.string.people_add_job)
        val create = next(CreateJobActivity::class.java)
        name(create).setText("Storekeeper")
        // Chooses business rows 1 and 5 and system row 3. The saved job must then hold ["1", "5"]
        // and ["3"].
        chooseRights(create, listOf(1, 5), listOf(3))
        menu(create, R.id.menu_finish)
        waitFor { create.isFinishing }
        val job = state.jobs.single { it.name == "Storekeeper" }
        assertEquals(listOf(listOf("1", "5"), listOf("3")), listOf(job.bizRights, job.sysRights))
        returnResult(create, screen)
        // The list grows from two jobs to three once the result reaches it.
        waitFor { size(list) == 3 }

        // edit it: the rights come back chosen, the name changes
        row(rows(list, 3), 2).performClick()
        val edit = next(CreateJobActivity::class.java)
        // When the editor is reopened, its chosen-rights list shows two entries.
        assertEquals(2, edit.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        name(edit).setText("Store keeper")
        menu(edit, R.id.menu_finish)
        waitFor { edit.isFinishing && job.name == "Store keeper" }
        // Changing the name leaves the chosen business rights as they were.
        assertEquals(listOf("1", "5"), job.bizRights)
        returnResult(edit, screen)

        // and delete it
        row(rows(list, 3), 2).performClick()
        val delete = next(CreateJobActivity::class.java)
        delete.findViewById<TextView>(R.id.tv_delete_job).performClick()
        // The delete finishes the editor and brings the stored jobs back to two.
        waitFor { delete.isFinishing && state.jobs.size == 2 }
    }

    @Test
    fun jobChecksAndRefusals() {
        val (screen, list) = jobs()
        click(screen, R.string.people_add_job)
        val create = next(CreateJobActivity::class.java)
        menu(create, R.id.menu_finish)
        // With no rights chosen, the save is refused with the rights prompt. With a right but no
        // name, it is refused with the name prompt. So rights are checked before the name.
        shows(create, R.string.tips_choose_permissions)
        chooseRights(create, listOf(0), listOf())
        menu(create, R.id.menu_finish)
        shows(create, R.string.tips_enter_job_name)

        // a job that members hold is not deleted
        row(list, 1).performClick()
        // Row 1 is a job that members still hold. Its delete is refused with a message and the job
        // count stays at two.
        val clerk = next(CreateJobActivity::class.java)
        clerk.findViewById<TextView>(R.id.tv_delete_job).performClick()
        shows(clerk, "Members still hold this job")
        assertEquals(2, state.jobs.size)

        // without the right, nothing opens
        val (other, _) = jobs(home(2))
        // User 2 opens the same list, and the add button is refused with the permission message.
        click(other, R.string.people_add_job)
        shows(other, R.string.illegal_permission_denied)
    }

    @Test
    fun jobListRetriesAFailedPageAndBearsAnAnswerWithoutBody() {
        // 21 more jobs on top of the two seeded ones give 23, more than the first page of 20.
        repeat(21) { state.jobs += Job(state.nextId(), 1, "Job $it", mutableListOf(), mutableListOf()) }
        val (_, list) = jobs()
        waitFor(60_000) { size(list) == 20 }
        // With a 503, loading the next page fails and the footer reads Server Error. Clearing the
        // outage and tapping the footer asks for that page again, and all 23 rows arrive.
        Backend.outage = 503
        waitFor(60_000) { (last(list) as? TextView)?.text?.toString() == "Server Error" }
        Backend.outage = 0
        last(list).performClick()
        waitFor(60_000) { size(list) == 23 }

        // A 204 answer carries no body. A newly launched list must still settle on exactly one
        // item instead of failing.
        Backend.outage = 204
        val empty = launch(SettingPermissionActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { empty.adapter?.itemCount == 1 }
    }

    @Test
    fun setQuickApprovalLimits() {
        val main = home()
        val screen = open(main, R.id.menu_quick_approval, QuickApprovalSettingActivity::class.java)
        val single = screen.findViewById<EditText>(R.id.et_purchase_single)
        // Waits for the stored limit, 500, before typing, so the load does not overwrite the new
        // value.
        waitFor { single.text.toString() == "500" }
        single.setText("800")
        screen.findViewById<EditText>(R.id.et_received_total).setText("3000")
        screen.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { screen.isFinishing }
        // Submitting stores 800 and 3000 in the garten's purchase-single and take-total fields,
        // and the reopened screen loads 800.
        assertEquals(listOf("800", "3000"), state.gartens[0].let { listOf(it.purchaseSingle, it.takeTotal) })
        val again = open(main, R.id.menu_quick_approval, QuickApprovalSettingActivity::class.java)
        waitFor { again.findViewById<EditText>(R.id.et_purchase_single).text.toString() == "800" }
    }

    @Test
    fun setTheGoodsDeadline() {
        val main = home()
        val screen = open(main, R.id.menu_deadline, ItemDeadLineSettingActivity::class.java)
        val days = screen.findViewById<EditText>(R.id.et_day)
        // The deadline loads as 30. Entering 45 stores the number 45, and the reopened screen
        // shows it.
        waitFor { days.text.toString() == "30" }
        days.setText("45")
        screen.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { screen.isFinishing }
        assertEquals(45, state.gartens[0].deadline)
        val again = open(main, R.id.menu_deadline, ItemDeadLineSettingActivity::class.java)
        waitFor { again.findViewById<EditText>(R.id.et_day).text.toString() == "45" }
    }

    @Test
    fun settingsChecks() {
        // an empty deadline is not sent
        val screen = open(home(), R.id.menu_deadline, ItemDeadLineSettingActivity::class.java)
        val days = screen.findViewById<EditText>(R.id.et_day)
        waitFor { days.text.toString() == "30" }
        // A blank deadline made of a space is not sent, so the screen stays open.
        days.setText(" ")
        screen.findViewById<Button>(R.id.bt_submit).performClick()
        assertFalse(screen.isFinishing)

        // without the right, neither screen offers to save
        val main = home(2)
        // For user 2 both screens still load their values, but the submit button is gone.
        val deadline = open(main, R.id.menu_deadline, ItemDeadLineSettingActivity::class.java)
        waitFor { deadline.findViewById<EditText>(R.id.et_day).text.toString() == "30" }
        assertEquals(View.GONE, deadline.findViewById<Button>(R.id.bt_submit).visibility)
        val fund = open(main, R.id.menu_quick_approval, QuickApprovalSettingActivity::class.java)
        waitFor { fund.findViewById<EditText>(R.id.et_purchase_single).text.toString() == "500" }
        assertEquals(View.GONE, fund.findViewById<Button>(R.id.bt_submit).visibility)
    }
}
