/*
 * Shows a list of gartens with a toggle between a managing mode, which reveals the add-garten
 * entry, and a switching mode, which hides it. onCreate gets the view model, wires the toggle and
 * the list adapter, then observes the load. The load state drives the progress bar. A successful
 * response with code 0 fills the adapter and the count label. Coming back from AddGartenActivity
 * with RESULT_OK runs the load again.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.data.viewmodel.GartenViewModel2
import app.garten2.GartenListAdapter
import app.ui.notes.GartenAction

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.widget.ToggleView

class ToggleGartenActivity : BaseActivity() {

    /**
     * Assigned in onCreate before observeGartens runs; as a lateinit property, any read before
     * that throws.
     */
    lateinit var toggleViewModel : GartenViewModel2

    private var adapter: GartenListAdapter?=null
    /**
     * Tags the AddGartenActivity launch so onActivityResult can tell its result apart from other
     * requests.
     */
    private val addGartenRequestCode = 11

    fun addGarten(view: View) {
        startActivityForResult(Intent(this, AddGartenActivity::class.java),
                addGartenRequestCode)
    }

    fun initToggleView() {
        // The listener is registered before the adapter is created, so it reaches the adapter only
        // through safe calls; a toggle of any other type only triggers the refresh.
        findViewById<ToggleView>(R.id.toggleView).setOnToggleListener { toggleType ->
            when(toggleType) {
                GartenAction.MANAGER_GARTEN -> {
                    //show add garten
                    val tvAddGarten = findViewById<TextView>(R.id.tv_add_garten)
                    tvAddGarten.visibility = View.VISIBLE
                    adapter?.toggleType = GartenAction.MANAGER_GARTEN
                }

                GartenAction.TOGGLE_GARTEN -> {
                    //hide add garten
                    val tvAddGarten = findViewById<TextView>(R.id.tv_add_garten)
                    tvAddGarten.visibility = View.GONE
                    adapter?.toggleType = GartenAction.TOGGLE_GARTEN
                }
                else -> {

                }
            }
            // Rebinds every row after the toggle type has been set on the adapter.
            adapter?.notifyDataSetChanged()
        }
        adapter = GartenListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLayout(): Int {
        return R.layout.toggle_garten_layout
    }

    fun observeGartens() {
        // loadGarten returns an observable whose status moves the screen between loading, error
        // and success; the observer is tied to this activity's lifecycle.
        toggleViewModel.loadGarten(this).observe(this, Observer {
            when(it.status) {
                app.state.LoadState.LOADING -> {
                    val progress = findViewById<ProgressBar>(R.id.progress)
                    progress.visibility = View.VISIBLE
                }
                app.state.LoadState.ERROR -> {
                    val progress = findViewById<ProgressBar>(R.id.progress)
                    progress.visibility = View.GONE
                }
                app.state.LoadState.SUCCESS -> {
                    //hide progress bar and show data list
                    val progress = findViewById<ProgressBar>(R.id.progress)
                    progress.visibility = View.GONE
                    val data = it.data
                    data?.let {
                        // Only code 0 counts as a usable response. Any other code, or a null body,
                        // leaves the list and the count unchanged while the progress bar stays
                        // hidden.
                        if(data.code == 0) {
                            adapter?.submitList(data.data)
                            val tvGartenSize = findViewById<TextView>(R.id.tv_garten_size)
                            // The label shows the size of the submitted list, for example "3" for
                            // three gartens.
                            tvGartenSize.setText("${data.data.size}")
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add, or a result for another request, leaves the current list untouched.
        if(requestCode == addGartenRequestCode && resultCode == Activity.RESULT_OK) {
            //reload garten list
            observeGartens()
        }
    }

    override fun onCreate() {
        // Getting the view model through ViewModelProviders keeps the same instance for this
        // activity across configuration changes.
        toggleViewModel = ViewModelProviders.of(this).get(GartenViewModel2::class.java)
        initToggleView()
        observeGartens()
    }



}
