/*
 * Binds a phone number to an account. The user gets an SMS code through SMSSDK, and a 30-second
 * countdown blocks repeat requests. The user then submits the number, password and code as a form
 * to LoginViewModel.bindMobile. On success the returned token is saved and the app restarts into
 * MainActivity with a fresh task. The dialling zone and the number regex start as "86" and a fixed
 * pattern. They are replaced whenever ChoiceZoneActivity returns a ZoneData for request code 1.
 * The platform and uid intent extras must be present before bindMobile runs.
 */
package com.ks.notes.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.login.map.LoginViewModel
import app.state.LoadState
import app.util.PreferenceHelper

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.login.data.TokenVO
import com.ks.notes.login.data.ZoneData
import com.ks.notes.main.MainActivity

import kotlinx.android.synthetic.main.activity_bind_mobile.*

import okhttp3.FormBody

class BindMobileActivity : BaseActivity() {

    /**
     * Dialling code sent both to SMSSDK and in the bind form; the zone chooser overwrites it.
     */
    private var zone = "86"

    /**
     * Display name of the country, read from resources in onCreate and replaced by the chooser.
     */
    private var country = ""

    /**
     * Kotlin's Regex.matches needs the whole trimmed input to match. With the default rule,
     * "13812345678" passes, while "12812345678" and a 10-digit number fail. A chosen zone swaps in
     * its own rule.
     */
    private var mobileRule = "^1(3|5|7|8|4|9|6)\\d{9}"

    /**
     * Read from an intent extra; bindMobile dereferences it with !!, so it must be non-null by
     * then.
     */
    private var platform: String? = ""

    private var uid: String? = ""

    private lateinit var viewModel: LoginViewModel

    override fun getLayout() = R.layout.activity_bind_mobile

    /**
     * Runs for 30 s and ticks every second. While it runs, the button is disabled and shows the
     * whole seconds left; for example, 29999 ms shows "29". onFinish re-enables the button and
     * restores its label.
     */
    private val timer = object : CountDownTimer(1000 * 30, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_verification.isEnabled = false
            tv_verification.text = (millisUntilFinished / 1000).toString()
        }

        override fun onFinish() {
            tv_verification.isEnabled = true
            tv_verification.text = resources.getString(R.string.get_verification)
        }
    }

    override fun onCreate() {
        platform = intent.getStringExtra("android")
        uid = intent.getStringExtra("YOUR_WECHAT_APP_ID")

        viewModel =
            ViewModelProviders.of(this).get(LoginViewModel::class.java)
        country = resources.getString(R.string.chian)
        val countryFormat = resources.getString(R.string.country)
        // Fills the country and zone into the R.string.country pattern for the label.
        val startCountry = String.format(countryFormat, country, zone)
        tv_country.text = startCountry

        tv_country.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BindMobileActivity, ChoiceZoneActivity::class.java)
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1)
            }

        })

        tv_verification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mobile =
                    et_mobile.text?.let { it.trim() }.toString()
                // The countdown starts and a code is requested only when the number matches the
                // current zone's rule; otherwise a snackbar reports the error.
                if (Regex(mobileRule).matches(mobile)) {
                    timer.start()
                    requestVerificationCode(zone, mobile)

                } else {
                    Snackbar.make(
                        et_mobile,
                        resources.getString(R.string.error_mobile),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }

        })
    }


    /**
     * Checks that mobile, password and captcha are non-empty, in that order, and stops at the
     * first empty one. The zone regex is not applied here, only when a code is requested.
     */
    fun bindMobile(view: View) {
        val mobile = et_mobile.text?.let { it.trim() }.toString()
        val password =
            et_password.text?.let { it.trim() }.toString()
        val captcha =
            et_captcha.text?.let { it.trim() }.toString()
        if (mobile.isEmpty()) {
            showMessage(resources.getString(R.string.error_mobile), et_mobile)
            return
        }
        if (password.isEmpty()) {
            showMessage(resources.getString(R.string.password), et_password)
            return
        }

        if (captcha.isEmpty()) {
            showMessage(resources.getString(R.string.text_verification_code), et_captcha)
            return
        }

        val builder = FormBody.Builder()
        builder.add("platform", platform!!)
        builder.add("uid", uid!!)
        builder.add("zone", zone)
        builder.add("mobile", mobile)
        builder.add("password", password)
        builder.add("captcha", captcha)
        builder.add("device","android")
        // The push service's device id is sent along with the fixed "android" device values.
        builder.add("deviceId",getPushDeviceId())
        builder.add("deviceType","android")
        val body = builder.build()

        // Form fields are all set before the body is built and handed to the view model.
        submitBindRequest(body)
    }

    private fun getPushDeviceId(): String {
        val pushService = PushServiceFactory.getCloudPushService()
        return pushService.deviceId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser or any other request code leaves the zone, country and rule
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val zoneData = data?.getParcelableExtra<ZoneData>("zone_data")
            if (zoneData != null) {
                zone = zoneData.zone
                country = zoneData.country
                // The new rule takes effect the next time a code is requested.
                mobileRule = zoneData.rule
                val countryFormat = resources.getString(R.string.country)
                val startCountry = String.format(countryFormat, country, zone)
                tv_country.text = startCountry

            }
        }
    }


    /**
     * Observes the LiveData from bindMobile. LOADING shows the progress bar. ERROR hides it and
     * shows the resource message. On SUCCESS the token is stored only when the body's code is 0.
     * Any other code only hides the progress bar, with no message.
     */
    private fun submitBindRequest(body: FormBody) {
        viewModel.bindMobile(body).observe(this, object : Observer<Resource<BaseVO<TokenVO>>> {
            override fun onChanged(resource: Resource<BaseVO<TokenVO>>) {
                when (resource.status) {

                    LoadState.LOADING -> {
                        progress.visibility = View.VISIBLE
                    }
                    //已加载
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        resource.data?.let {
                            if (resource.data.code == 0) {
                                PreferenceHelper.putString(
                                    "token",
                                    resource.data.data.token!!
                                )

                                val mainIntent = Intent(this@BindMobileActivity, MainActivity::class.java)
                                // CLEAR_TASK with NEW_TASK removes this activity and the rest of
                                // the login stack, so Back cannot return to it.
                                mainIntent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(mainIntent)
                            }
                        }
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(resource.message, et_mobile)
                    }
                    else -> {
                    }

                }
            }
        })
    }


    /**
     * Registers a handler and then triggers the request. The handler must exist before
     * getVerificationCode so that it receives the result event. The handler unregisters itself on
     * its first event, so each click adds exactly one handler and it fires once.
     */
    private fun requestVerificationCode(
        code: String,
        phone: String
    ) {
        SMSSDK.registerEventHandler(object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                SMSSDK.unregisterEventHandler(this)
                // Only RESULT_COMPLETE counts as sent; every other result shows the failure text.
                val msg: String = if (result == SMSSDK.RESULT_COMPLETE) {
                    resources.getString(R.string.success_send_verification_code)
                } else {
                    resources.getString(R.string.send_verification_code_failure)
                }

                Snackbar.make(toolbar!!, msg, Snackbar.LENGTH_SHORT)
                    .show()
            }

        })
        // 触发操作
        SMSSDK.getVerificationCode(code, phone)
    }

    companion object
}
