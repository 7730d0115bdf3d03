/*
 * Covers creating, editing, switching and managing organisations, from the drawer header and from
 * the first-use flow, plus the refusals of the add and edit form. The fill helper types a name,
 * opens the address wheels and confirms them, moving the province wheel one row first when asked,
 * and then types the detail line. Most tests then tap bt_complete and return the result. They
 * check both the backend's gartens and the home header or the garten_id preference.
 */
package com.ks.notes.home

import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceHelper
import backend.Garten
import backend.User
import com.contrarywind.view.WheelView
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.main.AddGartenActivity
import com.ks.notes.main.ChoiceRoleActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.ToggleGartenActivity
import com.ks.notes.manager.GartenManagerActivity
import app.garten3.GroupListFragment
import app.garten3.MemberFragment
import app.garten3.RepositoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 9-12 and 38: create, edit, switch and manage organisations. */
class OrganisationTest : HomeTest() {

    /** Taps the row below the centre of a wheel. */
    private fun tapNext(wheel: WheelView) {
        // One row is taken as 16 sp times 2.2, converted to pixels with the display metrics. At a
        // scaled density of 1 that is 35.2 pixels, so the tap lands 35.2 pixels below the centre.
        val item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, wheel.resources.displayMetrics) * 2.2f
        val y = wheel.height / 2f + item
        val t = SystemClock.uptimeMillis()
        // x 10 keeps the tap inside the wheel. Down and up at the same point 50 ms apart, with no
        // move in between.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    /** Fills the form: the name, the address from the wheels (the second province when asked) and the detail. */
    private fun fill(add: AddGartenActivity, name: String, secondProvince: Boolean = false) {
        add.findViewById<EditText>(R.id.tv_enter_garten_name).setText(name)
        add.findViewById<View>(R.id.tv_enter_garten_address).performClick()
        val picker = dialog()
        waitFor { picker.findViewById<WheelView>(R.id.dis).adapter != null }
        if (secondProvince) {
            // The province wheel has no height before layout, so the tap waits for it. The
            // district wheel then showing Tianhe first shows that city and district followed the
            // new province.
            waitFor { picker.findViewById<WheelView>(R.id.province).height > 0 }
            tapNext(picker.findViewById(R.id.province))
            waitFor { picker.findViewById<WheelView>(R.id.dis).adapter?.getItem(0).toString() == "Tianhe" }
        }
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        // The detail line is typed only after the picker is confirmed.
        add.findViewById<EditText>(R.id.tv_enter_garten_address_detail).setText("8 Park Road")
    }

