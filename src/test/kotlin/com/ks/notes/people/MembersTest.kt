/*
 * Drives the member screens against the shared fixture `state`, which stores users and their role
 * assignments (job, group, superior). The first test adds a member through `AddMemberActivity`,
 * having built one role in `AssignJobActivity`. It then checks the stored user, the stored
 * assignment and the new list row. The second test renames a member, then adds, edits and swipes
 * away that member's roles, then removes the member. Each step waits for both `state` and the
 * member list to catch up. The third test walks the validation messages in the order the screens
 * check them and ends with a server refusal.
 */
package com.ks.notes.people

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ks.notes.R
import com.ks.notes.manager.AddMemberActivity
import com.ks.notes.manager.AssignJobActivity
import com.ks.notes.manager.MemberDetailActivity
import com.ks.notes.manager.MemberManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Jobs 34 (add a member and assign a job) and 35 (manage a member). */
class MembersTest : PeopleTest() {

    /**
     * Takes any activity because the manager, add and detail screens all hold their list under the
     * same id.
     */
    private fun list(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Waits for the two fixture members, the owner and user 2, before returning the screen and its
     * list.
     */
    private fun members(): Pair<MemberManagerActivity, RecyclerView> {
        val manager = open(home(), R.id.ly_member, MemberManagerActivity::class.java)
        return manager to rows(list(manager), 2)
    }

    /** Picks job, department and superior by their row index and saves the role. */
    private fun assign(assign: AssignJobActivity, job: Int?, group: Int?, superior: Int?) {
        // A null index skips that field, leaving what the screen already shows: the edit below
        // keeps its loaded department this way, and the refusal test submits with nothing picked.
        job?.let { pick(assign, R.id.tv_job, it) }
        group?.let { pick(assign, R.id.tv_group, it) }
        superior?.let { pick(assign, R.id.tv_direct_boss, it) }
        // Saving always goes through this menu action, so the screen's own checks decide whether
        // the role is accepted.
        menu(assign, R.id.action_create_user)
    }

    /** Swipes a row away, as ItemTouchHelper reports it to the screen's callback. */
    private fun swipe(list: RecyclerView, position: Int) {
        // The newest ItemTouchHelper is found among the decorations, and its private callback is
        // read by reflection so the swipe can be reported directly, without a touch gesture.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().last()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Fetching the row first makes sure its view holder exists before
        // `findViewHolderForAdapterPosition` is asked for it.
        row(list, position)
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
    }

    @Test
    fun addAMemberWithAJob() {
        val (manager, list) = members()
        menu(manager, R.id.action_add_member)
        val add = next(AddMemberActivity::class.java)
        waitFor { add.findViewById<TextView>(R.id.tv_garten_name).text.isNotEmpty() }
        add.findViewById<TextView>(R.id.tv_add_role).performClick()
        val assign = next(AssignJobActivity::class.java)
        // Indices 1, 1, 0 pick Clerk, Warehouse and Admin, which are stored as ids 2, 2, 1 below;
        // in this fixture, picker row i maps to id i + 1.
        assign(assign, 1, 1, 0)
        returnResult(assign, add)
        val added = row(rows(list(add), 1), 0)
        // The role row lists job, department and superior in that order.
        assertEquals(listOf("Clerk", "Warehouse", "Admin"), listOf(R.id.tv_role, R.id.tv_group_name, R.id.tv_job_name).map { added.findViewById<TextView>(it).text.toString() })

        add.findViewById<EditText>(R.id.et_mobile).setText("13700000000")
        add.findViewById<EditText>(R.id.et_nick_name).setText("Han Meimei")
        menu(add, R.id.menu_sure)
        waitFor { add.isFinishing }
        // Exactly one stored user must carry the new mobile number.
        val user = state.users.single { it.mobile == "13700000000" }
        assertEquals("Han Meimei", user.username)
        val role = state.assignments.single { it.userId == user.id }
        assertEquals(listOf(2, 2, 1), listOf(role.jobId, role.groupId, role.superiorId))
        // The manager list grows from the two fixture members to three, with the new member last.
        waitFor { size(list) == 3 }
        assertEquals("Han Meimei", texts(rows(list, 3), R.id.tv_nick_name, 3)[2])
    }

    @Test
    fun manageAMember() {
        // Row 1 is the fixture member with user id 2.
        val (_, list) = members()
        row(list, 1).performClick()
        val detail = next(MemberDetailActivity::class.java)
        val roles = rows(list(detail), 1)

        // profile: the member list shows the new name
        detail.findViewById<EditText>(R.id.et_nick_name).setText("Lei Li")
        menu(detail, R.id.action_update_info)
        waitFor { state.user(2).username == "Lei Li" }
        waitFor { runCatching { texts(list, R.id.tv_nick_name, 2)[1] }.getOrNull() == "Lei Li" }
        // Reloading after the rename must not add a second divider.
        assertEquals(1, list.itemDecorationCount)

        // a role added
        detail.findViewById<TextView>(R.id.tv_add_role).performClick()
        val add = next(AssignJobActivity::class.java)
        // Indices 0, 0 pick job 1 and group 1, with no superior chosen.
        assign(add, 0, 0, null)
        returnResult(add, detail)
        // User 2 had one assignment; this role makes two.
        waitFor { state.assignments.count { it.userId == 2 } == 2 }
        rows(roles, 2)

        // a role edited: only its job changes, its department stays as loaded
        row(roles, 0).performClick()
        val edit = next(AssignJobActivity::class.java)
        // The edit screen loads the role's department asynchronously, so picking before it shows
        // Warehouse could race the load.
        waitFor { edit.findViewById<TextView>(R.id.tv_group).text == "Warehouse" }
        assign(edit, 0, null, null)
        returnResult(edit, detail)
        waitFor { runCatching { texts(roles, R.id.tv_role, 2) }.getOrNull() == listOf("Manager", "Manager") }
        // Assignment 2 gets job 1, while its department 2 and superior 1 are kept.
        assertEquals(listOf(1, 2, 1), state.assignments.first { it.id == 2 }.let { listOf(it.jobId, it.groupId, it.superiorId) })

        // a role deleted by swiping
        swipe(rows(roles, 2), 1)
        waitFor { state.assignments.count { it.userId == 2 } == 1 }
        // the member list reloads with the job left (before removing, so no later reload brings the member back)
        waitFor { runCatching { texts(list, R.id.tv_role, 2)[1] }.getOrNull() == "Manager" }

        // the member removed from the list
        row(list, 1).findViewById<TextView>(R.id.text_delete).performClick()
        waitFor { state.assignments.none { it.userId == 2 } && size(list) == 1 }
    }

    @Test
    fun checksAndRefusals() {
        val (manager, list) = members()
        // the owner cannot be removed: only the notice shows
        row(list, 0).findViewById<TextView>(R.id.text_delete).performClick()
        // Row 0 is the owner, and the delete shows only this notice.
        assertEquals(text(manager, R.string.member_delete_confirm_tip), alertMessage())

        menu(manager, R.id.action_add_member)
        val add = next(AddMemberActivity::class.java)
        waitFor { add.findViewById<TextView>(R.id.tv_garten_name).text.isNotEmpty() }
        menu(add, R.id.menu_sure)
        // The mobile number is checked first, then the presence of a role, then the nickname.
        shows(add, R.string.please_input_mobile)
        add.findViewById<EditText>(R.id.et_mobile).setText("13900000000")
        menu(add, R.id.menu_sure)
        shows(add, R.string.assign_job_job)

        // a role needs a job, then a department
        add.findViewById<TextView>(R.id.tv_add_role).performClick()
        val assign = next(AssignJobActivity::class.java)
        // With nothing picked the job is demanded first; with a job but no department, the
        // department is demanded next.
        assign(assign, null, null, null)
        shows(assign, R.string.select_a_job)
        assign(assign, 0, null, null)
        shows(assign, R.string.select_a_dept)
        // Only the department is picked here; the job chosen on the previous call stays on the
        // screen.
        assign(assign, null, 0, null)
        returnResult(assign, add)

        menu(add, R.id.menu_sure)
        shows(add, R.string.please_input_nick_name)
        // the server refuses a mobile number that is a member already
        add.findViewById<EditText>(R.id.et_nick_name).setText("Li Lei")
        menu(add, R.id.menu_sure)
        // 13900000000 is the number the server reports as belonging to an existing member.
        shows(add, "This mobile number is a member already")
        assertFalse(add.isFinishing)
    }
}
