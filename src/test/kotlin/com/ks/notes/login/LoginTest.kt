/*
 * Runs the sign-in and account screens end to end against the backend state the tests control. It
 * covers password and SMS-code login, WeChat and Alipay login, binding a mobile to a new WeChat
 * account, registering, resetting a password, choosing a dialling zone and asking for a code
 * again. Each test types into fields and clicks through small Activity extensions. It then waits
 * either for the next started intent or for a snackbar, because validation errors appear as
 * snackbars and successes as a start of MainActivity. SMS codes are read back through
 * SMSSDK.issuedCode for a zone and mobile. A login counts as successful when state.tokens maps the
 * stored token to the expected user id.
 */
package com.ks.notes.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceHelper
import backend.Backend
import cn.smssdk.SMSSDK
import com.ks.notes.AppTest
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.main.MainActivity
import com.ks.notes.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** Jobs 2-8: log in, register, reset the password, bind a mobile, choose the zone. */
class LoginTest : AppTest() {

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits until the screen shows a snackbar with the text of this string resource or this text. */
    private fun Activity.expectSnack(message: Any) {
        // A resource id is turned into its text, so callers can pass either; any other value is
        // compared as it is.
        val expected = if (message is Int) getString(message) else message
        var shown: String? = null
        waitFor {
            // Each poll advances the main looper by 300 ms so that posted snackbar work can run.
            // The last snackbar found in the view tree is taken as the newest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            shown = snacks(window.decorView).lastOrNull()
            shown == expected
        }
    }

    /**
     * Walks the view tree depth first and collects the text of every snackbar text view, in child
     * order.
     */
    private fun snacks(view: View): List<String> = when {
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { snacks(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun next(): Intent {
        var intent: Intent? = null
        // The intent is kept from inside the wait condition, so it is set by the time the wait
        // returns.
        waitFor { nextStarted()?.also { intent = it } != null }
        return intent!!
    }

    /**
     * An empty string means no token is stored; the refusal tests use this to show that the user
     * was left signed out.
     */
    private fun token() = PreferenceHelper.getString("token")

    /** Asks for an SMS code on this screen and types in the code that was sent. */
    private fun Activity.fillCode(zone: String, mobile: String, button: Int, field: Int) {
        // The code is issued after the click, so the wait polls until a code exists for that zone
        // and mobile, then types that same code.
        click(button)
        waitFor { SMSSDK.issuedCode(zone, mobile) != null }
        type(field, SMSSDK.issuedCode(zone, mobile))
    }

    /**
     * Launches a fresh login screen in its starting mode, fills mobile and password and submits;
     * the caller checks the outcome.
     */
    private fun passwordLogin(mobile: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.et_mobile, mobile)
        login.type(R.id.et_password, password)
        login.click(R.id.bt_login)
        return login
    }

    @Test
    fun passwordLogInStoresTokenAndOpensMain() {
        passwordLogin("13800000000", "123456")
        assertEquals(MainActivity::class.java.name, next().component?.className)
        // 13800000000 with 123456 belongs to user 1, so the stored token must map to id 1.
        assertEquals(1, state.tokens[token()])
    }

    @Test
    fun passwordLogInRefusals() {
        // Checked in turn: a wrong password gets the server's message, a seven-digit mobile fails
        // the local check, and an empty password is stopped before any request.
        passwordLogin("13800000000", "654321").expectSnack("Wrong mobile number or password")
        passwordLogin("1380000", "123456").expectSnack(R.string.mobile_error_tip)
        passwordLogin("13800000000", "").expectSnack(R.string.password_not_null)
        assertEquals("", token())
    }

    @Test
    fun logInAnsweredWithNoContentStaysOnTheScreen() {
        // Outage 204 makes the login answer come back with no content. The screen must still hide
        // its progress, open no screen and store no token.
        Backend.outage = 204
        val login = passwordLogin("13800000000", "123456")
        waitFor { login.findViewById<View>(R.id.progressLogin).visibility == View.GONE }
        assertNull(nextStarted())
        assertEquals("", token())
    }

    @Test
    fun smsCodeLogIn() {
        val login = launch(LoginActivity::class.java)
        // The toggle switches the form to SMS-code login.
        login.click(R.id.tv_toggle_login)
        login.type(R.id.et_mobile, "13900000000")
        // 13900000000 belongs to user 2, which the token check below relies on.
        login.fillCode("86", "13900000000", R.id.tv_verification_code, R.id.et_verification)
        login.expectSnack(R.string.get_code_success)
        login.click(R.id.bt_login)
        assertEquals(MainActivity::class.java.name, next().component?.className)
        assertEquals(2, state.tokens[token()])
    }

    @Test
    fun smsCodeLogInRefusals() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.tv_toggle_login)
        // A three-digit mobile is refused before any code is asked for, and a two-digit code is
        // refused locally before login.
        login.type(R.id.et_mobile, "139")
        login.click(R.id.tv_verification_code)
        login.expectSnack(R.string.mobile_error_tip)
        login.type(R.id.et_mobile, "13900000000")
        login.type(R.id.et_verification, "12")
        login.click(R.id.bt_login)
        login.expectSnack(R.string.login_code_hint)
        // A code issued for another phone is no good for this one.
        login.type(R.id.et_mobile, "13800000000")
        login.fillCode("86", "13800000000", R.id.tv_verification_code, R.id.et_verification)
        login.type(R.id.et_mobile, "13900000000")
        login.click(R.id.bt_login)
        login.expectSnack("Wrong verification code")
        assertEquals("", token())
    }

