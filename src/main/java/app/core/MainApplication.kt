/*
 * Sets up process-wide services when the app starts and exposes the Application as a static
 * Context. onCreate stores the instance first, then initializes AppManager, asks SophixManager for
 * a new patch, and creates the WeChat API object. It also registers a receiver that re-registers
 * the app whenever the refresh broadcast arrives, registers with the cloud push service, and
 * creates a notification channel. getWxApi returns null until registerWxApp has run.
 */
package app.core

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.taobao.sophix.SophixManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import timber.log.Timber

class MainApplication : Application() {

    private var wxApi: IWXAPI? = null

    override fun onCreate() {
        super.onCreate()
        // This runs before the other setup steps. Because instance is lateinit, calling getContext
        // before this line throws.
        instance = this
        AppManager.getInstance().init(this)
        SophixManager.getInstance().queryAndLoadNewPatch()
        registerWxApp()
        initPushService(this)
        createNotificationChannel()
    }

    fun getWxApi(): IWXAPI? {
        return wxApi
    }


    fun registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        // The receiver is anonymous and no reference to it is kept, so it stays registered for the
        // life of the process.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                getWxApi()?.registerApp("YOUR_WECHAT_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    fun initPushService(applicationContext: Context) {
        PushServiceFactory.init(applicationContext)
        // The cloud push service is fetched only after PushServiceFactory.init. Its callback logs
        // the device ID on success or the error message on failure.
        val pushService = PushServiceFactory.getCloudPushService()
        // 注册推送服务
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Timber.d(pushService.deviceId)
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Timber.e(errorMessage)
            }
        })
    }

    fun createNotificationChannel() {
        //Android 8.0以上创建通知渠道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notifications posted to channel ID "1" get high importance, a red light and
            // vibration.
            val channel = NotificationChannel(
                "1",
                "notification channel",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "notification description"
                setLightColor(Color.RED)
                enableVibration(true)
            }

            notificationManager.createNotificationChannel(channel)
        }
    }


    companion object {
        /**
         * This is set once in onCreate, and getContext hands it out as a Context.
         */
        private lateinit var instance: Application

        fun getContext(): Context {
            return instance
        }
    }
}
