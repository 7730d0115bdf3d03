/*
 * Drives the login screen: the trimmed phone number must match the current zone's pattern, then an
 * SMS code or a password is added to a form body with the push device id, and requestLogin sends
 * it through LoginByTypeViewModel and routes on the reply. Third-party logins take the same path:
 * Alipay authorization runs on a background executor and hands its uid back on the main thread,
 * while a code in the launch intent is sent from onCreate as platform "weixin". Zone code, country
 * name and mobile pattern are shared state, set by updateZoneText and replaced by
 * onActivityResult.
 */
package com.ks.notes.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alipay.sdk.app.AuthTask
import com.google.android.material.snackbar.Snackbar
import app.core.MainApplication
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.login.data.TokenVO
import com.ks.notes.login.data.ZoneData
import app.login.map.LoginByTypeViewModel
import app.login.map.LoginType
import com.ks.notes.main.MainActivity
import app.state.LoadState
import app.util.AuthResult
import app.util.PreferenceHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.FormBody

/**
 * 登陆 注册页面
 */
class LoginActivity : AppCompatActivity() {

    /**
     * 登录类型 短信登录 密码登录
     */
    var isSmsLogin = false

    /**
     * 密码是否可见
     */
    var isPasswordVisible = false

    /**
     * Assigned in onCreate; every login path goes through requestLogin, which depends on it.
     */
    lateinit var viewModel: LoginByTypeViewModel

    private val ZONE_REQUEST_CODE = 1

    /**
     * Dial code sent as "zone" with SMS login and passed to SMSSDK; it starts at 86 and changes
     * only when a zone is picked in ChoiceZoneActivity.
     */
    var zoneCode = "86"
    var countryName = ""

    /**
     * Checked with matches(), so the whole trimmed input must fit: "13812345678" passes (1, then
     * 3, then nine digits), "12812345678" fails on the second digit, and a 10-digit number fails
     * on length.
     */
    var mobileRule = "^1(3|5|7|8|4|9|6)\\d{9}"

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets callers start this screen without an activity context; CLEAR_TASK
            // drops the existing back stack, so login becomes the only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    //获取deviceId
    fun getPushDeviceId(): String = PushServiceFactory.getCloudPushService().deviceId