    /** Plays WeChat's part: its answer to the app's auth request reaches WXEntryActivity. */
    private fun weChatAnswers(code: String): Intent {
        // errCode 0 marks success in the WeChat SDK's responses, so the code is handed on as a
        // granted authorisation.
        val resp = SendAuth.Resp().apply { this.code = code; errCode = 0; state = "wechat_sdk_demo_test" }
        val args = MMessageActV2.Args().apply {
            targetPkgName = "com.ks.notes"
            targetClassName = WXEntryActivity::class.java.name
            content = "weixin://oauth"
            bundle = Bundle().also { resp.toBundle(it) }
        }
        // MMessageActV2.send starts the entry activity carrying the response. The captured intent
        // gets the wx_token_key extra and is launched as WXEntryActivity, and the intent that
        // activity starts in turn is returned.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args)
        val intent = next().putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        launch(WXEntryActivity::class.java, intent)
        return next()
    }

    @Test
    fun weChatLogInOfANewAccountAsksToBindAMobile() {
        launch(LoginActivity::class.java).click(R.id.bt_login_wechat)
        // An open id that no user has leads back to the login screen. Launched with that intent,
        // the login screen sends the user on to bind a mobile, passing the platform name and the
        // open id.
        val back = weChatAnswers("wx-user-7")
        assertEquals(LoginActivity::class.java.name, back.component?.className)
        launch(LoginActivity::class.java, back)
        val bind = next()
        assertEquals(BindMobileActivity::class.java.name, bind.component?.className)
        assertEquals("weixin", bind.getStringExtra("android"))
        assertEquals("wx-user-7", bind.getStringExtra("YOUR_WECHAT_APP_ID"))
    }

