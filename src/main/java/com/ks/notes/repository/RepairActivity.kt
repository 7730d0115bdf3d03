/*
 * A repair-request screen that lists a repository's goods, lets the user set a count per item, and
 * submits the picked items with a reason and an optional auditor. observeRepos loads the
 * repository tabs, and setupRepoTabs stores the first tab's id in queryParams and calls loadGoods.
 * loadGoods passes queryParams to the view model and hands each result to applyGoodsResult, which
 * builds goodsAdapter on the first result. Counts set in the goods list go to
 * viewModel.updateGoodsSchedule, and observeGoods copies goodsListLiveData into scheduleAdapter,
 * the popup list. scheduleAdapter's items drive the submit counter, and collectScheduleInfos turns
 * them into the form sent by submitRepair.
 */
package com.ks.notes.repository

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.garten.AuditorSelectFragment
import app.garten.IntegerCallback
import app.image.ImageLoaders
import app.state.LoadState
import app.util.JsonUtils
import app.util.PreferenceHelper
import app.viewmodel.GoodsViewModel2

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.Repo
import com.ks.notes.repository.data.RepoairInfo

import kotlin.math.roundToInt

import okhttp3.FormBody

class RepairActivity : BaseActivity() {
    /**
     * Assigned first in onCreate; every fetch and observer below goes through it, so nothing may
     * use it before that line runs.
     */
    lateinit var viewModel: GoodsViewModel2
    /**
     * Stays null until the first goods result reaches applyGoodsResult, which builds it from that
     * result's list.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null
    /**
     * Holds the goods shown in the popup, filled from goodsListLiveData. Its items are the single
     * source for the submit counter and for the submitted info field.
     */
    private var scheduleAdapter: BaseRecyclerAdapter<GoodsListData>? = null
    private var repoAdapter: BaseRecyclerAdapter<Repo>? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Keys in use are "repoId", "param" and "page". The whole map is sent on every goods request,
     * so a search term stays in force across tab switches until it is cleared.
     */
    private val queryParams: HashMap<String, String> = HashMap()
    /**
     * One-based page of the goods list. It resets to 1 on a new search or tab, goes up before a
     * load-more and goes back down when that load-more fails.
     */
    private var page = 1

