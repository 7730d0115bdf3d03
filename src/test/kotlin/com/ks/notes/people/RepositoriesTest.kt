/*
 * Drives the repository screens, reached from the home drawer, and checks each action both on
 * screen and in the shared test state. Most tests start from repositories(), which opens the
 * manager with its four seeded repositories. Others launch the shelf editor directly, passing a
 * repository id and name in the intent. Assertions read state.repos and state.shelves after each
 * tap, so a screen change only passes once the stored data agrees. Besides create, delete, shelf
 * editing and rename, the tests cover recreation, recycled rows after scrolling, and refused
 * input.
 */
package com.ks.notes.people

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garten3.RepositoryFragment
import backend.Layer
import backend.Shelf
import com.ks.notes.R
import com.ks.notes.main.MainActivity
import com.ks.notes.manager.RepositoryManagerActivity
import com.ks.notes.repository.AddShelfActivity
import com.ks.notes.repository.CreateRepositoryActivity
import com.ks.notes.repository.RepositoryDetialActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 36 (manage repositories) and 37 (edit a repository's shelves and layers, rename it). */
class RepositoriesTest : PeopleTest() {

    /**
     * Every repository screen here keeps its list under the same view id, so one lookup serves the
     * manager, the detail and the shelf editor.
     */
    private fun list(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Opens the manager through the drawer header entry of home() and takes its list with four
     * rows expected. The later size checks count from these four: five after a create, four again
     * after the delete.
     */
    private fun repositories(): Pair<RepositoryManagerActivity, RecyclerView> {
        val manager = open(home(), R.id.ly_repos, RepositoryManagerActivity::class.java)
        return manager to rows(list(manager), 4)
    }

    @Test
    fun createDeleteAndViewShelves() {
        val (manager, list) = repositories()
        menu(manager, R.id.action_add)
        val create = next(CreateRepositoryActivity::class.java)
        create.findViewById<EditText>(R.id.et_repository_name).setText("Cellar")
        click(create, R.string.people_complete)
        waitFor { create.isFinishing }
        // The new repository shows up only once the list reloads, as the fifth row (index 4),
        // which is the row the next assertion reads.
        waitFor { size(list) == 5 }
        assertEquals("Cellar", texts(rows(list, 5), R.id.tv_repository_name, 5)[4])
        // the reloaded list keeps one divider
        assertEquals(1, list.itemDecorationCount)

        // The delete asks for confirmation. positive() returns null when the alert has no visible
        // positive button, so the !! fails the test instead of skipping the tap.
        row(list, 4).findViewById<TextView>(R.id.text_delete).performClick()
        positive()!!.performClick()
        // Both the row count and the stored repositories must drop back, so the removal is checked
        // on screen and in the state.
        waitFor { size(list) == 4 && state.repos.none { it.name == "Cellar" } }

        row(list, 0).performClick()
        val detail = next(RepositoryDetialActivity::class.java)
        val shelf = row(rows(list(detail), 1), 0)
        // The first repository's detail lists one shelf, whose name and count views must read A
        // and 105 from the seeded state.
        assertEquals(listOf("A", "105"), listOf(R.id.tv_shelf_name, R.id.tv_count).map { shelf.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun editShelvesAndRename() {
        val (_, list) = repositories()
        row(list, 0).performClick()
        val detail = next(RepositoryDetialActivity::class.java)
        // The add-shelf item is pressed only after the detail list has an adapter, so the screen
        // has loaded its data first.
        waitFor { list(detail).adapter != null }
        menu(detail, R.id.addShelf)
        val edit = next(AddShelfActivity::class.java)
        // shelves is taken while the single seeded shelf is shown and is checked again after the
        // removal below.
        val shelves = rows(list(edit), 1)

        edit.findViewById<TextView>(R.id.tv_add_shelf).performClick()
        // Adding a shelf must give repository 1 two shelves in the state and rows A and B on
        // screen.
        waitFor { state.shelves.count { it.repoId == 1 } == 2 }
        assertEquals(listOf("A", "B"), texts(rows(list(edit), 2), R.id.tv_shelf_name, 2))

        // one more drawer on the first layer of A
        row(list(edit), 0).findViewById<LinearLayout>(R.id.layout_shelves).getChildAt(0).findViewById<TextView>(R.id.tv_layer_increment).performClick()
        waitFor { state.shelves[0].layers[0].drawers == 3 }
        // runCatching keeps the wait going while the row is being rebound and a view lookup in the
        // chain may throw.
        waitFor { runCatching { row(list(edit), 0).findViewById<LinearLayout>(R.id.layout_shelves).getChildAt(0).findViewById<TextView>(R.id.tv_layer_count).text }.getOrNull() == "3" }

        // Removing the second shelf must leave one shelf for repository 1 in both the state and
        // the list.
        row(list(edit), 1).findViewById<TextView>(R.id.tv_remove).performClick()
        waitFor { state.shelves.count { it.repoId == 1 } == 1 && size(shelves) == 1 }

        edit.findViewById<EditText>(R.id.et_repository_name).setText("Head store")
        menu(edit, R.id.item_save)
        var started: android.content.Intent? = null
        // The started intent is kept so its target can be checked together with the stored name.
        waitFor { nextStarted()?.also { started = it } != null }
        assertEquals(listOf("Head store", MainActivity::class.java.name), listOf(state.repo(1).name, started!!.component!!.className))
    }

    @Test
    fun oneListAfterRotation() {
        // After recreation the manager must hold exactly one RepositoryFragment, not a restored
        // one plus a newly added one.
        assertEquals(1, fragmentsAfterRotation(RepositoryManagerActivity::class.java, 4).filterIsInstance<RepositoryFragment>().size)
    }

    @Test
    fun scrolledShelfRowsShowTheirOwnLayers() {
        // Ten shelves S0 to S9 with one layer each join the seeded shelf of repository 1, which
        // gives the 11 rows expected below.
        repeat(10) { state.shelves += Shelf(state.nextId(), 1, "S$it", mutableListOf(Layer(state.nextId(), 1, 1))) }
        signIn()
        val edit = launch(AddShelfActivity::class.java, Intent().putExtra("repository_id", 1).putExtra("repository_name", "Main store"))
        val shelves = rows(list(edit), 11)
        // At 400 by 400 pixels the 11 rows do not all fit. Scrolling 5000 pixels past the end
        // makes the list recycle rows and rebind them for the last shelves.
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        shelves.measure(spec, spec)
        shelves.layout(0, 0, 400, 400)
        shelves.scrollBy(0, 5000)
        val shown = (0 until shelves.childCount).map { shelves.getChildAt(it) }
        assertEquals("S9", shown.last().findViewById<TextView>(R.id.tv_shelf_name).text.toString())
        // Every visible row must hold exactly one layer view. A recycled row that still held an
        // earlier shelf's layers would show a different count.
        assertEquals(shown.map { 1 }, shown.map { it.findViewById<LinearLayout>(R.id.layout_shelves).childCount })
    }

    @Test
    fun checksAndRefusals() {
        val (manager, _) = repositories()
        menu(manager, R.id.action_add)
        val create = next(CreateRepositoryActivity::class.java)
        // An empty name is refused with the prompt to enter one.
        click(create, R.string.people_complete)
        shows(create, R.string.text_input_repo_name)
        // Giving the garten to user 2 and clearing the first job's system rights takes the create
        // right away from the signed-in user, so the create is refused and the count stays at 4.
        state.gartens[0].ownerId = 2
        state.jobs[0].sysRights.clear()
        create.findViewById<EditText>(R.id.et_repository_name).setText("Cellar")
        click(create, R.string.people_complete)
        shows(create, "You have no permission to do this")
        assertEquals(4, state.repos.size)

        // Saving the editor with the same name it was opened with is refused as unchanged.
        val edit = launch(AddShelfActivity::class.java, android.content.Intent().putExtra("repository_id", 1).putExtra("repository_name", "Main store"))
        menu(edit, R.id.item_save)
        shows(edit, R.string.repository_name_unchanged)
    }
}
