/*
 * Shows a paged list of approval tasks whose tab titles and data source depend on whether the task
 * code from the launching intent is "6". onCreate reads that task and seeds the query before the
 * base setup runs. refreshList observes one of two view-model fetches, and dispatchResource maps
 * each Resource to a LoadType that showListResult applies to a lazily built adapter. pageIndex is
 * shared state: the load-more listener raises it and a failed load-more lowers it again.
 */
package com.ks.notes.main

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garten.ApprovalBaseActivity
import app.state.LoadState
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.main.data.ApplyTaskData
import com.ks.notes.main.data.ApplyTaskVO

class ApprovalTaskActivity: ApprovalBaseActivity<ApplyTaskData>() {
    override fun getTabTitles(): Array<String> {
        // Code "6" selects the recivie titles; any other code, including a missing taskData,
        // selects review.
        return if (taskData?.code=="6") {
            resources.getStringArray(R.array.recivie)
        } else {
            resources.getStringArray(R.array.review)
        }
    }

    override fun onCreate() {
        taskData = intent.getParcelableExtra("KS_notes")
        // With no parcelable extra, taskData is null and the template stores the literal "null" as
        // the code.
        queryParams["code"] = "${taskData?.code}"
        findViewById<TextView>(R.id.tv_title).setText(R.string.approval_notes_task)
        // Called last, so anything the base class does during onCreate already sees the query code
        // and title.
        super.onCreate()
    }

    override fun refreshList(isLoadMore: Boolean) {
        // Rewritten on every call, so after loadMore raises pageIndex from 1 to 2 the request asks
        // for page 2.
        queryParams["page"] = "$pageIndex"
        if (taskData?.code=="6") {
            viewModel.fetchApplyTask(queryParams, true).observe(this, Observer {
                dispatchResource(it, isLoadMore)
            })
        } else {
            viewModel.fetchApplyTaskList(queryParams, true).observe(this, Observer {
                dispatchResource(it, isLoadMore)
            })
        }
    }

    /**
     * LOADING only shows the spinner; ERROR and SUCCESS hide it before forwarding a result.
     */
    private fun dispatchResource(resource: Resource<ApplyTaskVO>, isLoadMore: Boolean) {
        when (resource.status) {
            LoadState.LOADING -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }

            LoadState.ERROR -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                showListResult(null, if(isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, resource.message)
            }
            LoadState.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                val resultData = resource.data
                // A body with a non-zero code, for example code 1 on a first load, is sent as
                // REFRESH_ERROR with the body's msg, and a null body gives a null message.
                if (resultData != null && resultData.code==0) {
                   showListResult(resultData.data, if(isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "")
                } else {
                   showListResult(null, if(isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, resultData?.msg)
                }
            }
        }
    }

    private fun showListResult(list: List<ApplyTaskData>?, type: LoadType, msg: String?) {
        // The adapter is built once, from the first result's list; later results reach it through
        // data or addMoreData.
        if (adapter == null) {
            setupAdapter(list)
        }
        // Clears any empty view left by an earlier result before the branch decides whether to
        // show it again.
        adapter?.showEmptyView(false, "")
        when(type) {
            LoadType.REFRESH_ERROR -> {
                adapter?.enableLoadMore(false)
                adapter?.showEmptyView(true, msg)
                adapter?.notifyDataSetChanged()
            }
            LoadType.REFRESH_SUCCESS -> {
                adapter?.enableLoadMore(true)
                // A refresh replaces the rows rather than appending them and turns paging back on.
                adapter?.data = list
                if (list.isNullOrEmpty()){
                    adapter?.showEmptyView(true, "")
                    adapter?.notifyDataSetChanged()
                }
            }
            LoadType.LOAD_MORE_ERROR -> {//加载更多错误
                // The failed page is asked for again on the retry.
                pageIndex -= 1
                adapter?.loadMoreFailed(msg)
            }
            LoadType.LOAD_MORE_SUCCESS -> {//加载更多成功
                adapter?.loadMoreSuccess()
                if (list.isNullOrEmpty()) {
                    // An empty page ends paging, so a third page returning no rows stops further
                    // loadMore calls and shows a snackbar.
                    adapter?.enableLoadMore(null)
                    Snackbar.make(findViewById(R.id.recyclerView), resources.getString(R.string.load_more_finish), Snackbar.LENGTH_SHORT).show()
                } else {
                    adapter?.addMoreData(list)
                }
            }
        }
    }

    private fun setupAdapter(list: List<ApplyTaskData>?) {
        // Every row uses the same layout, whatever its position.
        adapter = object: BaseRecyclerAdapter<ApplyTaskData>(this, list) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_applypatrol
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: ApplyTaskData?) {
                holder?.let { holder ->
                    data?.let { data ->
                        holder.getTextView(R.id.tv_title).text = data.name
                        holder.getTextView(R.id.tv_date).text = data.date
                        applyStatusStyle(data.status, holder.getTextView(R.id.tv_statu))
                        //审批信息View
                        renderAudits(holder.getView(R.id.lin_audits) as LinearLayout, data.audit)
                    }
                }
            }
        }
        adapter?.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Plain let runs even when the row is missing, so each extra is read through a
                // nullable it.
                adapter?.data?.get(position).let {
                    val intent = Intent(this@ApprovalTaskActivity, ItemApprovalActivity::class.java)
                    intent.run {
                        putExtra("userid", it?.id)
                        // Passes the screen's task code, not a value from the clicked row.
                        putExtra("taskData", taskData?.code)
                        putExtra("statu", it?.order_status)
                        putExtra("KS_notes", it?.audit_status?.toInt())
                        putExtra("detailUrl", it?.detail_url)
                    }
                    startActivity(intent)
                }
            }
        }
        // The listener advances pageIndex before the request and passes isLoadMore true, so the
        // result takes the append branches.
        adapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                pageIndex += 1
                refreshList(true)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@ApprovalTaskActivity)
            // Qualified because inside run the bare name adapter would refer to the RecyclerView's
            // own property.
            adapter = this@ApprovalTaskActivity.adapter
        }
    }
}