    //30秒倒计时
    private val count = 30L * 1000L * 1L
    private val countInterval = 1000L * 1L
    /**
     * Runs 30 s with 1 s ticks; the code button stays disabled and shows whole seconds left (29500
     * ms / 1000 shows "29") until onFinish re-enables it with its label.
     */
    private val countDownTimer = object : CountDownTimer(count, countInterval) {
        override fun onTick(millisUntilFinished: Long) {
            tv_verification_code.isEnabled = false
            tv_verification_code.text = "${millisUntilFinished / 1000L}"
        }

        override fun onFinish() {
            tv_verification_code.isEnabled = true
            tv_verification_code.text = resources.getString(R.string.get_code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Fills tv_zone with the default country and the 86 code before any input.
        updateZoneText()
        viewModel = ViewModelProviders.of(this).get(LoginByTypeViewModel::class.java)
        val code: String? = intent.getStringExtra("YOUR_WECHAT_APP_ID")
        var errorCode: Int = intent.getIntExtra("1e9a7539d2baef6cfd795c2c8159a5aa", -1)
        // Only a launch intent with a non-empty code and error code 0 starts a platform login at
        // once; otherwise the screen waits for input.
        if (!code.isNullOrEmpty() && errorCode == 0) {
            // run ends with build(), so body is already a FormBody here.
            val body = FormBody.Builder().run {
                add("platform", "weixin")
                add("uid", code)
                add("deviceId", getPushDeviceId())
                add("deviceType", "android")
                build()
            }
            requestLogin(body, LoginType.PLATFORM)
        }
    }

    /**
     * 获取验证码
     */
    fun getCaptcha(view: View) {
        val mobile = et_mobile.text.toString().trim()
        if (mobile.matches(Regex(mobileRule))) {
            // The countdown starts before the SDK answers, so the button is locked even when
            // sending fails.
            countDownTimer.start()
            sendVerificationCode(zoneCode, mobile)
        } else {
            Snackbar.make(et_mobile, resources.getString(R.string.mobile_error_tip), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * 注册
     * 注册和忘记密码共用页面
     */
    fun register(view: View) {
        val intent = Intent(this, RegisterActivity::class.java)
        // Register and forgot password share RegisterActivity; only the forgot-password view adds
        // the flag.
        if (view.id == R.id.tv_forgot_password) {
            intent.putExtra("is_forget_password", true)
        }
        startActivity(intent)
    }

    /**
     * 选择地区
     */
    fun selectedZone(view: View) {
        startActivityForResult(Intent(this, ChoiceZoneActivity::class.java), ZONE_REQUEST_CODE)
    }

    /**
     * 切换密码可见状态
     */
    fun togglePasswrdkVisibleStatu(view: View) {
        isPasswordVisible = !isPasswordVisible
        iv_password_visible.setImageResource(if (isPasswordVisible) R.mipmap.ic_login_password_visible_17 else R.mipmap.ic_login_password_invisible_17)
        et_password.setTransformationMethod(if (isPasswordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance())
        // Puts the cursor at the end of the text after switching the transformation.
        et_password.setSelection(et_password.getText().toString().trim().length)
    }


    /**
     * 登陆类型切换
     */
    fun loginToggle(view: View) {
        // Flips between the password form and the code form; login reads only the fields of the
        // visible form.
        isSmsLogin = !isSmsLogin
        rl_password_login.visibility = if (isSmsLogin) View.GONE else View.VISIBLE
        rl_login_verification.visibility = if (isSmsLogin) View.VISIBLE else View.GONE
        tv_toggle_login.text = if (isSmsLogin) resources.getString(R.string.account_login) else resources.getString(R.string.sms_code_login)
    }

    /**
     * 登录
     */
    fun login(view: View) {
        val mobile = et_mobile.text.toString().trim()
        if (!mobile.matches(Regex(mobileRule))) {
            Snackbar.make(et_mobile, resources.getString(R.string.mobile_error_tip), Snackbar.LENGTH_SHORT).show()
            return
        }
        // Here run returns the Builder, because its last call is add, so each branch can append
        // fields before building.
        val body = FormBody.Builder().run {
            add("deviceId", getPushDeviceId())
            add("deviceType", "android")
        }
        if (isSmsLogin) {
            val captcha = et_verification.text.toString().trim()
            //验证码登录
            if (!captcha.matches(Regex("\\d{6}"))) {
                Snackbar.make(et_mobile, resources.getString(R.string.login_code_hint), Snackbar.LENGTH_SHORT).show()
                return
            }
            // Only SMS login sends zone; password login sends mobile and password alone.
            body.add("zone", zoneCode)
            body.add("mobile", mobile)
            body.add("captcha", captcha)
            requestLogin(body.build(), LoginType.SMS)
        } else {
            val password = et_password.text.toString().trim()
            //密码登录
            if (TextUtils.isEmpty(password)) {
                Snackbar.make(et_mobile, resources.getString(R.string.password_not_null), Snackbar.LENGTH_SHORT).show()
                return
            }
            body.add("mobile", mobile)
            body.add("password", password)
            requestLogin(body.build(), LoginType.PASSWORD)
        }
    }

    /**
     * 请求登录
     */
    private fun requestLogin(body: FormBody, type: LoginType) {
        // Each call starts a new observation tied to this activity's lifecycle; LOADING shows the
        // progress bar, and ERROR and SUCCESS hide it.
        viewModel.loginByType(body, type).observe(this, Observer<Resource<BaseVO<TokenVO>>> { resource ->
            when (resource.status) {
                LoadState.LOADING -> progressLogin.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progressLogin.visibility = View.GONE
                    Snackbar.make(et_mobile, resource.message!!, Snackbar.LENGTH_SHORT).show()
                }
                LoadState.SUCCESS -> {
                    progressLogin.visibility = View.GONE
                    val baseVO = resource.data
                    // A delivered reply with a non-zero code counts as a failure and only shows
                    // its msg, if there is one.
                    if (baseVO != null && baseVO.code == 0) {
                        baseVO.data.apply {
                            // An empty token means the account still needs a phone number, so
                            // platform and uid go to BindMobileActivity and this screen stays
                            // open.
                            if (token.isNullOrEmpty()) { //跳转到绑定手机号页面
                                val intent = Intent(this@LoginActivity, BindMobileActivity::class.java)
                                intent.putExtra("android", platform)
                                intent.putExtra("YOUR_WECHAT_APP_ID", uid)
                                startActivity(intent)
                            } else {  //跳转到MainActivity
                                // The token is saved before MainActivity starts, and finish
                                // removes login from the back stack.
                                PreferenceHelper.putString("token", token)
                                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                finish()
                            }
                        }
                    } else {
                        baseVO?.msg?.let { Snackbar.make(et_mobile, it, Snackbar.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }


    /**
     * 发送短信验证
     */
    private fun sendVerificationCode(zoneCode: String, phone: String) {
        val eventHandler: EventHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                // The handler removes itself on its first event, so each request shows one result
                // message and handlers do not pile up over repeated requests.
                SMSSDK.unregisterEventHandler(this)
                //获取验证码的结果提示
                val message = if (result == SMSSDK.RESULT_COMPLETE) {
                    resources.getString(R.string.get_code_success)
                } else {
                    resources.getString(R.string.get_code_failure)
                }
                Snackbar.make(et_mobile, message, Snackbar.LENGTH_SHORT).show()
            }
        }
        SMSSDK.registerEventHandler(eventHandler)
        // 获取验证码
        SMSSDK.getVerificationCode(zoneCode, phone)
    }

    /**
     * 初始化地区为中国并显示区号
     */
    fun updateZoneText() {
        //初始化到中国
        countryName = resources.getString(R.string.chian)
        // The country string takes the country name first and the dial code second.
        tv_zone.text = String.format(resources.getString(R.string.country), countryName, zoneCode)

    }

    /**
     * 接受来自ChoiceZoneActivity返回时的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code leaves zone, country and rule unchanged.
        if ((requestCode == ZONE_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {
            val zoneData: ZoneData? = data?.getParcelableExtra("zone_data")
            zoneData?.let {
                zoneCode = it.zone
                countryName = it.country
                // Later checks in getCaptcha and login use this rule instead of the default
                // pattern.
                mobileRule = it.rule
                tv_zone.text = String.format(resources.getString(R.string.country), countryName, zoneCode)

            }
        }
    }

    //支付宝登陆
    fun loginAlipay(view: View) {
        // authV2 blocks while authorization is shown, so it runs on the network executor; the
        // result returns to the main thread because requestLogin observes LiveData and changes
        // views.
        AppExecutors.instance.networkIO().execute {
            val alipay = AuthTask(this@LoginActivity)
            val authInfo = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=ksnotes091125&sign=ZXvLwfzKc5ABylq5QVts41hc2nhL5tUkeGu7KH117xXmVziAuElyl6K4KcnYci9GaS8HlvKjxwfwHMHBNpNd2thUqyU/kbQ7ZO2ugY08gh29dsGolkbgINIZGdAhmR6W+g5ArlDoeU6F2LGm5FGkWQ96dkvHCgNVDK1bN6wNg8ijuGuH0OHpAEagA68963bgOjOrGdbO8gLWPWS/w9QeTZHdiERsRACqEwlI44XKXnsyvPmC3rNzen/MKUTabfnwJkm+cl/4xom1qfzZyVvasrzQyaGaIl6A63YiTbuI+aKWoDbVgR+IA0BFX7rLPun5cyZBwpZ8Oj0ogaQR7lq0Tg=="
            val authResult = alipay.authV2(authInfo, true)
            AppExecutors.instance.mainThread().execute {
                handleAlipayAuthResult(AuthResult(authResult, true))
            }
        }
    }

    private fun handleAlipayAuthResult(authResult: AuthResult) {
        // Login continues only when resultStatus is "9000" and resultCode is "200"; any other
        // result returns with no message.
        if (authResult.resultStatus == "9000" && authResult.resultCode == "200") {
            val body = FormBody.Builder().run {
                add("platform", "alipay")
                add("uid", authResult.uid)
                add("deviceId", getPushDeviceId())
                add("deviceType", "android")
                build()
            }
            requestLogin(body, LoginType.PLATFORM)
        }
    }

    //微信登陆
    fun loginWechart(view: View) {
        val mainApp = application as MainApplication
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.openId = "YOUR_WECHAT_APP_ID"
        req.state = "wechat_sdk_demo_test"
        // The request is sent only if the application returns a WeChat API instance; otherwise the
        // tap does nothing.
        mainApp.getWxApi()?.sendReq(req)
    }
}
