package com.ks.notes.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.data.viewmodel.TaskViewModel

import app.util.PreferenceHelper

import app.state.LoadState

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.main.data.ApplyTaskData
import com.ks.notes.main.data.Audit
import com.ks.notes.main.data.TaskData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlinx.android.synthetic.main.activity_task.*

import org.greenrobot.eventbus.ThreadMode

class TaskActivity : BaseActivity() {

    /**
     * Scoped to this activity through ViewModelProviders. Each applyTask call returns a fresh
     * observable result that fetchPage subscribes to.
     */
    private lateinit var viewModel: TaskViewModel
    /**
     * Stays null until the first response reaches loadData, which builds the adapter lazily around
     * that first list.
     */
    private var adapter: BaseRecyclerAdapter<ApplyTaskData>? = null
    private var taskData: TaskData? = null
    /**
     * The request query shared by tabs, search and paging, under the keys gartenId, code, status,
     * param and page. Every fetch sends the whole map, so the tab and search filters carry over to
     * later pages.
     */
    private val params: HashMap<String, String> = HashMap()
    /**
     * One-based page index. A refresh resets it to 1, a load-more raises it by one, and a failed
     * load-more lowers it again.
     */
    private var pageNumber = 1


    override fun getLayout(): Int {
        return R.layout.activity_task
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        // Extra key "android" is used as it stands. If it is absent, taskData stays null, the
        // title is cleared and the "code" param becomes the literal text "null", because toString
        // on a null receiver yields "null".
        taskData = intent.getParcelableExtra("android")
        // Registration pairs with the unregister in onDestroy. While registered, messageEvent
        // receives posted TaskActivity events on the main thread.
        EventBus.getDefault().register(this)
        val gartenId = PreferenceHelper.getInt("garten_id")
        // Base params are filled before setupTabs because adding the first tab selects it. That
        // selection fires onTabSelected and the first fetch, which would otherwise go out without
        // gartenId and code.
        params["gartenId"] = gartenId.toString()
        params["code"] = taskData?.code.toString()
        setupTabs()
        setupSearch()
        tv_title.text = taskData?.name
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Searching runs only on the keyboard's search action, and clearing the field drops the
     * filter. Typing by itself never queries.
     */
    private fun setupSearch() {
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = et_search.text.trim().toString()
                // A blank or whitespace-only query is ignored, but the action is still consumed by
                // returning true.
                if (search.isNotEmpty()) {
                    params["param"] = search
                    fetchPage(false)
                }
                true
            } else {
                false
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit but only acts once the field is empty. Deleting the last
                // character removes "param" and reloads the unfiltered first page.
                if (s == null || s.isEmpty()) {
                    params.remove("param")
                    fetchPage(false)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The listener is attached before any tab is added, so the automatic selection of the first
     * tab already triggers a load.
     */
    private fun setupTabs() {
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The unselected look is a hidden dot with regular 16sp grey text. onTabSelected
                // restores a visible dot with bold 18sp dark text.
                tab?.customView?.findViewById<ImageView>(R.id.dot)?.visibility = View.GONE
                tab?.customView?.findViewById<TextView>(R.id.tv_title)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(this@TaskActivity.resources.getColor(R.color.text_666))
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.dot)?.visibility = View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tv_title)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setTextColor(this@TaskActivity.resources.getColor(R.color.black_333))
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Tab positions start at 0 and status codes at 1. For example, the third tab
                // (position 2) sends status "3". A null tab would send "null".
                params["status"] = (tab?.position?.plus(1)).toString()
                fetchPage(false)
            }
        })
        // One tab is added per entry in the task_tab array, in array order.
        val tabNames = resources.getStringArray(R.array.task_tab)
        for (name in tabNames.iterator()) {
            val newTab = tablayout.newTab()
            newTab.setCustomView(R.layout.tab_garten_manager)
            newTab.customView?.findViewById<TextView>(R.id.tv_title)?.text = name
            tablayout.addTab(newTab)
        }
    }

    // Reloads the first page whenever a TaskActivity event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(taskActivity: TaskActivity) {
        fetchPage(false)
    }

    /**
     * Decides which page to request. Starting from page 1, two load-mores ask for page 3, and any
     * refresh sends page=1 again.
     */
    private fun fetchPage(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageNumber++
        } else {
            pageNumber = 1
        }
        params["page"] = pageNumber.toString()
        // Each call adds an observer to the newly returned result. ERROR and SUCCESS are mapped to
        // a LoadType by whether this was a load-more, and any other state is ignored.
        viewModel.applyTask(params).observe(this, Observer { response ->
            when (response.status) {
                LoadState.ERROR -> {
                    loadData(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, response.message)
                }
                LoadState.SUCCESS -> {
                    val data = response.data
                    // A response counts as success only if the body is non-null and its code is 0.
                    // Otherwise it is handled as an error carrying the body's msg, or null if
                    // there is no body.
                    if (data != null && data.code == 0) {
                        loadData(data.data, if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, null)
                    } else {
                        loadData(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, data?.msg)
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Applies one fetch result to the list. On the very first call the adapter is built with this
     * list, so a first REFRESH_SUCCESS hands the same list to both the constructor and setData.
     */
    private fun loadData(list: List<ApplyTaskData>?, type: LoadType, errorMsg: String?) {
        if (adapter == null) {
            setupAdapter(list)
        }
        // Clears any earlier empty or error view before applying the new result, so a past failure
        // does not stay on screen after a success.
        adapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                adapter?.enableLoadMore(true)
                adapter?.setData(list)
            }
            LoadType.REFRESH_ERROR -> {
                // Paging is switched off after a failed refresh, so the list showing the error
                // view does not ask for page 2.
                adapter?.enableLoadMore(false)
                adapter?.showEmptyView(true, errorMsg)
                adapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                adapter?.loadMoreSuccess()
                // A null or empty page during load-more is treated as the end of the data. Further
                // paging is disabled and a last-page snackbar is shown.
                if (list == null || list.isEmpty()) {
                    adapter?.enableLoadMore(false)
                    Snackbar.make(recyclerView, resources.getString(R.string.warning_last_page_synced), Snackbar.LENGTH_SHORT).show()
                } else {
                    adapter?.addMoreData(list)
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                pageNumber--
                adapter?.loadMoreFailed(errorMsg)
            }
        }
    }

    private fun setupAdapter(list: List<ApplyTaskData>?) {
        adapter = object : BaseRecyclerAdapter<ApplyTaskData>(this, list) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_task
            }
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: ApplyTaskData?) {
                item?.let { task ->
                    holder?.let {
                        // The red circle is shown only for tasks whose undone flag is true.
                        it.getImageView(R.id.iv_red_circyle).visibility = if (task.undone) View.VISIBLE else View.GONE
                        it.getTextView(R.id.tv_title).text = task.name
                        it.getTextView(R.id.tv_date).text = task.date
                        applyStatusStyle(task.status, it.getTextView(R.id.tv_statu))
                        // The audit timeline is rebuilt from task.audit on every bind.
                        renderAudits(it.getView(R.id.layout_event) as LinearLayout?, task.audit)
                    }
                }
            }
        }
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The clicked row is looked up by adapter position. Its fields, plus the task code
                // from the launching intent, are passed to ItemApprovalActivity as extras.
                val item = adapter?.data?.get(position)
                val intent = Intent(this@TaskActivity, ItemApprovalActivity::class.java)
                intent.putExtra("userid", item?.id)
                intent.putExtra("unread", item?.unread)
                intent.putExtra("detailUrl", item?.detail_url)
                intent.putExtra("statu", item?.order_status)
                intent.putExtra("taskData", taskData?.code)
                startActivity(intent)
            }
        })
        // Scrolling to the end calls fetchPage(true), which requests the next page with the
        // current filters.
        adapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                fetchPage(true)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

}

