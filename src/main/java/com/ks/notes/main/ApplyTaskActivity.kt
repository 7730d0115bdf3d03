/*
 * Shows a paged list of apply tasks for the task passed in the intent, fetching the receive list
 * or the review list by task code. refreshList writes pageIndex into the shared queryParams and
 * observes the view model's result. showResourceState turns each Resource into a LoadType, and
 * showListResult applies it to the adapter, which it builds on first use. Scrolling down raises
 * pageIndex to load the next page, and a failed page lowers it again. Tapping a row opens
 * ItemApprovalActivity with that row's id, detail URL and task code.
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
import com.ks.notes.main.data.TaskData

class ApplyTaskActivity : ApprovalBaseActivity<ApplyTaskData>() {

    /**
     * Fills taskData and the code query parameter before calling super.onCreate, so both are
     * already set when the base class's setup runs.
     */
    override fun onCreate() {
        taskData = intent.getParcelableExtra("KS_notes")
        // If the extra is missing, taskData is null and the safe call yields the string "null" as
        // the code.
        queryParams["code"] = taskData?.code.toString()
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.apply_no_set)
        super.onCreate()
    }

    /**
     * Code "6" gets the recivie titles; any other code, or a null taskData, gets the review
     * titles.
     */
    override fun getTabTitles(): Array<String> {
        return if (taskData?.code == "6") {
            resources.getStringArray(R.array.recivie)
        } else {
            resources.getStringArray(R.array.review)
        }
    }

    /**
     * Each call observes a new LiveData from the view model, and isLoadMore is carried through so
     * the result lands as a refresh or as an appended page.
     */
    override fun refreshList(isLoadMore: Boolean) {
        queryParams["page"] = pageIndex.toString()
        // Code "6" loads the receive list, every other code the review list
        if (taskData?.code == "6") {
            viewModel.fetchApplyTask(queryParams, false).observe(this, Observer {
                showResourceState(it, isLoadMore)
            })
        }else{
            viewModel.fetchApplyTaskList(queryParams, false).observe(this, Observer {
                showResourceState(it, isLoadMore)
            })
        }
    }

    /**
     * LOADING only shows the progress bar. SUCCESS and ERROR hide it and pass on a load type
     * chosen by isLoadMore, with the server msg or the Resource message as the error text.
     */
    private fun showResourceState(it: Resource<ApplyTaskVO>, isLoadMore: Boolean) {
        when (it.status) {
            LoadState.LOADING -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
            LoadState.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                val result = it.data
                // Code 0 is success. Any other code, or a null body, shows msg as the error.
                if (result?.code == 0) {
                    showListResult(result.data, if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "")
                } else
                    showListResult(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, result?.msg)
            }
            LoadState.ERROR -> {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                showListResult(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, it.message)
            }
        }
    }

    /**
     * The empty view is cleared first, and only the refresh branches show it again, so an earlier
     * empty or error view does not stay over new rows.
     */
    fun showListResult(list: List<ApplyTaskData>?, type: LoadType, msg: String?) {
        if (adapter == null) {
            // The first call builds the adapter with this list; a refresh then sets the same list
            // again through setData.
            setupRecyclerAdapter(list)
        }
        adapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                adapter?.enableLoadMore(true)
                adapter?.setData(list)
                if (list.isNullOrEmpty()) {
                    adapter?.showEmptyView(true, "")
                    adapter?.notifyDataSetChanged()
                }
            }
            LoadType.REFRESH_ERROR -> {
                adapter?.enableLoadMore(false)
                adapter?.showEmptyView(true, msg)
                adapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                adapter?.loadMoreSuccess()
                if (list.isNullOrEmpty()) {
                    // An empty extra page calls enableLoadMore with null and shows the
                    // no-more-data snackbar instead of appending.
                    adapter?.enableLoadMore(null)
                    Snackbar.make(
                        findViewById<RecyclerView>(R.id.recyclerView),
                        resources.getString(R.string.no_more_data),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    adapter?.addMoreData(list)
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                pageIndex--
                adapter?.loadMoreFailed(msg)
            }
        }
    }

    fun setupRecyclerAdapter(list: List<ApplyTaskData>?) {
        adapter = object : BaseRecyclerAdapter<ApplyTaskData>(this, list) {
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_item_apply

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                item: ApplyTaskData?
            ) {
                holder?.let { viewHolder ->
                    item?.let {
                        viewHolder.getTextView(R.id.tv_title).text = it.name
                        viewHolder.getTextView(R.id.tv_date).text = it.date
                        applyStatusStyle(it.status, viewHolder.getTextView(R.id.tv_statu))
                        renderAudits(viewHolder.getView(R.id.audits) as LinearLayout, it.audit)
                    }
                }
            }
        }.apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // The row is looked up by position in the adapter's data; if it is missing,
                    // the extras are sent as null.
                    val item: ApplyTaskData? = adapter?.data?.get(position)
                    val intent = Intent(this@ApplyTaskActivity, ItemApprovalActivity::class.java)
                    intent.putExtra("userid", item?.id)
                    intent.putExtra("detailUrl", item?.detail_url)
                    // The detail screen reads the task code as a String, as TaskActivity sends it.
                    intent.putExtra("taskData", taskData?.code)
                    startActivity(intent)
                }
            })
            setOnLoadMoreListener(20, object : OnLoadMoreListener {
                override fun loadMore() {
                    // Example: on page 3, scrolling down sets pageIndex to 4 and loads it. If that
                    // fails, LOAD_MORE_ERROR sets it back to 3, so the next scroll asks for page 4
                    // again.
                    pageIndex++
                    refreshList(true)
                }
            })
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
