/*
 * Shows an order's detail page in a WebView and offers action buttons that send form-encoded
 * status changes through RequestViewModel. onCreate resolves the order id, detail URL, status,
 * unread flag and code from intent extras, or from a JSON "goods_info" extra when one is present.
 * The status picks which button layout goes into the viewStub frame. Each sending button builds a
 * FormBody and passes it to approveOrder, startRepair or sendRequest, which handle results the
 * same way: show the progress view while loading, show an error message, or on a zero result code
 * post an EventBus event and finish. The code field is read by onCreate, by the button handlers
 * and by the JavaScript bridge.
 */
package com.ks.notes.main

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.RequestViewModel
import app.garten.AuditorSelectFragment
import app.garten.GoodsJsBridge
import app.garten.IntegerCallback
import app.garten.TaskFragment
import app.state.LoadState
import app.util.JsonUtils
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.TotalMessageEvent
import com.ks.notes.manager.RemandActivity
import kotlinx.android.synthetic.main.layout_item_approval.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class ItemApprovalActivity : BaseActivity() {

    lateinit var viewModel: RequestViewModel

    /**
     * Set once in onCreate, from "taskData" or from the JSON "code" field. Handlers that read
     * this.code and the GoodsJsBridge built in loadDetailPage both use it, and loadDetailPage runs
     * only after it is set.
     */
    private var code: String? = null

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(RequestViewModel::class.java)

        var orderId = intent.getIntExtra("userid", 0)
        var detailUrl = intent.getStringExtra("detailUrl")
        var status = intent.getIntExtra("statu", 0)
        var unread = intent.getBooleanExtra("unread", false)
        code = intent.getStringExtra("taskData")
        val jsonInfo = intent.getStringExtra("goods_info")
        // When goods_info is present, every value read above is replaced, and the extras do not
        // act as fallbacks. For {"id":"12","status":"2"}, orderId becomes 12, status 2, unread
        // false, and detailUrl and code become null. String.toBoolean gives true only for "true",
        // in any letter case.
        if (jsonInfo != null) {
            val fields = JsonUtils.toMap(jsonInfo)
            detailUrl = fields["detail_url"]
            orderId = fields["id"]?.toInt() ?: 0
            status = fields["status"]?.toInt() ?: 0
            unread = fields["unread"]?.toBoolean() ?: false
            code = fields["code"]
        }

        // Only unread orders are reported as read, and SuccessObserver handles the result.
        if (unread) {
            queryStatus(orderId, code)
        }

        // The reason panel's submit always sends status 2 with the typed text, which may be empty.
        // The status-2 left button and the status-6 save button only reveal this panel, so their
        // sends happen here.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val builder = FormBody.Builder()
            val reasonView = findViewById<EditText>(R.id.et_reason)
            val reason = reasonView.text.toString()
            builder.add("code", code!!)
            builder.add("orderId", orderId.toString())
            builder.add("status", "2")
            builder.add("reason", reason)
            sendRequest(builder.build())
        }

        // Runs after the JSON override so the page and the buttons use the final detailUrl,
        // status, orderId and code.
        loadDetailPage(detailUrl)
        showActionButtons(status, orderId, code)
    }

    /**
     * Used only by the status-1 confirm and reject buttons. It handles results like sendRequest
     * but posts the body through submitBody.
     */
    private fun approveOrder(body: FormBody) {
        viewModel.submitBody(body)
            .observe(this, Observer { res: Resource<BaseVO<Any>> ->
                when (res.status) {
                    LoadState.LOADING -> {
                        progress.visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(res.message, findViewById(R.id.tv_bar_title))
                    }
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        // A SUCCESS load whose body code is not 0 is still treated as a failure:
                        // the response msg is shown and the screen stays open.
                        if (res.data?.code == 0) {
                            EventBus.getDefault().post(TaskActivity())
                            finish()
                        } else {
                            showMessage(res.data?.msg, findViewById(R.id.tv_bar_title))
                        }
                    }
                }
            })
    }

    /**
     * Used only by the status-4 button, whose body carries code and orderId but no status field.
     */
    private fun startRepair(body: FormBody) {
        viewModel.startRepair(body)
            .observe(this, Observer { res: Resource<BaseVO<Any>> ->
                when (res.status) {
                    LoadState.LOADING -> {
                        progress.visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(res.message, findViewById(R.id.tv_bar_title))
                    }
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        if (res.data?.code == 0) {
                            EventBus.getDefault().post(TaskActivity())
                            finish()
                        } else {
                            showMessage(res.data?.msg, findViewById(R.id.tv_bar_title))
                        }
                    }
                }
            })
    }

    /**
     * The result does not touch this screen; SuccessObserver only posts events when the body code
     * is 0.
     */
    private fun queryStatus(orderId: Int, code: String?) {
        viewModel.readOrder(orderId, code!!).observe(this, SuccessObserver)
    }

    /**
     * Maps the order status to buttons. 1 gives confirm/reject, which send status 5 or 4 through
     * approveOrder. 2 gives three buttons. 4 gives one repair button. 6 gives save/finish. 7 gives
     * a submit that opens RemandActivity. Any other value gives no buttons.
     */
    private fun showActionButtons(status: Int, orderId: Int, code: String?) {
        val actionViewGroup = when (status) {
            1 -> {
                val viewGroup = LayoutInflater.from(this)
                    .inflate(R.layout.layout_action_btns_2, findViewById(R.id.viewStub), false)
                val btnLeft = viewGroup.findViewById<TextView>(R.id.btn_left)
                val btnRight = viewGroup.findViewById<TextView>(R.id.btn_right)
                btnLeft.text = resources.getString(R.string.confirm)
                btnRight.text = resources.getString(R.string.reject)
                btnLeft.setOnClickListener {
                    val builder = FormBody.Builder()
                    builder.add("code", code!!)
                    builder.add("orderId", orderId.toString())
                    builder.add("status", "5")
                    approveOrder(builder.build())
                }
                btnRight.setOnClickListener {
                    val builder = FormBody.Builder()
                    builder.add("code", code!!)
                    builder.add("orderId", orderId.toString())
                    builder.add("status", "4")
                    approveOrder(builder.build())
                }
                viewGroup
            }
            2 -> {
                val viewGroup = LayoutInflater.from(this)
                    .inflate(R.layout.layout_action_btns_3, findViewById(R.id.viewStub), false)
                val btnLeft = viewGroup.findViewById<TextView>(R.id.btn_left_3)
                val btnMiddle = viewGroup.findViewById<TextView>(R.id.btn_middle_3)
                val btnRight = viewGroup.findViewById<TextView>(R.id.btn_right_3)
                // Only reveals the reason panel and opens the keyboard. The request is sent later
                // by tv_submit with status 2.
                btnLeft.setOnClickListener {
                    val root = findViewById<RelativeLayout>(R.id.relativeLayout)
                    root.visibility = View.VISIBLE
                    val reason = findViewById<EditText>(R.id.et_reason)
                    reason.showSoftKeyboard()
                }
                btnMiddle.setOnClickListener {
                    val builder = FormBody.Builder()
                    // this.code names the activity field, which the code parameter hides. Both
                    // hold the same value because onCreate passes the field in.
                    builder.add("code", this.code!!)
                    builder.add("orderId", orderId.toString())
                    builder.add("status", "3")
                    //choose the auditor
                    val dialog = AuditorSelectFragment()
                    dialog.setOnSelectAuditorListener(object : IntegerCallback {
                        override fun onValueChanged(value: Int?) {
                            value?.let { builder.add("superiorId", it.toString()) }
                            sendRequest(builder.build())
                        }
                    })
                    dialog.show(supportFragmentManager, null)
                }
                btnRight.setOnClickListener {
                    val builder = FormBody.Builder()
                    builder.add("code", this.code!!)
                    builder.add("orderId", orderId.toString())
                    builder.add("status", "4")
                    sendRequest(builder.build())
                }
                viewGroup
            }
            4 -> {
                val viewGroup = LayoutInflater.from(this)
                    .inflate(R.layout.layout_action_btns, findViewById(R.id.viewStub), false)
                val btnAction = viewGroup.findViewById<TextView>(R.id.btn_action)
                btnAction.text = resources.getString(R.string.repair_began)
                btnAction.setOnClickListener {
                    val builder = FormBody.Builder()
                    builder.add("code", code!!)
                    builder.add("orderId", orderId.toString())
                    startRepair(builder.build())
                }
                viewGroup
            }
            6 -> {
                val viewGroup = LayoutInflater.from(this)
                    .inflate(R.layout.layout_action_btns_2, findViewById(R.id.viewStub), false)
                val btnLeft = viewGroup.findViewById<TextView>(R.id.btn_left)
                val btnRight = viewGroup.findViewById<TextView>(R.id.btn_right)
                btnLeft.text = resources.getString(R.string.save)
                btnRight.text = resources.getString(R.string.finish_task)
                btnLeft.setOnClickListener {
                    val root = findViewById<RelativeLayout>(R.id.relativeLayout)
                    root.visibility = View.VISIBLE
                    val reason = findViewById<EditText>(R.id.et_reason)
                    reason.showSoftKeyboard()
                }
                btnRight.setOnClickListener {
                    val builder = FormBody.Builder()
                    builder.add("code", code!!)
                    builder.add("orderId", orderId.toString())
                    // The finish button sends status 4 through sendRequest, unlike the status-1
                    // reject, which uses approveOrder.
                    builder.add("status", "4")
                    sendRequest(builder.build())
                }
                viewGroup
            }
            7 -> {
                val viewGroup = LayoutInflater.from(this)
                    .inflate(R.layout.layout_action_btns, findViewById(R.id.viewStub), false)
                val btnAction = viewGroup.findViewById<TextView>(R.id.btn_action)
                btnAction.text = resources.getString(R.string.submit)
                btnAction.setOnClickListener {
                    // Status 7 sends nothing from here. It opens RemandActivity with orderId under
                    // "userid", the same extra key this screen reads.
                    val intent = Intent(
                        this@ItemApprovalActivity,
                        RemandActivity::class.java
                    )
                    intent.putExtra("userid", orderId)
                    startActivity(intent)
                }
                viewGroup
            }
            else -> {
                null
            }
        }

        // For a status without a branch, the frame stays empty.
        if (actionViewGroup != null) {
            findViewById<FrameLayout>(R.id.viewStub).addView(actionViewGroup)
        }
    }

    /**
     * One shared object that keeps no activity state, so the same instance can observe any
     * readOrder result. LOADING and ERROR are ignored. On a zero body code it posts a TaskFragment
     * instance and a TotalMessageEvent on the default EventBus.
     */
    private object SuccessObserver : Observer<Resource<BaseVO<Any>>> {
        override fun onChanged(res: Resource<BaseVO<Any>>) {
            if (res.status == LoadState.SUCCESS) {
                if (res.data?.code == 0) {
                    EventBus.getDefault().post(TaskFragment())
                    EventBus.getDefault().post(TotalMessageEvent())
                }
            }
        }
    }

    /**
     * Shared by tv_submit, the status-2 middle and right buttons, and the status-6 finish button.
     * Each click starts a new observed request.
     */
    private fun sendRequest(body: FormBody) {
        viewModel.loadWithBody(body)
            .observe(this, Observer { res: Resource<BaseVO<Any>> ->
                when (res.status) {
                    LoadState.LOADING -> {
                        progress.visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(res.message, findViewById(R.id.tv_bar_title))
                    }
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        if (res.data?.code == 0) {
                            // Posts a new TaskActivity instance as the event object, then closes
                            // this screen.
                            EventBus.getDefault().post(TaskActivity())
                            finish()
                        } else {
                            showMessage(res.data?.msg, findViewById(R.id.tv_bar_title))
                        }
                    }
                }
            })
    }

    override fun getLayout(): Int = R.layout.layout_item_approval

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadDetailPage(url: String?) {
        // With a null or empty URL, JavaScript is not enabled, no page loads and no bridge is
        // added.
        if (url != null && url.isNotEmpty()) {
            webview.settings.javaScriptEnabled = true
            webview.loadUrl(url)
            progress.visibility = View.VISIBLE
            // Hides the progress view shown just above once the page reports it has finished
            // loading.
            webview.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    progress.visibility = View.GONE
                }
            }
            // Makes a GoodsJsBridge, holding this activity and the current code, callable from
            // page scripts under the name "goodsDetail".
            webview.addJavascriptInterface(
                GoodsJsBridge(this, code),
                "goodsDetail"
            )
        }
    }
}
