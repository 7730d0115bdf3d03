/*
 * Drives the group screens end to end against the shared fixture `state`, checking both the
 * visible rows and `state.groups` after each step. The main test opens the manager from home and
 * adds a group through the add screen. It then renames that group from the detail screen, deletes
 * it, and finally opens an existing group to read its members. A rotation test counts the list
 * fragments after recreating the manager. A refusal test covers three cases: deleting a group that
 * has members, submitting an empty name, and a server refusal when the user lacks the right.
 */
package com.ks.notes.people

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garten3.GroupListFragment
import com.ks.notes.R
import com.ks.notes.manager.AddGroupActivity
import com.ks.notes.manager.GroupDetailActivity
import com.ks.notes.manager.GroupManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 33: manage groups (create, rename, delete, see members). */
class GroupsTest : PeopleTest() {

    private fun list(a: GroupManagerActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun createRenameDeleteAndSeeMembers() {
        val manager = open(home(), R.id.ly_group, GroupManagerActivity::class.java)
        // The fixture starts with two groups, Office and Warehouse, so two rows are awaited before
        // anything is added.
        rows(list(manager), 2)

        menu(manager, R.id.action_add)
        val add = next(AddGroupActivity::class.java)
        // The add screen fills this label once it has loaded, so waiting on it keeps the typed
        // name from being overwritten by the load.
        waitFor { add.findViewById<TextView>(R.id.tv_garten_name).text.isNotEmpty() }
        add.findViewById<EditText>(R.id.et_group_name).setText("Kitchen")
        // Choosing this option is what makes the saved group's type 1, as asserted below.
        add.findViewById<TextView>(R.id.rb_managed).performClick()
        add.findViewById<Button>(R.id.bt_complete).performClick()
        waitFor { add.isFinishing }
        assertEquals(1, state.groups.single { it.title == "Kitchen" }.type)
        // Handing the add screen's result back makes the manager reload, and the new group appears
        // third, after the two fixture groups.
        returnResult(add, manager)
        assertEquals(listOf("Office", "Warehouse", "Kitchen"), texts(rows(list(manager), 3), R.id.tv_group_name, 3))
        // the reloaded list keeps one divider
        assertEquals(1, list(manager).itemDecorationCount)

        // rename
        row(list(manager), 2).performClick()
        // Row 2 is the freshly added Kitchen group.
        val detail = next(GroupDetailActivity::class.java)
        detail.findViewById<TextView>(R.id.tv_edit).performClick()
        val name = detail.findViewById<EditText>(R.id.et_group_name)
        name.setText("Canteen")
        // The rename is submitted from the keyboard's done action rather than from a button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { detail.isFinishing }
        assertEquals("Canteen", state.groups.last().title)
        // While the list reloads it may briefly have fewer rows, and then `texts` fails, so a
        // failure counts as not yet.
        waitFor { runCatching { texts(list(manager), R.id.tv_group_name, 3)[2] }.getOrNull() == "Canteen" }

        // delete the empty group
        row(list(manager), 2).findViewById<TextView>(R.id.imgbtn).performClick()
        // An empty group gets a confirmation with a positive button, unlike the refusal checked in
        // `refusals`.
        positive()!!.performClick()
        // Both the list and the stored groups must drop back to the two fixture groups.
        waitFor { size(list(manager)) == 2 && state.groups.none { it.title == "Canteen" } }

        // members of a group
        row(list(manager), 0).performClick()
        // Row 0 is Office, whose only member is Admin.
        val office = next(GroupDetailActivity::class.java)
        val members = rows(office.findViewById(R.id.recyclerView), 1)
        assertEquals(listOf("Admin"), texts(members, R.id.tv_nick_name, 1))
    }

    @Test
    fun oneListAfterRotation() {
        // Recreating the manager must leave exactly one group list fragment.
        assertEquals(1, fragmentsAfterRotation(GroupManagerActivity::class.java, 2).filterIsInstance<GroupListFragment>().size)
    }

    @Test
    fun refusals() {
        val manager = open(home(), R.id.ly_group, GroupManagerActivity::class.java)
        rows(list(manager), 2)
        // a group with members cannot be deleted: only the notice shows
        row(list(manager), 0).findViewById<TextView>(R.id.imgbtn).performClick()
        assertEquals(text(manager, R.string.error_group2), alertMessage())
        // No positive button means the notice offers no way to go on with the delete.
        assertNull(positive())

        // an empty name is not sent
        menu(manager, R.id.action_add)
        val add = next(AddGroupActivity::class.java)
        waitFor { add.findViewById<TextView>(R.id.tv_garten_name).text.isNotEmpty() }
        add.findViewById<Button>(R.id.bt_complete).performClick()
        shows(add, R.string.input_group_name)
        // The rejected submit leaves the stored groups unchanged at two.
        assertEquals(2, state.groups.size)

        // the server refuses a user whose jobs lack the right
        state.gartens[0].ownerId = 2
        state.jobs[0].sysRights.clear()
        add.findViewById<EditText>(R.id.et_group_name).setText("Kitchen")
        add.findViewById<Button>(R.id.bt_complete).performClick()
        shows(add, "You have no permission to do this")
        assertTrue(!add.isFinishing && state.groups.size == 2)
    }
}
