/*
 * Launches the splash screen under different sign-in states and backend versions, then checks
 * which screen it starts next or which update dialog it shows. state.newestVersion and
 * state.minVersion set what the version check returns. A newer version alone gives an update the
 * user can put off. A minimum version equal to the newest forces the update. nextScreen() and
 * updateDialog() wait for the started intent or the latest AlertDialog. The download tests use the
 * external apk folder and Backend.outage to check which file is installed and what follows a
 * failed download.
 */
package com.ks.notes.start

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util.Md5Util
import backend.Backend
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.login.LoginActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 1: start, version check, then Login or Main. */
class SplashTest : AppTest() {

    /**
     * Keeps the class name of the first started intent that has a component, so the test can
     * compare it with the expected screen.
     */
    private fun nextScreen(): String? {
        var name: String? = null
        waitFor { nextStarted()?.component?.className?.also { name = it } != null }
        return name
    }

    private fun updateDialog(): AlertDialog {
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun withoutTokenOpensLogin() {
        launch(SplashActivity::class.java)
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun withTokenOpensMain() {
        signIn()
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextScreen())
    }

    @Test
    fun optionalUpdateCanBePutOff() {
        state.newestVersion = "1.3.0"
        launch(SplashActivity::class.java)
        // The positive button puts the optional update off, and start-up continues to Login as it
        // would without an update.
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun forcedUpdateOffersOnlyTheUpdate() {
        state.newestVersion = "2.0.0"
        state.minVersion = "2.0.0"
        launch(SplashActivity::class.java)
        val dialog = updateDialog()
        // A forced update hides its positive button, leaving only the negative one, labelled
        // Update now.
        assertNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE).takeIf { it.visibility == android.view.View.VISIBLE })
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }

    private fun forcedUpdate(version: String): SplashActivity {
        state.newestVersion = version
        state.minVersion = version
        return launch(SplashActivity::class.java)
    }

    @Test
    fun updateInstallsTheDownloadedPackageNotAnOlderOne() {
        val splash = forcedUpdate("2.0.0")
        val dir = splash.getExternalFilesDir("apk")!!
        (1..5).forEach { File(dir, "older-$it.apk").apply { writeText("package $it"); setLastModified(1_000_000_000_000L) } }
        // Package installs are allowed so that the update goes on to start the installer.
        shadowOf(splash.packageManager).setCanRequestPackageInstalls(true)
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        var install: Intent? = null
        waitFor { nextStarted()?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The installed file is named by the MD5 of the download URL plus .apk, which sets it
        // apart from the older files.
        assertEquals(Md5Util.md5(Backend.url + "files/notes-2.0.0.apk") + ".apk", install!!.data!!.lastPathSegment)
    }

    @Test
    fun failedDownloadClosesTheProgressAndOffersToTryAgain() {
        forcedUpdate("2.0.0")
        val update = updateDialog()
        Backend.outage = 503
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        var progress: Dialog? = null
        // The progress dialog is recognised by its progress view.
        waitFor { ShadowDialog.getShownDialogs().find { it.findViewById<View>(R.id.progress) != null }?.also { progress = it } != null }
        // The 503 makes the download fail. The progress dialog must close, and another dialog must
        // take its place as the latest.
        waitFor { !progress!!.isShowing && ShadowDialog.getLatestDialog() !== progress }
        Backend.outage = 0
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Once the outage ends, the update can be started again and the dialog still offers Update
        // now.
        waitFor { updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE)?.text == "Update now" }
    }
}
