/*
 * Shows a role description taken from the init data and sends the user on to add a garten.
 * onCreate loads the init data, and submit starts the add screen with request code 3. When that
 * request comes back with RESULT_OK, this screen sets RESULT_OK itself and finishes, passing the
 * success back to whoever started it. Since the back key is consumed, this result is how the
 * screen gets closed.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.data.viewmodel.InitViewModel

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity

import app.state.LoadState

import kotlinx.android.synthetic.main.activity_choice_role.*

class ChoiceRoleActivity : BaseActivity() {

    lateinit var viewmodel: InitViewModel

    override fun getLayout(): Int {
        return R.layout.activity_choice_role
    }

    override fun onCreate() {
        viewmodel = ViewModelProviders.of(this).get(InitViewModel::class.java)

        loadInitData()
    }

    fun submit(view:View) {
        startActivityForResult(Intent(this, AddGartenActivity::class.java), 3)
    }

    // The back key is consumed so the screen cannot be left without a choice
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves this screen open, so the user can try again.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun loadInitData() {
        // On success, only the first role's remark is shown, and only when it is not null;
        // otherwise tv_message keeps its layout text.
        viewmodel.loadInit("1.2.4", "android").observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data?.code == 0) {
                        val description = data.roles[0].remark
                        if (description != null)
                            tv_message.text = description
                    } else {
                        // A non-zero code shows the response's msg in a short snackbar anchored on
                        // the background image.
                        Snackbar.make(iv_choice_role_bg, data?.msg!!, Snackbar.LENGTH_SHORT).show()
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_manager)
                }
            }
        })
    }

    companion object
}
