/*
 * Lets the user create a group for the garten that is currently checked, with a name and a type.
 * onCreate gets the view model and starts the garten lookup. bindGarten shows the garten's name
 * and wires the complete button. A click builds a form body, and observeSubmit follows the
 * LiveData returned by viewModel.addGroup. It toggles the progress bar and finishes with RESULT_OK
 * when the response code is 0.
 */
package com.ks.notes.manager

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GartenData

import app.manager.viewmodel.RequestBodyViewModel
import app.state.LoadState

import kotlinx.android.synthetic.main.activity_add_group.*

import okhttp3.FormBody

/**
 * 添加分组
 */
class AddGroupActivity: BaseActivity(){

    private lateinit var viewModel: RequestBodyViewModel
    /**
     * Sent as the "type" field. Checking rb_managed sets 1 and rb_manger sets 0, and the value is
     * read only when the complete button is clicked, so the selection at click time is what gets
     * sent.
     */
    private var groupType: Int = 0

    override fun getLayout() = R.layout.activity_add_group

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(RequestBodyViewModel::class.java)

        // The garten query runs on the IO executor and is bound on the main thread. Until it
        // returns, or when no garten is checked, the complete button has no click listener.
        AppExecutors.instance.diskIO().execute{
            val garten = AppDatabase.getInstance(this).getGartenDao()
                .queryGartenByChecked() ?: return@execute
            AppExecutors.instance.mainThread().execute{
                bindGarten(garten)
            }
        }

        radio.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_managed -> {
                    groupType = 1
                }

                R.id.rb_manger -> {
                    groupType = 0
                }
            }
        }
    }

    private fun bindGarten(garten: GartenData) {
        tv_garten_name.text = garten.name

        //创建分组
        bt_complete.setOnClickListener {
            // The name is trimmed, so a whitespace-only name counts as empty and only shows the
            // snackbar.
            val name = et_group_name.text.toString().trim()
            if (name.isEmpty()) {
                Snackbar.make(et_group_name, getString(R.string.input_group_name), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The garten is captured from the bindGarten argument, so its id is always the one
            // whose name is shown.
            val requestBody = FormBody.Builder()
                    .add("title", name)
                    .add("gartenId", garten.id.toString())
                    .add("type", groupType.toString())
                    .build()

            // Each valid click calls addGroup again and observes the new LiveData it returns.
            observeSubmit(requestBody)
        }
    }

    private fun observeSubmit(requestBody: FormBody) {
        viewModel.addGroup(requestBody).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, et_group_name)
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    // A null body makes vo?.code null, which is not 0, so that case falls to the
                    // message branch.
                    if (vo?.code == 0) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        showMessage(vo?.msg, et_group_name)
                    }
                }
            }
        })
    }

}
