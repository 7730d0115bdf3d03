/*
 * Shows the zones loaded by ZoneViewModel in a RecyclerView. A tapped ZoneData goes back to the
 * caller under "zone_data" with RESULT_OK, and the activity finishes. loadZones watches the view
 * model's LiveData, toggles the progress bar and sends the list to the adapter only when the
 * response code is 0.
 */
package com.ks.notes.login

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration

import app.state.map.OnZoneClickListener
import app.state.map.ZoneAdapter
import app.login.map.ZoneViewModel
import app.state.LoadState

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.Resource
import com.ks.notes.login.data.ZoneData
import com.ks.notes.login.data.ZoneVO

import kotlinx.android.synthetic.main.activity_choice_zone.*

class ChoiceZoneActivity : BaseActivity() {
    override fun getLayout() = R.layout.activity_choice_zone

    override fun onCreate() {
        val zoneViewModel = ViewModelProviders.of(this).get(ZoneViewModel::class.java)
        val adapter = ZoneAdapter()
        // Observation starts before the adapter is attached to the RecyclerView; submitList just
        // updates the adapter until then.
        loadZones(zoneViewModel, adapter)
        adapter.setOnItemClickListener(object : OnZoneClickListener {
            override fun onZoneClick(zoneData: ZoneData) {
                val intent = Intent()
                // The "zone_data" key must match the one BindMobileActivity reads in
                // onActivityResult.
                intent.putExtra("zone_data", zoneData)
                setResult(RESULT_OK, intent)
                finish()

            }
        })
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Replaces the default divider with the app's own drawable.
        divider.setDrawable(resources.getDrawable(R.drawable.divider))
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = adapter

    }


    // The activity is the lifecycle owner, so updates stop when it is destroyed.
    private fun loadZones(zoneViewModel: ZoneViewModel, adapter: ZoneAdapter) {
        zoneViewModel.loadZones(this).observe(this, object : Observer<Resource<ZoneVO>> {
            override fun onChanged(resource: Resource<ZoneVO>) {
                when (resource.status) {

                    LoadState.LOADING -> {
                        progress.visibility = View.VISIBLE
                    }
                    //已加载
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        resource.data?.let {
                            // A non-zero code leaves the list empty with no message, and ERROR
                            // only hides the progress bar.
                            if (resource.data.code == 0) {
                                adapter.submitList(resource.data.data)

                            }
                        }
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
        })
    }
}
