/*
 * Shows the deadline value for the garten whose id is stored under "garten_id" and lets the user
 * send a new one. onCreate gets the DeadlineViewModel and loads at once. Both requests are
 * observed as LiveData whose LoadState drives the shared progress bar and tv_content message. A
 * successful load fills et_day, and a successful submit closes the screen.
 */
package com.ks.notes.main

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.DeadlineViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import okhttp3.FormBody

class ItemDeadLineSettingActivity : BaseActivity() {

    /**
     * Set in onCreate before anything else runs; loadDeadline and submitDeadline both read it, so
     * calling either earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DeadlineViewModel

    override fun getLayout() = R.layout.activity_set_deadline

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(DeadlineViewModel::class.java)
        loadDeadline()
    }

    fun loadDeadline() {
        // Same preference key that MainActivity.loadGartens fills with the first garten's id when
        // it reads as 0.
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewModel.getDeadlineDetail(gartenId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    showMessage(
                        it.message,
                        this.findViewById<TextView>(R.id.tv_content)
                    )
                }
                LoadState.SUCCESS -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    val data = it.data
                    // Only a non-null body with code 0 counts as success; a null body or any other
                    // code shows the server's msg instead, e.g. data.data of 7 puts "7" in et_day.
                    if (data != null && data.code == 0) {
                        this.findViewById<EditText>(R.id.et_day).setText("${data.data}")
                        // The submit button is shown only when operation is exactly "u"; for any
                        // other value it is hidden.
                        this.findViewById<Button>(R.id.bt_submit)
                            .visibility = if (data.operation == "u") View.VISIBLE else View.GONE
                    } else {
                        showMessage(
                            data?.msg,
                            this.findViewById<TextView>(R.id.tv_content)
                        )
                    }
                }
            }
        })
    }

    fun submitDeadline(view: View) {
        val day =
            this@ItemDeadLineSettingActivity.findViewById<EditText>(R.id.et_day).text.toString()
                .trim()
        val gartenId = PreferenceHelper.getInt("garten_id")
        // Text is trimmed first, so input of "   " becomes empty and the method returns with no
        // request and no message.
        if (day.isEmpty()) return
        // The deadline is sent as the typed text with no numeric check; id is the stored garten id
        // turned into a string.
        val form = FormBody.Builder().apply {
            add("id", "$gartenId")
            add("deadline", day)
        }.build()
        // Every tap starts a new request with its own observer, so repeated taps send repeated
        // submissions.
        viewModel.createDeadline(form).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    showMessage(
                        it.message,
                        this.findViewById<TextView>(R.id.tv_content)
                    )
                }
                LoadState.SUCCESS -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        finish()
                    } else {
                        showMessage(
                            data?.msg,
                            this.findViewById<TextView>(R.id.tv_content)
                        )
                    }
                }
            }
        })

    }


}
