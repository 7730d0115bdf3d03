/*
 * Decides whether to show a confirmation dialog before showing a checking screen. On creation it
 * reads a stored integer and asks the view model for a check message using that value and the
 * stored garten id. When a successful reply with code 0 arrives, it either puts a CheckingFragment
 * in the container right away or first shows a dialog built from the message. The dialog's cancel
 * button closes the activity, and its confirm button shows the fragment.
 */
package com.ks.notes.repository

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.checking.CheckingFragment
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.CheckMessageViewModel
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.data.MessageData

class CheckingActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_checking
    }

    private lateinit var viewModel: CheckMessageViewModel

    private fun replaceFragment(type: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, CheckingFragment.newInstance(type))
        transaction.commit()
    }

    /**
     * Only the SUCCESS state is handled. Loading, error, a null payload or a non-zero code all
     * leave the container empty.
     */
    private fun checkMessage(type: Int) {
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewModel.loadCheckMessage(gartenId, type).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    val output = it.data
                    if (output != null && output.code == 0) {
                        val data = output.data
                        val title = data.title
                        // Without a title there is nothing to confirm, so the fragment is shown directly
                        if (title.isNullOrEmpty()) {
                            replaceFragment(type)
                        } else {
                            showDialog(type, data)
                        }
                    }
                }
            }
        })
    }

    override fun onCreate() {
        // The view model must be assigned before checkMessage runs, because checkMessage uses it
        // directly.
        viewModel = ViewModelProviders.of(this).get(CheckMessageViewModel::class.java)
        val repositoryId = PreferenceHelper.getInt("repository_id")
        checkMessage(repositoryId)
    }

    private fun showDialog(type: Int, data: MessageData) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(data.title)
        builder.setMessage(data.content)
        builder.setNegativeButton(data.cancel) { dialogInterface: DialogInterface?, i: Int ->
            this@CheckingActivity.finish()
        }
        builder.setPositiveButton(data.confirm) { dialogInterface: DialogInterface?, i: Int ->
            replaceFragment(type)
        }
        // Back presses and outside touches cannot dismiss the dialog, so the user must choose one
        // of the two buttons.
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
