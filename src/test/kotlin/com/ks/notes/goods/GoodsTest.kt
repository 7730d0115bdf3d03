package com.ks.notes.goods

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.GartenData
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Helpers of the goods and catalogue jobs. */
abstract class GoodsTest : AppTest() {

    /** What the home screen keeps of the current organisation: its categories, for the category tabs. */
    fun cacheGarten() {
        val categories = ArrayList(state.categories.filter { it.gartenId == 1 }.map { Category(it.id.toString(), it.name, false) })
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getGartenDao()
        Thread { dao.save(listOf(GartenData(1, categories, null, 2, "", 2, "Head Office", 3, 1, true, 0))) }.apply { start(); join() }
    }

    /** The texts of the data rows' views of that id (not of a list's trailing row, nor of data that a message hides). */
    fun texts(list: RecyclerView, id: Int) = (0 until minOf((list.adapter as? BaseRecyclerAdapter<*>)?.data?.size ?: Int.MAX_VALUE, list.adapter!!.itemCount)).mapNotNull { p ->
        row(list, p).findViewById<TextView>(id)?.text?.toString()
    }

    fun list(activity: Activity, id: Int = R.id.recyclerView): RecyclerView = activity.findViewById(id)

    /** Taps the location view and confirms the first repository, layer and drawer the picker offers. */
    fun chooseLocation(view: View) {
        view.performClick()
        val picker = dialog()
        waitFor { picker.findViewById<WheelView>(R.id.wv_district).adapter != null }
        picker.findViewById<View>(R.id.tv_confirm).performClick()
    }

    inline fun <reified T : Fragment> fragment(activity: Activity): T {
        waitFor { (activity as AppCompatActivity).supportFragmentManager.fragments.any { it is T && it.view != null } }
        return (activity as AppCompatActivity).supportFragmentManager.fragments.first { it is T } as T
    }

    /** Picks the category of that name in the category sheet the screen opened. */
    fun pickCategory(activity: Activity, name: String) {
        val sheet = fragment<app.checking.GardenCategoryFragment>(activity).requireView()
        val names = rows(sheet.findViewById(R.id.recyclerView), 1)
        waitFor { name in texts(names, R.id.tv_name) }
        row(names, texts(names, R.id.tv_name).indexOf(name)).performClick()
    }

    /** Answers the image picker the screen started with a picture file. */
    fun pickImage(activity: Activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val covers = list(activity)
        row(covers, covers.adapter!!.itemCount - 1).findViewById<View>(R.id.image).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        file.writeBytes(ByteArray(64) { it.toByte() })
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
