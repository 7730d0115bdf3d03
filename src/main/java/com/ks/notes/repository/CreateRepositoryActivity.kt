/*
 * Lets the user name a new repository and submit it. createRepo trims the typed name and stops
 * with a Snackbar if the result is blank. Otherwise it builds a form from the stored garten id and
 * the name and hands it to submitRepo. submitRepo observes the view model's result and shows or
 * hides the progress bar. On code 0 it posts two events on the default EventBus and finishes; any
 * other outcome shows the server or error message.
 */
package com.ks.notes.repository

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.garten3.RepositoryFragment
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.CreateRepoViewModel
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.MainActivity
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class CreateRepositoryActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_create_repository

    private lateinit var viewModel: CreateRepoViewModel

    /**
     * A name made only of whitespace trims to empty, so "   " is rejected the same way as an empty
     * field.
     */
    fun createRepo(view: View) {
        val gartenId = PreferenceHelper.getInt("garten_id")
        val nameText = findViewById<EditText>(R.id.et_repository_name).text
        val name = nameText.trim().toString()
        if (name.isEmpty()) {
            Snackbar.make(
                findViewById(R.id.et_repository_name),
                resources.getString(R.string.text_input_repo_name),
                BaseTransientBottomBar.LENGTH_SHORT
            ).show()
            return
        }

        val builder = FormBody.Builder()
        builder.add("gartenId", gartenId.toString())
        builder.add("name", name)
        val body = builder.build()

        submitRepo(body)
    }

    override fun onCreate() {
        findViewById<EditText>(R.id.et_repository_name).requestFocus()
        // The view model is assigned here, so createRepo must not run before onCreate.
        viewModel = ViewModelProviders.of(this).get(CreateRepoViewModel::class.java)
    }

    private fun submitRepo(body: FormBody) {
        viewModel.createRepo(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.et_repository_name))
                }
                LoadState.SUCCESS -> {
                    val output = it.data
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    // A SUCCESS load with a non-zero code still counts as a failure. output?.msg
                    // is passed on, and it is null when no payload arrived.
                    if (output != null && output.code == 0) {
                        EventBus.getDefault().post(RepositoryFragment())
                        EventBus.getDefault().post(MainActivity())
                        finish()
                        return@Observer
                    }
                    showMessage(output?.msg, findViewById(R.id.et_repository_name))
                }
            }
        })
    }
}
