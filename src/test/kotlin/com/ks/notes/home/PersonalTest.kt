/*
 * Drives the signed-in user's own screens and checks the results both on screen and in the shared
 * backend state. It covers editing the nickname and avatar, binding and unbinding WeChat and
 * Alipay, the settings page's cache size and version, logging out and leaving the app. Each test
 * reaches its screen through the home drawer or by launching the activity directly. Requests
 * finish off the main thread, so the tests wait with waitFor before asserting. Changes are read
 * back through state.user(1), state.tokens and local preferences, so each test checks what was
 * stored and not only what was shown.
 */
package com.ks.notes.home

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.db.AppDatabase
import com.ks.notes.login.LoginActivity
import com.ks.notes.manager.SettingActivity
import com.ks.notes.manager.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

/** Jobs 44-48: own profile, account binding, cache and version, log out, exit. */
class PersonalTest : HomeTest() {

    /**
     * Opens home, picks the settings item in the drawer and returns the SettingActivity that this
     * start produced.
     */
    private fun settings(): SettingActivity {
        val main = home()
        drawerItem(main, R.id.menu_settings)
        return next(SettingActivity::class.java)
    }

    /**
     * A binding row counts as bound when its label reads the unbind text, which the settings
     * screen shows for an account that is already linked.
     */
    private fun bound(a: SettingActivity, id: Int) = a.findViewById<TextView>(id).text == a.getString(R.string.app_setting_unbind)

    @Test
    fun editOwnProfile() {
        val main = home()
        drawerItem(main, R.id.menu_user_profile)
        val profile = next(UserProfileActivity::class.java)
        val nick = profile.findViewById<EditText>(R.id.et_nick_name)
        // The profile loads asynchronously; user 1 starts as Admin and, as the next lines check,
        // with exactly one role row.
        waitFor { nick.text.toString() == "Admin" }
        val roles = rows(profile.findViewById<RecyclerView>(R.id.recyclerView), 1)
        assertEquals(listOf("Manager"), texts(roles, R.id.tv_role))
        assertEquals(listOf("Office"), texts(roles, R.id.tv_group_name))

        nick.setText("Boss")
        // The keyboard's send action is what submits the nickname, so the wait is on the backend
        // record rather than on the field.
        nick.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor { state.user(1).username == "Boss" }

        // A fresh launch shows that the new name comes back from the server, not from the edited
        // field.
        val again = launch(UserProfileActivity::class.java)
        waitFor { again.findViewById<EditText>(R.id.et_nick_name).text.toString() == "Boss" }
        // Storage permission is granted before the avatar is tapped, so that the image picker can
        // open.
        grantStorage()
        again.findViewById<View>(R.id.civ_icon).performClick()
        pickImage(again)
        waitFor { state.user(1).headImg.isNotEmpty() }
        // The stored avatar is a full URL. With the ks.oss.prefix system property stripped, it
        // must be a key under img/avatar/, and fetching it must return bytes, so the upload really
        // reached storage.
        assertTrue(state.user(1).headImg.removePrefix(System.getProperty("ks.oss.prefix")).startsWith("img/avatar/"))
        assertTrue(java.net.URL(state.user(1).headImg).readBytes().isNotEmpty())
        assertEquals("Boss", state.user(1).username)
    }

