/*
 * Base for screens. onCreate(Bundle) sets the view from getLayout(), looks up the view with id
 * toolbar, installs it as the action bar with an empty title, and only then calls the
 * parameterless onCreate() hook, so subclasses can rely on the layout and toolbar being ready. It
 * also offers shared helpers for dp/px conversion, the soft keyboard, snackbar messages and the
 * device id.
 */
package com.ks.notes.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.main.data.Shelf
import kotlin.math.roundToInt

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayout() : Int
    abstract fun onCreate()

    var toolbar: Toolbar? = null
    @SuppressLint("HardwareIds")
    fun Context.deviceId(): String = Settings.Secure.getString(contentResolver,Settings.Secure.ANDROID_ID)

    fun getAllShelf() : Shelf {
        return Shelf(0, resources.getString(R.string.all), true, 0)
    }

    private fun setupToolbar() {
        toolbar?.apply {
            setSupportActionBar(this)
            supportActionBar?.title = ""
        }
    }

    fun toPx(dp: Int) : Int{
        // Uses the system display density, not this activity's resources; at density 2.0, 16 dp
        // gives 32 px, rounded to the nearest integer.
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }

    fun toDp(px: Int) : Int{
        // Inverse of toPx; at density 3.0, 50 px gives 16.67, which rounds to 17 dp.
        return (px / Resources.getSystem().displayMetrics.density).roundToInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        toolbar = findViewById(R.id.toolbar)
        setupToolbar()
        onCreate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.let {
            // The Up button closes the screen only when a toolbar was found; otherwise the event
            // goes to the default handling.
            if (it.itemId == android.R.id.home && toolbar != null) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun EditText.hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun EditText.showSoftKeyboard() {
        // Focus is requested first so that the keyboard attaches to this field.
        this.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showMessage(msg : String?, view : View) {
        // A null message is dropped and no snackbar is shown.
        if (msg != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show()
        }
    }
}
