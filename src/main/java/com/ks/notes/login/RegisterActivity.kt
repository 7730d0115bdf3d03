/*
 * Runs the phone sign-up screen, which doubles as a password-reset screen when started with the
 * is_forget_password extra. The user can pick a dial zone through ChoiceZoneActivity, which also
 * replaces the phone-number rule. The captcha button asks SMSSDK to send a code and locks itself
 * for 30 seconds. confirmRegister then checks the fields and posts a form through
 * LoginFlagViewModel. A reply with code 0 and a token stores the token and opens MainActivity in a
 * fresh task.
 */
package com.ks.notes.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.login.map.LoginFlagViewModel
import app.state.LoadState
import app.util.PreferenceHelper

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.login.data.ZoneData
import com.ks.notes.main.MainActivity

import kotlinx.android.synthetic.main.activity_register.*

import okhttp3.FormBody

class RegisterActivity : AppCompatActivity() {

    private var passwordVisible = false
    /**
     * Only checked in register mode: confirmRegister skips the agreement check when forgetPassword
     * is true.
     */
    private var protocolAgreed = false
    private var forgetPassword = false
    private lateinit var viewModel: LoginFlagViewModel
    /**
     * Sent as the zone form field and passed to SMSSDK. It is replaced, together with country and
     * phoneRegex, when a zone is picked.
     */
    private var zone = "86"
    private var country = ""
    private val choiceZoneRequestCode = 1
    /**
     * Checked with matches, so the whole trimmed number must fit. With the default rule,
     * 13812345678 passes (1, then 3, then nine digits), but 1381234567 and 12812345678 fail.
     * onActivityResult swaps in the chosen zone's rule.
     */
    private var phoneRegex = "^1(3|5|7|8|4|9|6)\\d{9}"

    /**
     * Ticks every second for 30 s, keeping the captcha button disabled and showing the whole
     * seconds left by integer division, e.g. 15400 ms shows 15. onFinish re-enables the button
     * with its normal label.
     */
    private val captchaTimer = object : CountDownTimer(30000, 1000) {

        override fun onFinish() {
            tv_captcha.isEnabled = true
            tv_captcha.text = resources.getString(R.string.get_captcha)
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_captcha.isEnabled = false
            tv_captcha.text = (millisUntilFinished / 1000).toString()
        }
    }

    /**
     * Each tap flips the agreement flag and swaps the checkbox image to match.
     */
    fun agreeProtocol(view: View) {
        protocolAgreed = !protocolAgreed
        iv_agree_protocol.setImageResource(if (protocolAgreed) R.mipmap.agree else R.mipmap.agree_unselected)
    }

    fun choiceCountry(view: View) {
        startActivityForResult(Intent(this, ChoiceZoneActivity::class.java), choiceZoneRequestCode)
    }

    /**
     * Checks the fields in order and stops at the first failure with a snackbar. The phone must
     * match the current zone rule, the captcha must be exactly six digits, the trimmed password at
     * least six characters, and the confirmation equal to it. Agreement is then required unless
     * resetting. Only after all checks pass is the form built and submitted.
     */
    fun confirmRegister(view: View) {
        val phoneNumber = et_call_phone_number.text.toString().trim()
        if (!phoneNumber.matches(phoneRegex.toRegex())) {
            Snackbar.make(toolbar, resources.getString(R.string.fill_in_the_correct_phone_number), Snackbar.LENGTH_SHORT).show()
            return
        }
        val captcha = et_captcha.text.toString().trim()
        if (!captcha.matches("\\d{6}".toRegex())) {
            Snackbar.make(toolbar, resources.getString(R.string.fill_in_the_correct_verification_code), Snackbar.LENGTH_SHORT).show()
            return
        }
        val password = et_password.text.toString().trim()
        if (password.length < 6) {
            Snackbar.make(toolbar, resources.getString(R.string.at_least_six_characters), Snackbar.LENGTH_SHORT).show()
            return
        }
        val confirmPassword = et_confirm_password.text.toString().trim()
        if (password != confirmPassword) {
            Snackbar.make(toolbar, resources.getString(R.string.confirm_password), Snackbar.LENGTH_SHORT).show()
            return
        }

        if (!protocolAgreed && !forgetPassword) {
            Snackbar.make(toolbar, resources.getString(R.string.not_agree_desc), Snackbar.LENGTH_SHORT).show()
            return
        }

        // Besides the credentials, the form carries fixed device labels and the push service's
        // device ID.
        val body = FormBody.Builder().add("zone", zone)
            .add("mobile", phoneNumber)
            .add("password", password)
            .add("captcha", captcha)
            .add("device", "android")
            .add("deviceType", "android")
            .add("deviceId", getPushDeviceId())
            .build()
        submitRegister(body)
    }