    @Test
    fun bindAndUnbindWechatAndAlipay() {
        // WeChat hands its code back to the settings screen, which binds it
        signIn()
        val wechat = launch(SettingActivity::class.java, Intent().putExtra("YOUR_WECHAT_APP_ID", "wx-open-1"))
        // The open id in the launch intent is bound as soon as the screen starts, with no click.
        waitFor { bound(wechat, R.id.tv_bind_wechart) }
        assertEquals("wx-open-1", state.user(1).wxOpenId)
        wechat.findViewById<View>(R.id.tv_bind_wechart).performClick()
        // Unbinding asks for confirmation first; only the dialog's positive button sends the
        // request.
        positive().performClick()
        waitFor { !bound(wechat, R.id.tv_bind_wechart) }
        assertNull(state.user(1).wxOpenId)

        // Setting aliUid directly on the backend record makes the next settings screen read Alipay
        // as already bound.
        state.user(1).aliUid = "2088001"
        val alipay = settings()
        waitFor { bound(alipay, R.id.tv_bind_aplipay) }
        alipay.findViewById<View>(R.id.tv_bind_aplipay).performClick()
        positive().performClick()
        waitFor { !bound(alipay, R.id.tv_bind_aplipay) }
        assertNull(state.user(1).aliUid)

        // without the Alipay app its authorisation binds nothing
        val io = AppExecutors.instance.networkIO() as ThreadPoolExecutor
        // Counting the network pool's completed tasks gives a point to wait for. Once the count
        // grows, the authorisation attempt has run, and the main looper is then drained so that
        // its result is handled before the check.
        val done = io.completedTaskCount
        alipay.findViewById<View>(R.id.tv_bind_aplipay).performClick()
        positive().performClick()
        waitFor(30_000) { io.completedTaskCount > done }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(state.user(1).aliUid)

        // binding WeChat sends the user to WeChat
        alipay.findViewById<View>(R.id.tv_bind_wechart).performClick()
        positive().performClick()
        waitFor { alipay.isFinishing }
    }

    @Test
    fun clearCacheAndSeeVersion() {
        // 2048 bytes in the cache directory show as 2.00K, that is 2048 / 1024 with two decimals.
        // Clearing brings the label to 0K at once, with no wait.
        File(RuntimeEnvironment.getApplication().cacheDir, "page.bin").writeBytes(ByteArray(2048))
        val settings = settings()
        // The version text is filled asynchronously, so it signals that the screen has loaded its
        // data.
        waitFor { settings.findViewById<TextView>(R.id.tv_version).text == "V 1.2.4" }
        assertEquals("13800000000", settings.findViewById<TextView>(R.id.tv_mobile).text.toString())
        assertEquals("2.00K", settings.findViewById<TextView>(R.id.tv_cache).text.toString())
        settings.findViewById<View>(R.id.ll_clean_cache).performClick()
        assertEquals("0K", settings.findViewById<TextView>(R.id.tv_cache).text.toString())
    }

    @Test
    fun logOut() {
        val settings = settings()
        val db = AppDatabase.getInstance(settings)
        // Waiting for any version text makes sure loading has finished before logout is pressed.
        waitFor { settings.findViewById<TextView>(R.id.tv_version).text.isNotEmpty() }
        settings.findViewById<View>(R.id.tv_logout).performClick()
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        // Logout must open the login screen, reset token and garten_id in preferences, empty the
        // local garten table and drop every server token of user 1.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("", PreferenceHelper.getString("token"))
        assertEquals(0, PreferenceHelper.getInt("garten_id"))
        var gartens = -1
        // The DAO query runs on its own thread and is joined, which keeps the database call off
        // the main thread and makes the count it wrote visible here.
        Thread { gartens = db.getGartenDao().loadGartens().size }.apply { start(); join() }
        assertEquals(0, gartens)
        assertFalse(state.tokens.containsValue(1))
    }

    @Test
    fun exitTheApp() {
        val main = home()
        // Tapping the hint and confirming the dialog must finish the main activity.
        main.findViewById<View>(R.id.tv_hint).performClick()
        positive().performClick()
        waitFor { main.isFinishing }
    }

    @Test
    fun refusals() {
        // a blank nickname is not sent
        val main = home()
        drawerItem(main, R.id.menu_user_profile)
        val profile = next(UserProfileActivity::class.java)
        val nick = profile.findViewById<EditText>(R.id.et_nick_name)
        // Waiting for any text means the profile has loaded, so the load cannot overwrite the
        // blank entry typed next.
        waitFor { nick.text.isNotEmpty() }
        nick.setText("  ")
        nick.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // Checked at once: the name of user 1 is still Admin.
        assertEquals("Admin", state.user(1).username)

        // a WeChat account bound to someone else is refused
        state.user(2).wxOpenId = "wx-taken"
        // Launching with the open id already held by user 2 must show the refusal and leave user 1
        // unbound.
        val settings = launch(SettingActivity::class.java, Intent().putExtra("YOUR_WECHAT_APP_ID", "wx-taken"))
        shows(settings, "This account is bound to another user")
        assertNull(state.user(1).wxOpenId)
    }
}
