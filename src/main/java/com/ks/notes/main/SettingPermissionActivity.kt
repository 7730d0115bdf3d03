/*
 * Lists job permissions for the stored garten id in a two-column staggered grid that pages as the
 * user scrolls. loadPermissions requests one page through JobPermissionViewModel and maps each
 * outcome to one of four LoadType cases. applyPermissions feeds those cases to an adapter it
 * creates on first use. The operation string from the latest successful response gates both the
 * add action and item taps: only "c" opens CreateJobActivity, and any other value shows a denial
 * message. Coming back from that screen with RESULT_OK reloads the list from page 1.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.viewmodel.JobPermissionViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.main.data.JobPermissionData
import com.ks.notes.main.data.JobPermissionVO
import kotlinx.android.synthetic.main.activity_setting_permission.*

/**
 * 设置权限界面
 */
class SettingPermissionActivity : BaseActivity() {
    private lateinit var viewModel: JobPermissionViewModel
    // Null until the first successful load, so add and item taps are refused until then. A failed
    // load keeps the previous value.
    private var operation: String? = null

    override fun getLayout(): Int {
        return R.layout.activity_setting_permission
    }

    fun addJobPermission(view: View) {
        // Opens the creation screen with no extra, so it starts empty. This differs from an item
        // tap, which passes the tapped item.
        if (operation == "c") {
            val createIntent = Intent(this, CreateJobActivity::class.java)
            startActivityForResult(createIntent, 9)
        } else {
            showMessage(resources.getString(R.string.illegal_permission_denied), toolbar!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9 matches both startActivityForResult calls, so a saved new or edited job
        // triggers a full refresh. A cancelled result leaves the list as it is.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            loadPermissions(false)
        }
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(JobPermissionViewModel::class.java)
        loadPermissions(false)
    }

    // A refresh resets page to 1, and each load-more increments it before the request, so the
    // first load-more asks for page 2. A failed load-more takes it back, so a retry asks again.
    private var page = 1
    private fun loadPermissions(loadMore: Boolean) {
        val gartenId =
            PreferenceHelper.getInt("garten_id")
        if (loadMore) page++ else page = 1
        viewModel.loadJobPermission(gartenId, page)
            .observe(this, Observer<Resource<JobPermissionVO>> { t ->
                when (t.status) {
                    LoadState.ERROR -> applyPermissions(
                        null,
                        if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                        t.message
                    )
                    LoadState.SUCCESS -> {
                        // A missing body or a nonzero code is handled like a transport error.
                        // During load-more it therefore also rolls the page back.
                        if (t.data == null || t.data.code != 0)
                            applyPermissions(
                                null,
                                if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                                t.data?.msg
                            )
                        else {
                            operation = t.data.operation
                            applyPermissions(
                                t.data.data,
                                if (loadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS,
                                ""
                            )
                        }
                    }
                }
            })
    }

    private var adapter: BaseRecyclerAdapter<JobPermissionData>? = null
    private fun applyPermissions(data: List<JobPermissionData>?, type: LoadType, msg: String?) {
        // The adapter is built from the first result, even an error result, using that result's
        // data as its initial list. REFRESH_SUCCESS then assigns the same list again.
        if (adapter == null) setupAdapter(data)
        // Every result clears the empty view. Only REFRESH_ERROR switches it back on, with the
        // message.
        adapter?.showEmptyView(false, "")

        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                adapter?.enableLoadMore(true)
                adapter?.data = data
            }
            LoadType.REFRESH_ERROR -> {
                // Load-more is disabled after a failed refresh, so scrolling cannot request page 2
                // of a list whose first page never loaded.
                adapter?.enableLoadMore(false)
                adapter?.showEmptyView(true, msg)
                adapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                adapter?.loadMoreSuccess()
                // A null or empty page ends paging by passing null to enableLoadMore, and page
                // stays at its advanced value. For example, if page 3 returns no items, no further
                // requests are made. A non-empty page is appended.
                if (data.isNullOrEmpty()) adapter?.enableLoadMore(null)
                else adapter?.addMoreData(data)
            }
            LoadType.LOAD_MORE_ERROR -> {
                // Undoes the increment made before the request. For example, if page 3 fails, page
                // returns to 2, so the next load-more asks for 3 again.
                page--
                adapter?.loadMoreFailed(msg)
            }
        }
    }


    private fun setupAdapter(data: List<JobPermissionData>?) {
        adapter = object : BaseRecyclerAdapter<JobPermissionData>(this, data) {
            override fun getItemLayoutId(viewType: Int) = R.layout.item_job_permission

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: JobPermissionData?) {
                if (holder == null || item == null) return
                holder.getTextView(R.id.tv_name).text = item.name
                val sysContainer = holder.getView(R.id.fl_sys) as LinearLayout
                // Recycled holders still carry labels from the item they showed before. Without
                // clearing them first, labels would pile up as the user scrolls.
                sysContainer.removeAllViews()
                item.sys_right.forEach {
                    sysContainer.addView(createRightLabel(it.name))
                }

                val bizContainer = holder.getView(R.id.fl_biz) as LinearLayout
                bizContainer.removeAllViews()
                item.biz_right.forEach {
                    bizContainer.addView(createRightLabel(it.name))
                }
            }
        }
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (operation == "c") {
                    // The tapped item is looked up by position in the adapter's current list and
                    // passed as the "goods_info" extra, so the creation screen receives an
                    // existing job.
                    val item = adapter?.data?.get(position)
                    val createIntent = Intent(this@SettingPermissionActivity, CreateJobActivity::class.java).apply {
                        putExtra("goods_info", item)
                    }
                    startActivityForResult(createIntent, 9)
                } else
                    showMessage(resources.getString(R.string.illegal_permission_denied), toolbar!!)
            }
        })

        adapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                // Passing true advances page before the request and routes the outcome to the
                // LOAD_MORE cases.
                loadPermissions(true)
            }
        })
        // Two columns in a staggered grid let cards of different heights pack together, because
        // each card's height depends on how many labels it holds.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }


    private fun createRightLabel(name: String): TextView {
        return TextView(this).apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        // The bottom margin keeps consecutive right labels in a container apart.
                        this.bottomMargin = toPx(8)
                    }

            text = name
        }
    }
}