    fun getPushDeviceId(): String {
        val pushService = PushServiceFactory.getCloudPushService()
        return pushService.deviceId
    }

    /**
     * Fills the country line from the format string with the default country and zone, and wires
     * the captcha button. A valid number starts the countdown and the SMS request together,
     * whether or not the request later succeeds; an invalid one only shows a snackbar.
     */
    fun initCountryAndCaptcha() {
        country = resources.getString(R.string.chian)
        var desc = resources.getString(R.string.country)
        desc = String.format(desc, country, zone)
        tv_country_zone.text = desc
        tv_captcha.setOnClickListener {
            val phoneNumber = et_call_phone_number.text.toString().trim()
            if (phoneNumber.matches(phoneRegex.toRegex())) {
                captchaTimer.start()
                requestCaptcha(zone, phoneNumber)
            } else {
                Snackbar.make(toolbar, resources.getString(R.string.fill_in_the_correct_phone_number), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a zone-picker result with RESULT_OK and a zone_data extra changes anything.
        // Cancelling keeps the previous zone, country and rule.
        if (requestCode == choiceZoneRequestCode && resultCode == RESULT_OK) {
            val choiceData = data?.getParcelableExtra<ZoneData>("zone_data")
            if (choiceData != null) {
                zone = choiceData.zone
                country = choiceData.country
                phoneRegex = choiceData.rule
                var desc = resources.getString(R.string.country)
                desc = String.format(desc, country, zone)
                tv_country_zone.text = desc
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Must be read before setupToolbar, which uses it to choose the title.
        forgetPassword = intent.getBooleanExtra("is_forget_password", false)
        initCountryAndCaptcha()
        setupToolbar()
        viewModel = ViewModelProviders.of(this).get(LoginFlagViewModel::class.java)
    }

    /**
     * The toolbar's home button just closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun protocolDesc(view: View) {
        startActivity(Intent(this, UserProtocolActivity::class.java))
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        tv_register_title.text = if (forgetPassword) resources.getString(R.string.forgetpassword) else resources.getString(R.string.register)
    }

    /**
     * Only et_password switches between shown and masked; the confirmation field keeps its state.
     * Changing the transformation moves the cursor, so setSelection puts it back at the end of the
     * trimmed text.
     */
    fun togglePasswrdkVisibleStatu(view: View) {
        passwordVisible = !passwordVisible
        iv_password_visible.setImageResource(if (passwordVisible) R.mipmap.password_visible else R.mipmap.password_invisible)
        et_password.transformationMethod = if (passwordVisible) HideReturnsTransformationMethod.getInstance() else {
            PasswordTransformationMethod.getInstance()
        }
        et_password.setSelection(et_password.text.toString().trim().length)
    }

    /**
     * Registers a handler that unregisters itself at its first event and shows a success or
     * failure snackbar depending on whether the result is RESULT_COMPLETE. Then asks SMSSDK to
     * send the code to this zone and number.
     */
    private fun requestCaptcha(zone: String, phone: String) {
        SMSSDK.registerEventHandler(object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                SMSSDK.unregisterEventHandler(this)
                val message = if (result == SMSSDK.RESULT_COMPLETE) {
                    resources.getString(R.string.catpcha_success)
                } else {
                    resources.getString(R.string.captcha_failure)
                }
                Snackbar.make(toolbar, message, Snackbar.LENGTH_SHORT).show()
            }
        })
        SMSSDK.getVerificationCode(zone, phone)
    }

    /**
     * Each call observes the LiveData that loginByFlag returns for this body, with forgetPassword
     * passed through. LOADING shows the spinner, ERROR hides it and shows the message, and SUCCESS
     * hides it before the reply is examined.
     */
    fun submitRegister(body: FormBody) {
        viewModel.loginByFlag(body, forgetPassword).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    Snackbar.make(toolbar, it.message!!, Snackbar.LENGTH_SHORT).show()
                }
                LoadState.SUCCESS -> {
                    val tokenVO = it.data
                    progress.visibility = View.GONE
                    // Code 0 counts as success: the token is saved under the key token, and
                    // MainActivity starts with CLEAR_TASK and NEW_TASK, which empties the current
                    // task, this screen included. Any other code, or a missing reply, shows the
                    // server's msg when there is one.
                    if (tokenVO != null && tokenVO.code == 0) {
                        // A reply without a token signs no one in: back to the log-in screen.
                        val token = tokenVO.data.token ?: return@Observer finish()
                        PreferenceHelper.putString("token", token)
                        val mainIntent = Intent(this@RegisterActivity, MainActivity::class.java)
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(mainIntent)
                    } else {
                        tokenVO?.msg?.let { Snackbar.make(toolbar, it, Snackbar.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

}
