/*
 * Shows the account settings screen: cache size with a clear action, logout, and binding or
 * unbinding Alipay and WeChat accounts. Each server action observes a SettingViewModel LiveData
 * that reports LOADING, ERROR or SUCCESS. Its observer toggles the shared progress bar and shows
 * errors anchored to the logout view. On a zero code it applies data, reloads settings or logs
 * out. The last fetched settings are kept in settingData, which the bind buttons and the unbind
 * bodies read. Every successful bind or unbind calls observeSettings again so the labels match the
 * server.
 */
package com.ks.notes.manager

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.MainApplication
import app.garten3.PaymentChannel
import app.manager.viewmodel.SettingViewModel
import app.state.LoadState
import app.util.AuthResult
import app.util.CacheManager
import app.util.PreferenceHelper
import com.alipay.sdk.app.AuthTask
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.login.LoginActivity
import com.ks.notes.manager.data.SettingData
import com.ks.notes.manager.data.SettingVO
import com.tencent.mm.opensdk.modelmsg.SendAuth
import okhttp3.FormBody
import okhttp3.RequestBody

class SettingActivity : BaseActivity() {

    lateinit var viewModel: SettingViewModel

    override fun onCreate() {

        // Scoped to this activity, so the same view model instance outlives a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        val cacheSize = findViewById<TextView>(R.id.tv_cache)
        cacheSize.text = CacheManager.getCacheSize(this)
        // After clearing, the size is read again so the label shows the new value at once.
        findViewById<LinearLayout>(R.id.ll_clean_cache).setOnClickListener {
            CacheManager.clearCache(this)
            val cacheSize = findViewById<TextView>(R.id.tv_cache)
            cacheSize.text = CacheManager.getCacheSize(this)
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            observeLogout()
        }

        findViewById<TextView>(R.id.tv_bind_wechart).setOnClickListener {

            // isNullOrEmpty is also true when settingData is still null, so before settings load
            // the dialog offers binding rather than unbinding.
            showBindDialog(PaymentChannel.WECHART, settingData?.wx_open_id.isNullOrEmpty())
        }

        findViewById<TextView>(R.id.tv_bind_aplipay).setOnClickListener {
            showBindDialog(PaymentChannel.ALIPAY, settingData?.ali_uid.isNullOrEmpty())
        }

        // Until this fetch succeeds, settingData stays null.
        observeSettings()

        // A WeChat uid handed back with the intent is bound right away
        intent.getStringExtra("YOUR_WECHAT_APP_ID")?.let {
            val formBody = FormBody.Builder()
            formBody.add("platform", "weixin")
            formBody.add("uid", it)
            bindPlatform(formBody.build())
        }
    }


    /**
     * Null until the first successful fetch. It is read by the bind button listeners and by the
     * unbind helpers to fill the uid field.
     */
    private var settingData: SettingData? = null
    private fun observeSettings() {
        // Each call registers a new observer on the LiveData from fetchSetting. It is called on
        // start and after each successful bind or unbind.
        viewModel.fetchSetting().observe(this, Observer<Resource<SettingVO>> {
            when (it.status) {
                LoadState.LOADING -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<TextView>(R.id.tv_logout))
                }

                LoadState.SUCCESS -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    // Code 0 means success. Any other code, or a null body, shows the body's msg
                    // instead.
                    if (vo?.code == 0) {
                        applySettingData(vo.data)
                    } else {
                        showMessage(vo?.msg, findViewById<TextView>(R.id.tv_logout))
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun applySettingData(data: SettingData) {
        // Stored before the views are updated, so a later dialog or unbind request sees the new
        // ids.
        settingData = data
        findViewById<TextView>(R.id.tv_mobile).text = data.mobile

        // A null or empty id means the account is not linked, so the label offers binding.
        // Otherwise it offers unbinding.
        findViewById<TextView>(R.id.tv_bind_wechart).text =
            if (data.wx_open_id.isNullOrEmpty()) resources.getString(R.string.app_setting_bind) else resources.getString(
                R.string.app_setting_unbind
            )

        findViewById<TextView>(R.id.tv_bind_aplipay).text =
            if (data.ali_uid.isNullOrEmpty()) resources.getString(R.string.app_setting_bind) else resources.getString(
                R.string.app_setting_unbind
            )

        // The version label is a fixed string, not read from the package info.
        findViewById<TextView>(R.id.tv_version).text = "V 1.2.4"
    }

    override fun getLayout(): Int {
        return R.layout.activity_setting
    }

    private fun startAlipayAuth() {
        // authV2 runs synchronously and waits for the Alipay flow, so it runs on the network
        // executor. The result is posted back to the main thread before any view is touched.
        AppExecutors.instance.networkIO().execute {
            val authTask = AuthTask(this)
            val result = authTask.authV2(
                "apiname=com.alipay.account.auth" + "&app_id=" +
                        "YOUR_ALIPAY_APP_ID" + "&app_name=mc&auth_type=" +
                        "AUTHACCOUNT" + "&biz_type=openservice" +
                        "&method=alipay.open.auth.sdk.code.get" + "&pid=" +
                        "YOUR_ALIPAY_PID" + "&product_id=APP_FAST_LOGIN" + "&scope=" +
                        "kuaijie" + "&sign_type=RSA2" + "&target_id=" +
                        "YOUR_TARGET_ID" + "&sign=" + "YOUR_SIGN", true
            )
            AppExecutors.instance.mainThread().execute {
                handleAlipayAuthResult(AuthResult(result, true))
            }
        }
    }

    private fun startWechatAuth() {

        val app = application as MainApplication
        // WeChat echoes the state value back with its response, which tags this request as coming
        // from the settings bind flow.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.openId = "YOUR_WECHAT_APP_ID"
        req.state = "setting_bind"
        // If getWxApi returns null, nothing is sent, but the screen still closes.
        app.getWxApi()?.sendReq(req)
        // The screen closes right after sending. onCreate binds a uid that is passed in through
        // the intent extra.
        finish()

    }

    private fun observeLogout() {

        viewModel.logout().observe(this, Observer<Resource<BaseVO<Any>>> {

            when (it.status) {
                LoadState.LOADING -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<TextView>(R.id.tv_logout))
                }

                LoadState.SUCCESS -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    // On success the preferences are cleared first. The Room tables are then
                    // cleared on the disk executor, because clearAllTables may not run on the main
                    // thread. Only after that does the login screen open on the main thread.
                    if (vo?.code == 0) {
                        PreferenceHelper.clearAll()
                        AppExecutors.instance.diskIO().execute {
                            AppDatabase.getInstance(this).clearAllTables()
                            AppExecutors.instance.mainThread().execute {
                                LoginActivity.start(this)
                            }
                        }
                    } else {
                        showMessage(vo?.msg, findViewById<TextView>(R.id.tv_logout))
                    }
                }
            }

        })

    }

