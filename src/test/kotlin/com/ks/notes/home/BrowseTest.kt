/*
 * Tests the home screen's repository switching and goods list. It covers the site picker, totals
 * and expiry badges, category and shelf tabs, search, paging with a failed page and its retry,
 * rights granted while the screen shows, and rotation. Each test starts from home, which returns
 * once the header shows the organisation, and then waits on the views after each step. Between
 * steps, the in-memory backend in state is changed to make a page fail or to add rights.
 */
package com.ks.notes.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garten.TaskFragment
import app.util.PreferenceHelper
import backend.AuditStep
import backend.Order
import backend.Stock
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.ToggleSiteActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Jobs 13 and 14: switch the repository by site, browse the current one. */
class BrowseTest : HomeTest() {

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.tv_toolbar_title).text.toString()

    private fun goods(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)

    private fun names(main: MainActivity) = texts(goods(main), R.id.tv_name)

    /** How many goods the list holds, shown or not. */
    private fun count(main: MainActivity) = (goods(main).adapter as? BaseRecyclerAdapter<*>)?.data?.size ?: 0

    /** The list's row at position, scrolled to. */
    private fun scrolledTo(list: RecyclerView, position: Int): View {
        // Scrolling first has the RecyclerView lay out a row that was off screen, so row can find
        // its view.
        list.scrollToPosition(position)
        return row(list, position)
    }

    @Test
    fun switchRepositoryBySite() {
        val main = home()
        waitFor { title(main) == "Main store" }
        // the shelf list chosen here
        rows(main.findViewById(R.id.tabRecycler), 4)
        main.findViewById<View>(R.id.tv_toggle).performClick()
        drawerItem(main, R.id.menu_choice_site)
        val site = next(ToggleSiteActivity::class.java)
        assertEquals(listOf("Repositories", "Groups", "Members"), texts(rows(site.findViewById(R.id.recyclerTab), 3), R.id.tv_title))
        assertEquals(listOf("Main store", "Branch store"), texts(rows(site.findViewById(R.id.recyclerView), 2), R.id.textView))
        row(site.findViewById(R.id.recyclerTab), 2).performClick()
        waitFor { texts(site.findViewById(R.id.recyclerView), R.id.textView) == listOf("Li Lei's store") }
        row(site.findViewById(R.id.recyclerTab), 1).performClick()
        waitFor { texts(site.findViewById(R.id.recyclerView), R.id.textView) == listOf("Shared store") }
        row(site.findViewById(R.id.recyclerView), 0).performClick()
        returnResult(site, main)
        assertEquals(3, PreferenceHelper.getInt("repository_id"))
        waitFor { title(main) == "Shared store" }
        // its pens came by an approved take order and count as consumed
        waitFor { main.findViewById<TextView>(R.id.tv_total_expired).text.toString() == "50.00" }
        // a group repository offers the repair category instead of "No shelf"
        waitFor { texts(main.findViewById(R.id.tabRecycler), R.id.tv_title).getOrNull(1) == main.getString(R.string.restoration) }
    }

    @Test
    fun browseCurrentRepository() {
        // Adds an order with one audit step, which the home badge must show as 1.
        state.orders += Order(90, 5, 1, 2, 1, audits = mutableListOf(AuditStep(1, "1")))
        val main = home()
        waitFor { title(main) == "Main store" && names(main).size == 3 }
        // the totals come in their own request
        waitFor { main.findViewById<TextView>(R.id.tv_total_money).text.toString() == "30,341.00" }
        // the notebooks are past their date, the pens expire within the organisation's deadline
        assertEquals("30,245.00", main.findViewById<TextView>(R.id.tv_total_consumables).text.toString())
        assertEquals("Expiring 100", row(goods(main), names(main).indexOf("Pen")).findViewById<TextView>(R.id.tv_pre_expired).text.toString())
        waitFor { main.findViewById<TextView>(R.id.tv_red_circycle).let { it.visibility == View.VISIBLE && it.text == "1" } }

        val tabs = main.findViewById<RecyclerView>(R.id.tabRecycler)
        // Category tabs come after All and No shelf. Tab 3 (Electronics) narrows to Laptop, and
        // tab 1 (No shelf) to Notebook.
        assertEquals(listOf("All", "No shelf", "Stationery", "Electronics"), texts(rows(tabs, 4), R.id.tv_title))
        row(tabs, 3).performClick()
        waitFor { names(main) == listOf("Laptop") }
        // the goods on no shelf, of every category
        row(tabs, 1).performClick()
        waitFor { names(main) == listOf("Notebook") }

        main.findViewById<View>(R.id.tv_toggle).performClick()
        // tv_toggle swaps the tabs to shelves. Shelf A holds Pen and Laptop.
        assertEquals(listOf("All", "No shelf", "A"), texts(tabs, R.id.tv_title))
        row(tabs, 2).performClick()
        waitFor { names(main) == listOf("Pen", "Laptop") }

        val search = main.findViewById<EditText>(R.id.et_search)
        search.setText("pen")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { names(main) == listOf("Pen") }
    }

    @Test
    fun pagesOfGoods() {
        // 21 more stock rows give 24 goods in all, which load as a first page of 20 and a second
        // of 4.
        repeat(21) { state.stock += Stock(200 + it, 2, 1, "1_2_1", 1) }
        val main = home()
        val list = goods(main)
        waitFor { count(main) == 20 }
        // a second page that fails comes when asked for again
        val repo = state.repos.removeAt(0)
        scrolledTo(list, 19)
        waitFor { (scrolledTo(list, 20) as TextView).text == "no such repository" }
        state.repos.add(0, repo)
        scrolledTo(list, 20).performClick()
        waitFor { count(main) == 24 }
        // goods disabled on their detail: the list starts again from its first page
        scrolledTo(list, 0).performClick()
        val detail = next(GoodsDetailActivity::class.java)
        waitFor { "Pen" in shown(detail, R.id.tv_property) }
        menu(detail, R.id.menu_disabled)
        waitFor { detail.isFinishing && count(main) == 20 }
    }

    @Test
    fun goodsRightsFollowTheList() {
        // the clerk is given the right to change goods while the home screen shows
        val main = home(2)
        waitFor { names(main).size == 3 }
        // Right 3 is added to the second job after the list has loaded. The reload from choosing
        // tab 2 follows it, and disabling from the detail then succeeds.
        state.jobs[1].sysRights.add("3")
        row(rows(main.findViewById(R.id.tabRecycler), 4), 2).performClick()
        waitFor { names(main) == listOf("Pen", "Notebook") }
        row(goods(main), 0).performClick()
        val detail = next(GoodsDetailActivity::class.java)
        waitFor { "Pen" in shown(detail, R.id.tv_property) }
        menu(detail, R.id.menu_disabled)
        waitFor { detail.isFinishing }
    }

    @Test
    fun homeAfterRotation() {
        signIn(repoId = 0)
        // A controller is used instead of launch so the activity can be recreated the way a
        // rotation does. The first loads settle before recreate. The new instance must show Head
        // Office in the header and still open the task fragment. The controller is then paused,
        // stopped and destroyed.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { header(screen.get()).findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        settle()
        screen.recreate()
        val main = screen.get()
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text == "Head Office" }
        main.findViewById<View>(R.id.ll_task).performClick()
        waitFor { main.supportFragmentManager.findFragmentById(R.id.ly_container) is TaskFragment }
        screen.pause().stop().destroy()
    }
}