    @Test
    fun firstOrganisationOnFirstUse() {
        // User 3 is new and signs in with organisation 0 and no repository. The main screen sends
        // them to ChoiceRoleActivity, whose button opens the add form.
        state.users += User(3, "86", "13700000000", "123456", "New")
        signIn(3, gartenId = 0, repoId = 0)
        val main = launch(MainActivity::class.java)
        val choice = next(ChoiceRoleActivity::class.java)
        waitFor { choice.findViewById<TextView>(R.id.tv_message).text == "Create your organisation" }
        choice.findViewById<View>(R.id.bt_choice_role).performClick()
        val add = next(AddGartenActivity::class.java)
        fill(add, "Toy Shop", secondProvince = true)
        assertEquals("Guangdong/Guangzhou/Tianhe", add.findViewById<TextView>(R.id.tv_enter_garten_address).text.toString())
        add.findViewById<View>(R.id.bt_complete).performClick()
        // Results go back add to choice, then choice to main. Province, district and detail come
        // from fill with the second province.
        returnResult(add, choice)
        val garten = state.gartens.single { it.name == "Toy Shop" }
        assertEquals(listOf(3, "Guangdong", "Tianhe", "8 Park Road"), listOf(garten.ownerId, garten.province, garten.district, garten.detailAddress))
        returnResult(choice, main)
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text == "Toy Shop" }
        // The new organisation becomes the current one, both in the header and in the garten_id
        // preference.
        assertEquals(garten.id, PreferenceHelper.getInt("garten_id"))
    }

    @Test
    fun createAnotherOrganisationWithLogo() {
        val main = home()
        header(main).findViewById<View>(R.id.iv_site).performClick()
        val toggle = next(ToggleGartenActivity::class.java)
        toggle.findViewById<View>(R.id.tv_garten_manager).performClick()
        toggle.findViewById<View>(R.id.tv_add_garten).performClick()
        val add = next(AddGartenActivity::class.java)
        // Storage permission is granted before the logo tap so the image request starts.
        grantStorage()
        add.findViewById<View>(R.id.iv_add_logo).performClick()
        pickImage(add)
        fill(add, "Branch")
        add.findViewById<View>(R.id.bt_complete).performClick()
        returnResult(add, toggle)
        val garten = state.gartens.single { it.name == "Branch" }
        // After removing the ks.oss.prefix value, the logo path must start with img/garten/, and
        // reading its URL must return bytes.
        assertTrue(garten.logo.removePrefix(System.getProperty("ks.oss.prefix")).startsWith("img/garten/"))
        assertTrue(java.net.URL(garten.logo).readBytes().isNotEmpty())
        rows(toggle.findViewById(R.id.recyclerView), 2)
        // The toggle list must show two organisations, and tv_garten_size must read 2.
        assertEquals("2", toggle.findViewById<TextView>(R.id.tv_garten_size).text.toString())
    }

    @Test
    fun editCurrentOrganisation() {
        val main = home()
        // Tapping the header name opens the add form in edit mode, filled from the current
        // organisation. The address shows as province/city/district.
        header(main).findViewById<View>(R.id.tv_name).performClick()
        val edit = next(AddGartenActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.tv_enter_garten_name)
        waitFor { name.text.toString() == "Head Office" }
        assertEquals("Guangdong/Shenzhen/Nanshan", edit.findViewById<TextView>(R.id.tv_enter_garten_address).text.toString())
        name.setText("Head Quarters")
        edit.findViewById<View>(R.id.bt_complete).performClick()
        returnResult(edit, main)
        assertEquals("Head Quarters", state.gartens[0].name)
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text == "Head Quarters" }
    }

    @Test
    fun editOrganisationWithoutCity() {
        state.gartens[0].province = "Shanghai"
        state.gartens[0].city = null
        state.gartens[0].district = "Pudong"
        val main = home()
        header(main).findViewById<View>(R.id.tv_name).performClick()
        val edit = next(AddGartenActivity::class.java)
        waitFor { edit.findViewById<EditText>(R.id.tv_enter_garten_name).text.toString() == "Head Office" }
        // With city null, the address shows an empty middle part. Saving unchanged stores city as
        // an empty string.
        assertEquals("Shanghai//Pudong", edit.findViewById<TextView>(R.id.tv_enter_garten_address).text.toString())
        edit.findViewById<View>(R.id.bt_complete).performClick()
        returnResult(edit, main)
        assertEquals(listOf("Shanghai", "", "Pudong"), state.gartens[0].let { listOf(it.province, it.city, it.district) })
    }

    @Test
    fun organisationNoLongerListed() {
        // the organisation last used is not the user's any more, and nothing of it is cached
        signIn(gartenId = 99, repoId = 0)
        val main = launch(MainActivity::class.java)
        waitFor { main.supportFragmentManager.findFragmentById(R.id.ly_container) != null }
        header(main).findViewById<View>(R.id.iv_site).performClick()
        val toggle = next(ToggleGartenActivity::class.java)
        row(rows(toggle.findViewById(R.id.recyclerView), 1), 0).performClick()
        returnResult(toggle, main)
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text == "Head Office" }
    }

    @Test
    fun switchOrganisation() {
        // Organisation 50 is added so the toggle list has two rows. Tapping the second one stores
        // 50 as garten_id and renames the header.
        state.gartens += Garten(50, "Second Office", 1)
        val main = home()
        header(main).findViewById<View>(R.id.iv_site).performClick()
        val toggle = next(ToggleGartenActivity::class.java)
        val list = rows(toggle.findViewById<RecyclerView>(R.id.recyclerView), 2)
        row(list, 1).performClick()
        returnResult(toggle, main)
        assertEquals(50, PreferenceHelper.getInt("garten_id"))
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text == "Second Office" }
    }

    @Test
    fun manageOrganisationFromTheList() {
        // In manager mode, a row tap on the toggle list opens GartenManagerActivity. Each of the
        // three tabs must put its fragment into fragment_container: group list, repositories, then
        // members.
        val main = home()
        header(main).findViewById<View>(R.id.iv_site).performClick()
        val toggle = next(ToggleGartenActivity::class.java)
        toggle.findViewById<View>(R.id.tv_garten_manager).performClick()
        row(rows(toggle.findViewById(R.id.recyclerView), 1), 0).performClick()
        val manager = next(GartenManagerActivity::class.java)
        assertEquals("Head Office", manager.findViewById<TextView>(R.id.tv_title).text.toString())
        val tabs = manager.findViewById<TabLayout>(R.id.tablayout)
        listOf(GroupListFragment::class.java, RepositoryFragment::class.java, MemberFragment::class.java).forEachIndexed { i, cls ->
            tabs.getTabAt(i)!!.select()
            waitFor { cls.isInstance(manager.supportFragmentManager.findFragmentById(R.id.fragment_container)) }
        }
    }

    @Test
    fun refusals() {
        // empty name, no address, no detail: nothing is sent
        val main = home(2)
        header(main).findViewById<View>(R.id.iv_site).performClick()
        val toggle = next(ToggleGartenActivity::class.java)
        // the current organisation's row does nothing
        row(rows(toggle.findViewById(R.id.recyclerView), 1), 0).performClick()
        // Nothing was returned, so the toggle screen stays open.
        assertFalse(toggle.isFinishing)
        toggle.findViewById<View>(R.id.tv_garten_manager).performClick()
        toggle.findViewById<View>(R.id.tv_add_garten).performClick()
        val add = next(AddGartenActivity::class.java)
        val done = add.findViewById<TextView>(R.id.bt_complete)
        done.performClick()
        shows(add, add.getString(R.string.write_garten_name))
        add.findViewById<EditText>(R.id.tv_enter_garten_name).setText("Shop")
        done.performClick()
        shows(add, add.getString(R.string.choice_address))
        fill(add, "Shop")
        add.findViewById<EditText>(R.id.tv_enter_garten_address_detail).setText(" ")
        done.performClick()
        shows(add, add.getString(R.string.write_garten_address_tips))
        assertEquals(1, state.gartens.size)

        // a member who does not own the organisation may not edit it
        header(main).findViewById<View>(R.id.tv_name).performClick()
        // User 2 is not the owner. Submitting a new name shows the owner message, and the backend
        // name is unchanged.
        val edit = next(AddGartenActivity::class.java)
        waitFor { edit.findViewById<EditText>(R.id.tv_enter_garten_name).text.isNotEmpty() }
        edit.findViewById<EditText>(R.id.tv_enter_garten_name).setText("Mine now")
        edit.findViewById<View>(R.id.bt_complete).performClick()
        shows(edit, "Only the owner may edit the organisation")
        assertEquals("Head Office", state.gartens[0].name)
    }
}