    /**
     * bind true means the account is not linked yet, so the bind title is used. False picks the
     * unbind title.
     */
    private fun bindDialogTitle(channel: PaymentChannel, bind: Boolean): String {

        return when (channel) {
            PaymentChannel.ALIPAY -> if (bind) resources.getString(R.string.app_bind_alipay_title) else resources.getString(
                R.string.unbind_alipay
            )

            PaymentChannel.WECHART -> if (bind) resources.getString(R.string.app_bind_wechart_title) else resources.getString(
                R.string.unbind_wechart
            )
        }
    }

    private fun bindDialogMessage(channel: PaymentChannel, bind: Boolean): String {

        return when (channel) {
            PaymentChannel.ALIPAY -> if (bind) resources.getString(R.string.app_bind_alipay_message) else resources.getString(
                R.string.unbind_alipay_message
            )

            PaymentChannel.WECHART -> if (bind) resources.getString(R.string.app_bind_wechart_message) else resources.getString(
                R.string.unbindWechatMessage
            )
        }
    }

    /**
     * The confirm listener captures channel and bind, so the action follows the state when the
     * dialog opened, even if settings refresh while it is showing.
     */
    private fun showBindDialog(channel: PaymentChannel, bind: Boolean) {

        val dialog = AlertDialog.Builder(this)
            .setTitle(bindDialogTitle(channel, bind))
            .setMessage(bindDialogMessage(channel, bind))
            .setNegativeButton(resources.getString(R.string.app_cancel)) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(
                resources.getString(R.string.app_confirm),
                object : DialogInterface.OnClickListener {

                    override fun onClick(dialog: DialogInterface?, which: Int) {


                        onBindRequested(channel, bind)
                    }

                })
            .create()
        // Outside touches are ignored, so the choice is made with the buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Bind starts the platform's own auth flow. Unbind posts the uid held in settingData.
     */
    private fun onBindRequested(channel: PaymentChannel, bind: Boolean) {

        when (channel) {

            PaymentChannel.ALIPAY -> {
                if (bind) {
                    startAlipayAuth()
                } else {
                    unbindAlipay()
                }
            }

            PaymentChannel.WECHART -> {
                if (bind) {
                    startWechatAuth()
                } else {
                    unbindWechat()
                }
            }
        }
    }

    private fun handleAlipayAuthResult(authResult: AuthResult) {
        // Only resultStatus 9000 together with resultCode 200 posts a bind. Any other pair is
        // dropped without a message.
        if (authResult.resultStatus == "9000" && authResult.resultCode == "200"
        ) {

            val formBody = FormBody.Builder()
            formBody.add("platform", "alipay")
            formBody.add("uid", authResult.uid)
            bindPlatform(formBody.build())

        }
    }

    private fun unbindAlipay() {
        val formBody = FormBody.Builder()
        formBody.add("platform", "alipay")
        // If settings never loaded, the body carries only the platform field and no uid.
        settingData?.let {
            formBody.add("uid", it.ali_uid)
        }
        unbindPlatform(formBody.build())
    }

    private fun unbindWechat() {
        val formBody = FormBody.Builder()
        formBody.add("platform", "weixin")
        // Same rule as unbindAlipay. Without loaded settings, only the weixin platform field is
        // sent.
        settingData?.let {
            formBody.add("uid", it.wx_open_id)
        }
        unbindPlatform(formBody.build())
    }

    /**
     * A zero code reloads settings, so the label switches back to the bind text.
     */
    private fun unbindPlatform(formBody: RequestBody) {
        viewModel.unbindPlatform(formBody).observe(this, Observer<Resource<BaseVO<Any>>> {
            when (it.status) {
                LoadState.LOADING -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<TextView>(R.id.tv_logout))
                }

                LoadState.SUCCESS -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        observeSettings()
                    } else {
                        showMessage(vo?.msg, findViewById<TextView>(R.id.tv_logout))
                    }
                }
            }
        })
    }


    /**
     * Called from the intent extra in onCreate and after a successful Alipay auth. A zero code
     * reloads settings, so the label switches to the unbind text.
     */
    private fun bindPlatform(formBody: FormBody) {
        viewModel.bindPlatform(formBody).observe(this, Observer<Resource<BaseVO<Any>>> {
            when (it.status) {
                LoadState.LOADING -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<TextView>(R.id.tv_logout))
                }

                LoadState.SUCCESS -> {

                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        observeSettings()
                    } else {
                        showMessage(vo?.msg, findViewById<TextView>(R.id.tv_logout))
                    }
                }
            }

        })
    }


}
