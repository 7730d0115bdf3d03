/*
 * Shows the bundled user-protocol page: onCreate enables JavaScript in the web view and loads the
 * HTML asset, and getLayout supplies the layout.
 */
package com.ks.notes.login

import android.annotation.SuppressLint

import com.ks.notes.R
import com.ks.notes.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_protocol.*

class UserProtocolActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate() {
        webview.settings.javaScriptEnabled = true
        webview.loadUrl("file:///android_asset/userProtocol.html")
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_protocol
    }
}
