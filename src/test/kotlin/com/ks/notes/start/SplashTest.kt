package com.ks.notes.start

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ks.notes.AppTest
import com.ks.notes.login.LoginActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 1: start, version check, then Login or Main. */
class SplashTest : AppTest() {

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
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun forcedUpdateOffersOnlyTheUpdate() {
        state.newestVersion = "2.0.0"
        state.minVersion = "2.0.0"
        launch(SplashActivity::class.java)
        val dialog = updateDialog()
        assertNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE).takeIf { it.visibility == android.view.View.VISIBLE })
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }
}
