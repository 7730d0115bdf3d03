/*
 * Starts the Sophix patch manager from attachBaseContext of a stub application and names
 * MainApplication as the real application through the annotated nested class. Patch load results
 * go to PatchLoadListener, which only logs them.
 */
package com.ks.notes

import android.content.Context
import androidx.annotation.Keep
import app.core.MainApplication
import com.taobao.sophix.PatchStatus
import com.taobao.sophix.SophixApplication
import com.taobao.sophix.SophixEntry
import com.taobao.sophix.SophixManager
import com.taobao.sophix.listener.PatchLoadStatusListener
import timber.log.Timber

class SophixStubApplication : SophixApplication() {
    @SophixEntry(MainApplication::class)
    @Keep
    class RealApplicationStub

    fun initSophix() {
        val appVersion = "1.2.4"
        SophixManager.getInstance().setContext(this)
            .setAppVersion(appVersion)
            .setSecretMetaData(null, null, null)
            .setEnableDebug(true)
            .setEnableFullLog()
            .setPatchLoadStatusStub(PatchLoadListener)
            .initialize()
    }

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // super must run first so that this is a valid Context when it is handed to
        // SophixManager.setContext.
        initSophix()
    }

    //补丁加载回调通知
    object PatchLoadListener : PatchLoadStatusListener{
        override fun onLoad(mode: Int, code: Int, info: String?, handlePatchVersion: Int) {
            // Only load success and relaunch-needed are logged, and every other code is ignored.
            if (code == PatchStatus.CODE_LOAD_SUCCESS){
                // 表明补丁加载成功
                Timber.d("sophix load patch success!")
            } else if (code == PatchStatus.CODE_LOAD_RELAUNCH){
                // 表明新补丁生效需要重启应用。
                Timber.d("sophix preload patch success. restart app to make effect.")
            }

        }
    }

}
