package com.ks.notes.people

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Helpers of the people, repositories and rights jobs, which start from the home screen's drawer. */
abstract class PeopleTest : AppTest() {

    /** The home screen of a signed-in user, once its drawer header shows the organisation. */
    fun home(userId: Int = 1): MainActivity {
        signIn(userId)
        val main = launch(MainActivity::class.java)
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return main
    }

    private fun header(main: MainActivity) = main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)

    /** Taps an entry of the drawer header (or, failing that, of the drawer menu) and opens what it starts. */
    fun <T : Activity> open(main: MainActivity, id: Int, cls: Class<T>): T {
        val entry = header(main).findViewById<View>(id)
        if (entry != null) entry.performClick()
        else main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        return next(cls)
    }

    fun shows(activity: Activity, id: Int) = shows(activity, activity.getString(id))

    fun text(activity: Activity, id: Int): String = activity.getString(id)

    /** The fragments of the screen once it is recreated, as after a rotation, and shows its n rows again. */
    fun <T : FragmentActivity> fragmentsAfterRotation(cls: Class<T>, n: Int): List<Fragment> {
        signIn()
        val screen = Robolectric.buildActivity(cls).setup()
        rows(screen.get().findViewById(R.id.recyclerView), n)
        screen.recreate()
        rows(screen.get().findViewById(R.id.recyclerView), n)
        return screen.get().supportFragmentManager.fragments.also { screen.pause().stop().destroy() }
    }

    /** The number of rows the list's adapter holds. */
    fun size(list: RecyclerView) = (list.adapter as com.ks.notes.base.BaseRecyclerAdapter<*>).data.size

    /** The texts of the first n rows' view id. */
    fun texts(list: RecyclerView, id: Int, n: Int) = (0 until n).map { row(list, it).findViewById<TextView>(id).text.toString() }

    /** Clicks the view that shows the text (a button bound in the layout). */
    fun click(activity: Activity, label: Int) {
        val text = activity.getString(label)
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        find(activity.window.decorView)!!.performClick()
    }

    /** Opens the picker of the view and takes its row at index. */
    fun pick(activity: Activity, id: Int, index: Int) {
        val before = ShadowDialog.getShownDialogs().size
        activity.findViewById<View>(id).performClick()
        waitFor { ShadowDialog.getShownDialogs().size > before }
        val list = rows(ShadowDialog.getShownDialogs().last().findViewById(R.id.recyclerview), index + 1)
        row(list, index).performClick()
    }

    /** The message of the alert shown last. */
    fun alertMessage() = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** The positive button of the alert shown last (AppCompat or platform), or null without one. */
    fun positive(): View? = dialog().let { if (it is AlertDialog) it.getButton(DialogInterface.BUTTON_POSITIVE) else (it as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE) }
            ?.takeIf { it.visibility == View.VISIBLE }
}