/**
 * The audit timeline and the status label of a task row, shared with the apply and approval lists.
 */
fun Context.renderAudits(container: LinearLayout?, audit: List<Audit>) {
        // The container is emptied first because bound rows are reused. Without this, a rebind
        // would append a second copy of the timeline.
        container?.removeAllViews()
        for (item in audit) {
            val childView = LayoutInflater.from(this).inflate(R.layout.item_task_audit, container, false)
            val tvName = childView.findViewById<TextView>(R.id.tv_desc)
            val tvDate = childView.findViewById<TextView>(R.id.tv_date)
            val ivDot = childView.findViewById<ImageView>(R.id.iv_dot)
            val ivTop = childView.findViewById<ImageView>(R.id.iv_top)
            val ivBottom = childView.findViewById<ImageView>(R.id.iv_bott)
            // The first entry hides its top connector and the last hides its bottom one. With
            // three audits, the middle row keeps both. A single audit hides both connectors.
            if (audit.indexOf(item) == 0) {
                ivTop.visibility = View.GONE
            }
            if (audit.indexOf(item) == audit.size-1) {
                ivBottom.visibility = View.GONE
            }
            tvDate.text = item.approved_at
            tvName.text = buildAuditText(item)
            // Only status "1" gets the green dot. Every other status value gets the blue one.
            if (item.status == "1") {
                ivDot.setImageResource(R.drawable.ic_green_dot)
            } else {
                ivDot.setImageResource(R.drawable.ic_blue_dot)
            }
            container?.addView(childView)
        }

    }

