package com.ks.notes.home

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Helpers of the home, organisation and personal jobs. */
abstract class HomeTest : AppTest() {

    /** The home screen of a signed-in user on first start (no repository chosen yet), once its header shows the organisation and its loads are done. */
    fun home(userId: Int = 1): MainActivity {
        signIn(userId, repoId = 0)
        val main = launch(MainActivity::class.java)
        waitFor { header(main).findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        settle()
        return main
    }

    fun header(main: MainActivity): View = main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)

    fun drawerItem(main: MainActivity, id: Int) {
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
    }

    /** Answers the image picker the screen started with a picture file. */
    fun pickImage(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        file.writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mOQ63j6HxkzkC4AAE3PKKGLmlI7AAAAAElFTkSuQmCC"))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun texts(list: RecyclerView, id: Int) = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { p ->
        row(list, p).findViewById<TextView>(id)?.text?.toString()
    }

    /** The positive button of the alert shown last (AppCompat or platform). */
    fun positive(): View = dialog().let {
        if (it is AlertDialog) it.getButton(DialogInterface.BUTTON_POSITIVE) else (it as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
    }
}
