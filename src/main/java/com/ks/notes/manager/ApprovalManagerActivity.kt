/*
 * Shows a list of approval entries for the garten id saved in preferences and opens
 * AppronvalActivity for a tapped entry. onCreate must create the view model before
 * observeApprovals runs, because the observer uses it. Each emitted Resource toggles the progress
 * view. A SUCCESS whose payload code is 0 builds the list through setupList; any other outcome
 * shows a message over recyclerView.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import app.manager.viewmodel.ApprovalViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.ApprovalData
import com.ks.notes.manager.data.ApprovalVO
import kotlinx.android.synthetic.main.activity_approval_manager.*

class ApprovalManagerActivity : BaseActivity() {

    // Assigned in onCreate. Reading it before then throws UninitializedPropertyAccessException.
    lateinit var viewModel: ApprovalViewModel

    override fun getLayout(): Int {
        return R.layout.activity_approval_manager
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(ApprovalViewModel::class.java)

        observeApprovals()
    }

    fun observeApprovals() {
        // Read again on every call, so the fetch uses whatever id is stored at that moment.
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewModel.fetchApproval(gartenId).observe(this, object : Observer<Resource<ApprovalVO>> {
            override fun onChanged(resource: Resource<ApprovalVO>) {
                when (resource.status) {
                    LoadState.LOADING -> progress.visibility = View.VISIBLE
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        val data = resource.data
                        // Only a non-null payload with code 0 counts as success. A payload with
                        // code 1, for example, falls to the else branch, and a null payload passes
                        // a null msg to showMessage.
                        if (data != null && data.code == 0) {
                            setupList(data.data)
                        } else {
                            showMessage(data?.msg, recyclerView)
                        }
                    }
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(resource.message, recyclerView)
                    }
                }
            }
        })
    }

    private fun setupList(data: List<ApprovalData>) {
        // The adapter wraps the list delivered by this success, and the click listener below
        // indexes into it.
        val adapter = object : BaseRecyclerAdapter<ApprovalData>(this@ApprovalManagerActivity, data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.custom_recycler_item
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                item: ApprovalData?
            ) {
                // Rows with a null holder or item are left unbound rather than failing.
                if (holder != null && item != null) {
                    holder.getTextView(R.id.tv_title).text = item.name
                }
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The tapped position indexes the adapter's own data, so the extras match the row
                // shown.
                val item = adapter.getData()[position]
                val intent = Intent(this@ApprovalManagerActivity, AppronvalActivity::class.java)
                // The entry's code travels under the "KS_notes" key and its name under
                // "gartenName".
                intent.putExtra("KS_notes", item.code)
                intent.putExtra("gartenName", item.name)
                startActivity(intent)
            }
        })

        val decoration = DividerItemDecoration(this@ApprovalManagerActivity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.item_separator))
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
    }
}
