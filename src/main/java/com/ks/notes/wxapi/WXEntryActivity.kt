package com.ks.notes.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.MainApplication
import com.ks.notes.login.LoginActivity
import com.ks.notes.manager.SettingActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat calls back here with the result of a SendAuth request; the auth code and error code go on
 * to LoginActivity, which logs in with them, or to SettingActivity, which binds the account.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MainApplication).getWxApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            // SettingActivity asks with state "setting_bind" to bind the account; the rest is log-in.
            val intent = Intent(this, if (resp.state == "setting_bind") SettingActivity::class.java else LoginActivity::class.java)
            intent.putExtra("YOUR_WECHAT_APP_ID", resp.code)
            intent.putExtra("1e9a7539d2baef6cfd795c2c8159a5aa", resp.errCode)
            startActivity(intent)
        }
    }
}