    @Test
    fun alipayLogInWithoutTheAlipayAppStaysOnTheScreen() {
        val login = launch(LoginActivity::class.java)
        // Progress is tracked by the network pool's completed task count. Once it grows, the
        // Alipay attempt has finished, and draining the main looper lets its result reach the
        // screen before the checks.
        val io = AppExecutors.instance.networkIO() as ThreadPoolExecutor
        val done = io.completedTaskCount
        login.click(R.id.bt_login_alipay)
        waitFor(30_000) { io.completedTaskCount > done }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextStarted())
        assertEquals("", token())
    }

    /**
     * Opens the bind screen as a new WeChat login reaches it: platform weixin and open id
     * wx-user-7.
     */
    private fun bindScreen() = launch(BindMobileActivity::class.java, Intent().putExtra("android", "weixin").putExtra("YOUR_WECHAT_APP_ID", "wx-user-7"))

    @Test
    fun bindMobileToANewWeChatAccount() {
        val bind = bindScreen()
        bind.type(R.id.et_mobile, "13700000000")
        bind.fillCode("86", "13700000000", R.id.tv_verification, R.id.et_captcha)
        bind.type(R.id.et_password, "secret7")
        bind.click(R.id.bt_bind)
        // Binding creates a user with this mobile, signs that user in and records the WeChat open
        // id on the new user.
        assertEquals(MainActivity::class.java.name, next().component?.className)
        val user = state.users.first { it.mobile == "13700000000" }
        assertEquals(user.id, state.tokens[token()])
        assertEquals("wx-user-7", user.wxOpenId)
        // The bound account now logs in with WeChat at once.
        launch(LoginActivity::class.java, Intent().putExtra("YOUR_WECHAT_APP_ID", "wx-user-7").putExtra("1e9a7539d2baef6cfd795c2c8159a5aa", 0))
        assertEquals(MainActivity::class.java.name, next().component?.className)
    }

    @Test
    fun bindMobileRefusals() {
        val bind = bindScreen()
        // Bind checks run in this order: the mobile first (for both the code button and bind),
        // then the password, then the code.
        bind.click(R.id.tv_verification)
        bind.expectSnack(R.string.error_mobile)
        bind.click(R.id.bt_bind)
        bind.expectSnack(R.string.error_mobile)
        bind.type(R.id.et_mobile, "13700000000")
        bind.click(R.id.bt_bind)
        bind.expectSnack(R.string.password)
        bind.type(R.id.et_password, "secret7")
        bind.click(R.id.bt_bind)
        bind.expectSnack(R.string.text_verification_code)
        // A wrong code keeps the user on the screen, unbound.
        bind.type(R.id.et_captcha, "000000")
        bind.click(R.id.bt_bind)
        // The progress view shows while the wrong code is checked and hides afterwards. No token
        // is stored and no user gains the open id.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.progress).visibility)
        waitFor { bind.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals("", token())
        assertNull(state.users.firstOrNull { it.wxOpenId == "wx-user-7" })
    }

    /**
     * RegisterActivity serves both registration and password reset; the link clicked on the login
     * screen decides which, through the intent it starts.
     */
    private fun registerScreen(forgot: Boolean): RegisterActivity {
        launch(LoginActivity::class.java).click(if (forgot) R.id.tv_forgot_password else R.id.tv_register)
        return launch(RegisterActivity::class.java, next())
    }

    /**
     * Fills the mobile, a freshly issued code and the same password twice, so that only the
     * protocol tick is left.
     */
    private fun RegisterActivity.fill(mobile: String, password: String) {
        type(R.id.et_call_phone_number, mobile)
        fillCode("86", mobile, R.id.tv_captcha, R.id.et_captcha)
        type(R.id.et_password, password)
        type(R.id.et_confirm_password, password)
    }

    @Test
    fun registerThenLogIn() {
        val register = registerScreen(false)
        assertEquals(register.getString(R.string.register), register.text(R.id.tv_register_title))
        // The protocol link opens a WebView on the bundled userProtocol.html asset.
        register.click(R.id.tv_protocol_desc)
        val protocol = launch(UserProtocolActivity::class.java, next())
        assertEquals("file:///android_asset/userProtocol.html", shadowOf(protocol.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        register.fill("13700000000", "secret7")
        // The agreement box starts unticked, so it must be clicked before registering.
        register.click(R.id.iv_agree_protocol)
        register.click(R.id.bt_register)
        assertEquals(MainActivity::class.java.name, next().component?.className)
        // The new user is stored with the chosen password, which then works for password login.
        assertEquals("secret7", state.users.first { it.mobile == "13700000000" }.password)
        passwordLogin("13700000000", "secret7")
        assertEquals(MainActivity::class.java.name, next().component?.className)
    }

    @Test
    fun registerRefusals() {
        val register = registerScreen(false)
        // Register checks run in this order: mobile, code, a password of at least six characters
        // (12345 has five), a matching confirmation, the agreement, and only then the server's
        // duplicate check against user 1's mobile.
        register.click(R.id.tv_captcha)
        register.expectSnack(R.string.fill_in_the_correct_phone_number)
        register.click(R.id.bt_register)
        register.expectSnack(R.string.fill_in_the_correct_phone_number)
        register.type(R.id.et_call_phone_number, "13800000000")
        register.click(R.id.bt_register)
        register.expectSnack(R.string.fill_in_the_correct_verification_code)
        register.type(R.id.et_captcha, "123456")
        register.type(R.id.et_password, "12345")
        register.click(R.id.bt_register)
        register.expectSnack(R.string.at_least_six_characters)
        register.type(R.id.et_password, "123456")
        register.type(R.id.et_confirm_password, "123457")
        register.click(R.id.bt_register)
        register.expectSnack(R.string.confirm_password)
        register.fill("13800000000", "123456")
        register.click(R.id.bt_register)
        register.expectSnack(R.string.not_agree_desc)
        register.click(R.id.iv_agree_protocol)
        register.click(R.id.bt_register)
        register.expectSnack("This mobile number is registered already")
        assertEquals("", token())
    }

    @Test
    fun resetForgottenPassword() {
        val reset = registerScreen(true)
        // In reset mode the title reads the forgetpassword text. After the reset, the old password
        // 123456 is refused and the new one logs in.
        assertEquals(reset.getString(R.string.forgetpassword), reset.text(R.id.tv_register_title))
        reset.fill("13800000000", "newpass1")
        reset.click(R.id.bt_register)
        assertEquals(MainActivity::class.java.name, next().component?.className)
        passwordLogin("13800000000", "123456").expectSnack("Wrong mobile number or password")
        passwordLogin("13800000000", "newpass1")
        assertEquals(MainActivity::class.java.name, next().component?.className)
    }

    @Test
    fun resetPasswordOfAnUnknownMobileIsRefused() {
        val reset = registerScreen(true)
        // 13600000000 has no account, so the server refuses the reset and no token is stored.
        reset.fill("13600000000", "newpass1")
        reset.click(R.id.bt_register)
        reset.expectSnack("No account has this mobile number")
        assertEquals("", token())
    }

    @Test
    fun chosenZoneRuleChecksTheMobile() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.tv_zone)
        val pick = next()
        val zones = launch(ChoiceZoneActivity::class.java, pick)
        val list = zones.findViewById<RecyclerView>(R.id.recyclerView)
        // The zone list loads three entries. Measuring and laying out creates the view holders, so
        // the row at index 1 can be clicked, and that click finishes the picker.
        waitFor { list.adapter!!.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(zones.isFinishing)
        // Back without a pick keeps the zone.
        shadowOf(login).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertEquals("China +86", login.text(R.id.tv_zone))
        // Delivering the picker's own result switches the label to the chosen zone.
        shadowOf(login).receiveResult(pick, shadowOf(zones).resultCode, shadowOf(zones).resultIntent)
        assertEquals("Hong Kong +852", login.text(R.id.tv_zone))
        login.click(R.id.tv_toggle_login)
        // Under zone 852 the 11-digit mobile fails the check, while the 8-digit 51234567 passes
        // and gets a code issued for 852.
        login.type(R.id.et_mobile, "13800000000")
        login.click(R.id.tv_verification_code)
        login.expectSnack(R.string.mobile_error_tip)
        login.type(R.id.et_mobile, "51234567")
        login.click(R.id.tv_verification_code)
        waitFor { SMSSDK.issuedCode("852", "51234567") != null }
        assertNotNull(SMSSDK.issuedCode("852", "51234567"))
    }

    /** Asks for a code, then once more after the countdown: the second answer shows one message. */
    private fun Activity.codeAgainShowsOneMessage(mobileField: Int, button: Int) {
        SMSSDK.unregisterAllEventHandler() // as in a new process: no handler is left from earlier screens
        type(mobileField, "13800000000")
        click(button)
        // Idling 31 seconds runs the resend countdown out, so the button can be pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        var snacks = 0
        // Counts each child added directly to the content frame that holds a snackbar text, so a
        // message shown twice would count as two.
        findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { if (child.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null) snacks++ }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        click(button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Exactly one snackbar must follow the second request.
        assertEquals(1, snacks)
    }

    @Test
    fun codeRequestedAgainShowsItsResultOnce() {
        // The same check runs on the login screen in code mode, on registration and on the bind
        // screen, each with its own mobile field and code button.
        launch(LoginActivity::class.java).apply { click(R.id.tv_toggle_login) }.codeAgainShowsOneMessage(R.id.et_mobile, R.id.tv_verification_code)
        registerScreen(false).codeAgainShowsOneMessage(R.id.et_call_phone_number, R.id.tv_captcha)
        bindScreen().codeAgainShowsOneMessage(R.id.et_mobile, R.id.tv_verification)
    }
}