    override fun getLayout() = R.layout.activity_repair

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel2::class.java)

        findViewById<TextView>(R.id.tv_purchase).setText(resources.getString(R.string.repair_apply))
        findViewById<EditText>(R.id.et_purchase_reason).hint = resources.getString(R.string.repair_reason)
        // The search key on the soft keyboard runs a fresh first-page query; other editor actions
        // return false and fall through to the default handling.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = findViewById<EditText>(R.id.et_search).text.trim().toString()
                    // An empty query removes the filter instead of sending an empty "param".
                    if (query.isEmpty()) queryParams.remove("param") else queryParams["param"] = query
                    page = 1
                    loadGoods(false)
                    return true
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // Opens the reason panel and moves the keyboard to the reason field.
            findViewById<ViewGroup>(R.id.constraintLayout).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_purchase_reason).showSoftKeyboard()
        }
        findViewById<TextView>(R.id.tv_submit_count).setOnClickListener {
            // The popup's y offset is measured from the top, so it is the screen height less the
            // popup height less relativeLayout's height. Example: height 1920, size_55 = 110 px
            // and relativeLayout 150 px give 1920 - 110 - 150 = 1660.
            val popupHeight = resources.getDimension(R.dimen.size_55)
            val spaceAbovePopup = resources.displayMetrics.heightPixels - popupHeight
            val popupY = spaceAbovePopup - findViewById<RelativeLayout>(R.id.relativeLayout).height
            popupWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.relativeLayout), Gravity.TOP, 0, popupY.roundToInt())
        }
        // Both checks run before the panel closes, so a missing reason or empty selection leaves
        // the panel open for correction.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { bt -> // 提交申请单
            val reason = findViewById<EditText>(R.id.et_purchase_reason).text.toString()
            if (reason.isEmpty()) {
                Toast.makeText(this@RepairActivity, resources.getString(R.string.repair_reason), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val schedules = collectScheduleInfos()
            if (schedules.isEmpty()) {
                Toast.makeText(this@RepairActivity, resources.getString(R.string.repair_empty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // hide keyboard
            findViewById<ViewGroup>(R.id.constraintLayout).visibility = View.GONE
            findViewById<EditText>(R.id.et_purchase_reason).hideSoftKeyboard()

            // The form carries the garden id from preferences, the typed reason as "remark" and
            // the picked items as JSON in "info".
            val builder = FormBody.Builder()
            builder.add("gartenId", PreferenceHelper.getInt("garten_id").toString())
            builder.add("remark", reason)
            builder.add("info", JsonUtils.toJson(schedules))
            val dialogFragment = AuditorSelectFragment()
            // The request goes out only from this callback, after an auditor choice is reported. A
            // null id still submits, just without an "auditorId" field.
            dialogFragment.setOnSelectAuditorListener(object : IntegerCallback {
                override fun onValueChanged(auditorId: Int?) {
                    if (auditorId != null) {
                        builder.add("auditorId", auditorId.toString())
                    }
                    submitRepair(builder.build())
                }
            })
            dialogFragment.show(supportFragmentManager, null)
        }
        // scheduleAdapter must exist before observeGoods delivers data, because that observer
        // writes through scheduleAdapter?. and would silently drop a list that arrives while it is
        // null.
        initPopup()

        observeRepos()
        observeGoods()
    }

    /**
     * Back closes the reason panel first, then a showing popup, and only otherwise reaches the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<ViewGroup>(R.id.constraintLayout).visibility == View.VISIBLE) {
                findViewById<ViewGroup>(R.id.constraintLayout).visibility = View.GONE
                return true
            }
            popupWindow?.let {
                return if (it.isShowing) {
                    it.dismiss()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initPopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.item_popup_repair, null)
        val rv = popupView.findViewById<RecyclerView>(R.id.recyclerView)
        scheduleAdapter = RepairScheduleAdapter(this, null)
        rv.adapter = scheduleAdapter
        // The height is the same size_55 used to place the popup. The final false makes it
        // non-focusable, so it does not take focus from the activity.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.size_55).toInt(), false)
        // A background together with isOutsideTouchable makes a touch outside the popup dismiss
        // it.
        popupWindow!!.setBackgroundDrawable(ColorDrawable())
        popupWindow!!.isOutsideTouchable = true
    }

    /**
     * Builds the paged goods list. Each row shows the stock quantity and an editable count capped
     * at that quantity.
     */
    private fun initGoodsAdapter(list: List<GoodsListData>?) {
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(this@RepairActivity, list) {
            override fun getItemLayoutId(viewType: Int) = R.layout.item_goods_select

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: GoodsListData?) {
                if (holder == null || item == null)
                    return
                ImageLoaders.with(this@RepairActivity).load(item.cover).error(R.drawable.ic_missing_item).into(holder.getImageView(R.id.iv_goods))
                val scheduleInput = holder.getEditText(R.id.et_schedule_count)
                holder.getTextView(R.id.tv_name).text = item.name
                holder.getTextView(R.id.tv_quantity).text = "x" + item.quantity
                holder.getTextView(R.id.tv_postion).text = item.position
                holder.getTextView(R.id.tv_brand).text = if (item.attribute == 0) resources.getString(R.string.attr_material) else resources.getString(R.string.attr_product)

                // A row rebound after the popup changed a count takes the count from the matching
                // popup item, matched with equals, so both lists show the same number.
                scheduleAdapter?.data?.let {
                    if (it.contains(item)) {
                        item.scheduleCount = it[it.indexOf(item)].scheduleCount
                    }
                }
                // Set before setText below. On Done, a count above stock shows a toast and is not
                // stored. A valid count is stored, rebinds the row and is pushed to the view
                // model.
                scheduleInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(view: TextView, action: Int, keyEvent: KeyEvent?): Boolean {
                        if (action == EditorInfo.IME_ACTION_DONE) {
                            // Counts above the stock quantity are refused with a toast and not
                            // stored, and an empty field is ignored; the field keeps what was
                            // typed until the next bind.
                            val schedule = scheduleInput.text.toString().toIntOrNull() ?: return true
                            if (schedule > item.quantity) {
                                Toast.makeText(this@RepairActivity, resources.getString(R.string.schedule_exceed), Toast.LENGTH_SHORT).show()
                            } else {
                                item.scheduleCount = schedule
                                notifyItemChanged(position)
                                viewModel.updateGoodsSchedule(item)
                                scheduleInput.hideSoftKeyboard()
                            }
                            return true
                        }
                        return false
                    }
                })
                // Writes the stored count back and puts the cursor after it. Example: count 12
                // gives text "12" and selection 2.
                scheduleInput.setText("${item.scheduleCount}")
                scheduleInput.setSelection(item.scheduleCount.toString().length)
                // A zero count is drawn in gray and any other count in white.
                scheduleInput.setTextColor(if (item.scheduleCount == 0) resources.getColor(R.color.gray_999) else resources.getColor(R.color.white))
                holder.getTextView(R.id.tv_plus).setOnClickListener {
                    // The plus button stops at the stock quantity. Example: quantity 3 and count 3
                    // leave the count unchanged.
                    if (item.scheduleCount < item.quantity) {
                        item.scheduleCount++
                        notifyItemChanged(position)
                        viewModel.updateGoodsSchedule(item)
                    }
                }
                holder.getTextView(R.id.tv_subtract).setOnClickListener {
                    if (item.scheduleCount > 0) {
                        item.scheduleCount--
                        notifyItemChanged(position)
                        viewModel.updateGoodsSchedule(item)
                    }
                }
                // Each bound item takes the id of the tab selected at bind time, and
                // collectScheduleInfos sends it as the item's repoId.
                item.repoId = queryParams["repoId"].toString()
                // Runs on every bind, so the counter follows each count change once the row is
                // rebound.
                updateSubmitCount()
            }
        }.apply {
            // A load-more request moves to the next page and marks the request as an append.
            setOnLoadMoreListener(20, object : OnLoadMoreListener {
                override fun loadMore() {
                    page++
                    loadGoods(true)
                }
            })
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = goodsAdapter
    }

    /**
     * The popup's list. Its buttons change items in place and do not call updateGoodsSchedule;
     * they refresh goodsAdapter, whose rebinds copy the counts over.
     */
    inner class RepairScheduleAdapter(context: Context, list: MutableList<GoodsListData>?) : BaseRecyclerAdapter<GoodsListData>(context, list) {
        override fun getItemLayoutId(viewType: Int) = R.layout.item_goods_select

        override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
            if (holder != null && data != null) {
                ImageLoaders.with(this@RepairActivity).load(data.cover).error(R.drawable.ic_missing_item).into(holder.getImageView(R.id.iv_goods))
                // The count is only displayed here. It changes through the plus and minus buttons,
                // never by typing.
                val scheduleInput = holder.getTextView(R.id.et_schedule_count)
                holder.getTextView(R.id.tv_name).text = data.name
                holder.getTextView(R.id.tv_quantity).text = "x" + data.quantity
                holder.getTextView(R.id.tv_postion).text = data.position
                holder.getTextView(R.id.tv_brand).text = if (data.attribute == 0) resources.getString(R.string.attr_material) else resources.getString(R.string.attr_product)
                scheduleInput.text = data.scheduleCount.toString()
                scheduleInput.setTextColor(if (data.scheduleCount == 0) resources.getColor(R.color.gray_999) else resources.getColor(R.color.white))

                holder.getTextView(R.id.tv_plus).setOnClickListener {
                    if (data.scheduleCount < data.quantity) {
                        data.scheduleCount++
                        notifyItemChanged(position)
                        goodsAdapter?.notifyDataSetChanged()
                    }
                }
                holder.getTextView(R.id.tv_subtract).setOnClickListener {
                    if (data.scheduleCount > 0) {
                        data.scheduleCount--
                        notifyItemChanged(position)
                        // When a count reaches zero the item is dropped from the popup. The range
                        // update rebinds later rows so their click handlers hold their new
                        // positions. Example: with 4 rows, removing index 1 rebinds 2 rows
                        // starting at index 1.
                        if (data.scheduleCount == 0) {
                            mData.remove(data)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, itemCount - position)
                        }
                        goodsAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Requests the repository tabs for the stored garden and repository ids. Only a response with
     * code 0 builds the tabs; any other code shows its msg.
     */
    private fun observeRepos() {
        viewModel.fetchRepoList(PreferenceHelper.getInt("garten_id"), PreferenceHelper.getInt("repository_id")).observe(this, object : Observer<Resource<BaseVO<List<Repo>>>> {
            override fun onChanged(resource: Resource<BaseVO<List<Repo>>>) {
                when (resource.status) {
                    LoadState.LOADING -> findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        showMessage(resource.message, findViewById(R.id.et_search))
                    }
                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        val result = resource.data
                        when {
                            result?.code == 0 -> setupRepoTabs(result.data)
                            else -> showMessage(result?.msg, findViewById(R.id.et_search))
                        }
                    }
                }
            }

        })
    }

    /**
     * A null or empty list leaves no tabs and loads no goods. Otherwise the first repository
     * starts checked and its goods are loaded.
     */
    private fun setupRepoTabs(list: List<Repo>?) {
        if (list.isNullOrEmpty()) return
        // 设置 tab
        list[0].isCheck = true
        repoAdapter = object : BaseRecyclerAdapter<Repo>(this, list) {
            override fun getItemLayoutId(viewType: Int) = R.layout.item_tab

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: Repo?) {
                if (holder == null || item == null) return
                holder.getImageView(R.id.image).visibility = if (item.isCheck) View.VISIBLE else View.GONE
                holder.getTextView(R.id.tv_title).text = item.name
                holder.itemView.setBackgroundColor(
                        if (item.isCheck) resources.getColor(R.color.white_smoke) else resources.getColor(
                                R.color.gray_dad8d8
                        )
                )
            }
        }
        repoAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                repoAdapter?.let {
                    val repo = it.data!![position]
                    // A tap on the tab that is already checked does nothing. Otherwise exactly the
                    // tapped repository becomes checked and its goods load from page 1.
                    if (!repo.isCheck) {
                        for (r in it.data) {
                            r.isCheck = repo.id == r.id
                        }
                        it.notifyDataSetChanged()
                        page = 1
                        queryParams["repoId"] = repo.id.toString()
                        loadGoods(false)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerTab).adapter = repoAdapter
        // Seeds the tab filter before the first goods load, so that request is already scoped to
        // the first repository.
        queryParams["repoId"] = list[0].id.toString()
        loadGoods(false)
    }

    /**
     * Each call observes a new LiveData from fetchGoodsList. LOADING is not handled, so the list
     * shows no progress state.
     */
    private fun loadGoods(loadMore: Boolean) {
        // The page is written into the shared map just before the request, so it always matches
        // the current page counter.
        queryParams["page"] = "$page"
        viewModel.fetchGoodsList(queryParams).observe(this, object : Observer<Resource<GoodsListVO>> {
            override fun onChanged(resource: Resource<GoodsListVO>) {
                when (resource.status) {
                    // loadMore true marks a page append, so a failure goes to the load-more footer;
                    // false marks a first page, whose failure fills the empty view.
                    LoadState.ERROR -> applyGoodsResult(null, if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, resource.message)
                    LoadState.SUCCESS -> {
                        val result = resource.data
                        when {
                            result?.code == 0 -> applyGoodsResult(result.data, if (loadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "")
                            else -> applyGoodsResult(null, if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, result?.msg)
                        }
                    }
                }
            }

        })
    }

    /**
     * Makes one RepoairInfo per popup item, in popup order, with the count as text. The result is
     * empty when the popup adapter or its data is null.
     */
    private fun collectScheduleInfos(): List<RepoairInfo> {
        val repairInfos: MutableList<RepoairInfo> = ArrayList()
        scheduleAdapter?.let {
            it.data?.let { data ->
                for (good in data) {
                    val goodsId = good.id.toString()
                    val repoId = good.repoId
                    val location = good.location
                    val quantity = good.scheduleCount.toString()
                    repairInfos.add(RepoairInfo(goodsId, location, quantity, repoId))
                }
            }
        }
        return repairInfos
    }

    /**
     * Shapes the goods list from one result. The empty view is cleared first so each branch
     * decides on its own whether to show it.
     */
    private fun applyGoodsResult(list: List<GoodsListData>?, type: LoadType, msg: String?) {
        if (goodsAdapter == null)
            initGoodsAdapter(list)
        goodsAdapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page turns off load-more and shows the empty-list message. A
                // non-empty page replaces the rows and turns load-more on.
                if (list.isNullOrEmpty()) {
                    goodsAdapter?.enableLoadMore(false)
                    goodsAdapter?.showEmptyView(true, resources.getString(R.string.empty_list))
                    goodsAdapter?.notifyDataSetChanged()
                } else {
                    goodsAdapter?.enableLoadMore(true)
                    goodsAdapter?.setData(list)
                }
            }
            LoadType.REFRESH_ERROR -> {
                // A failed first page shows the error text in place of the rows.
                goodsAdapter?.showEmptyView(true, msg)
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                goodsAdapter?.loadMoreSuccess()
                // An empty appended page shows the end-of-list snackbar. Any rows that came back
                // are appended.
                if (list.isNullOrEmpty()) {
                    goodsAdapter?.enableLoadMore(null)
                    Snackbar.make(findViewById<RecyclerView>(R.id.recyclerView), resources.getString(R.string.list_load_end), Snackbar.LENGTH_SHORT).show()
                } else {
                    goodsAdapter?.addMoreData(list)
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                goodsAdapter?.loadMoreFailed(msg)
            }
            else -> {
            }
        }
    }

    /**
     * The popup list mirrors goodsListLiveData, replacing its data on each emission.
     */
    private fun observeGoods() {
        viewModel.goodsListLiveData.observe(this, object : Observer<List<GoodsListData>> {
            override fun onChanged(list: List<GoodsListData>?) {
                scheduleAdapter?.setData(list)
            }

        })
    }

    /**
     * Code 0 closes the screen. An error or any other code shows the message and leaves the
     * entered data in place.
     */
    private fun submitRepair(body: FormBody) {
        viewModel.submitRepair(body).observe(this, object : Observer<Resource<BaseVO<Any>>> {
            override fun onChanged(resource: Resource<BaseVO<Any>>) {
                when (resource.status) {
                    LoadState.LOADING -> findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        showMessage(resource.message, findViewById(R.id.et_search))
                    }
                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        val result = resource.data
                        when {
                            result?.code == 0 -> finish()
                            else -> showMessage(result?.msg, findViewById(R.id.et_search))
                        }
                    }
                }
            }

        })
    }

    /**
     * Sums the popup counts to fill the submit label, which is hidden while the total is zero.
     * Example: counts 2, 0 and 3 give 5 and show the label.
     */
    private fun updateSubmitCount() {
        val scheduled = scheduleAdapter?.data
        var count = 0
        if (!scheduled.isNullOrEmpty()) {
            for (schedule in scheduled) {
                count += schedule.scheduleCount
            }
        }
        repoAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_submit_count).visibility = if (count > 0) View.VISIBLE else View.GONE
        val text = String.format(resources.getString(R.string.sum_goods), count)
        findViewById<TextView>(R.id.tv_submit_count).text = text
    }
}