/**
 * Builds a label of the form username plus the status in parentheses. Status "3" becomes the
 * username followed by " (" + the pass string + ")". The status string is parsed as an integer
 * first.
 */
private fun Context.buildAuditText(audit: Audit) : String {
        val status = audit.status
        return audit.username + " (" + getStatusText(status.toInt()) + ")"
    }

/**
 * Codes 1 to 6 map to string resources. Any other code gives an empty string, so the label then
 * ends in " ()".
 */
private fun Context.getStatusText(status: Int) : String {
        return when (status) {
            1-> resources.getString(R.string.no_apporval)
            2-> resources.getString(R.string.turn_down)
            3-> resources.getString(R.string.pass)
            4-> resources.getString(R.string.issued)
            5-> resources.getString(R.string.executed)
            6-> resources.getString(R.string.acceptance)
            else -> ""
        }
    }

/**
 * Codes 1 to 7 each set a background, a text color and a label together. Any other value leaves
 * the view's background, color and text as they already were.
 */
fun Context.applyStatusStyle(status: Int, statusView: TextView) {
        when (status) {
            1 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_pending)
                statusView.setTextColor(resources.getColor(R.color.orange))
                statusView.text = resources.getString(R.string.pending)
            }
            2 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_green)
                statusView.setTextColor(resources.getColor(R.color.apply_red))
                statusView.text = resources.getString(R.string.sending)
            }
            3 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_blue)
                statusView.setTextColor(resources.getColor(R.color.apply_blue))
                statusView.text = resources.getString(R.string.award)
            }
            4 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_purple)
                statusView.setTextColor(Color.parseColor("#009D9B"))
                statusView.text = resources.getString(R.string.accept)
            }
            5 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_orange)
                statusView.setTextColor(Color.parseColor("#BC4F00"))
                statusView.text = resources.getString(R.string.reject)
            }
            6 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_msgbg)
                statusView.setTextColor(Color.parseColor("#2C9AFF"))
                statusView.text = resources.getString(R.string.done)
            }
            7 -> {
                statusView.background = resources.getDrawable(R.drawable.bg_task_status_statusbg)
                statusView.setTextColor(Color.parseColor("#009977"))
                statusView.text = resources.getString(R.string.task_status_certain)
            }
            else -> { }
        }
    }
