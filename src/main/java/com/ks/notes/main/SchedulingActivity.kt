/*
 * Lets the user build a transfer list of goods from a source warehouse and submit it toward a
 * destination warehouse. Picking a source repo fills a row of shelf tabs and loads that repo's
 * goods page by page into the main list, filtered by the selected shelf. Counts changed in the
 * main list go to GoodsCartViewModel.toggleGoods, and whatever the view model publishes as
 * goodsList fills the popup transfer list. The main list and the popup list stay in step through
 * scheduleCount on GoodsListData items and cross notifications between the two adapters.
 * Submitting needs a non-empty transfer list and a destination repo, then an auditor pick, and
 * closes the screen on a code-0 response.
 */
package com.ks.notes.main

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.state.LoadState
import app.image.ImageLoaders
import app.garten.ScheduleSelectDialog
import app.garten.AuditorSelectFragment
import app.garten.IntegerCallback
import app.garten.LeftRepoListener
import app.garten.RightRepoCallback
import app.data.viewmodel.GoodsCartViewModel
import app.util.JsonUtils

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo
import com.ks.notes.main.data.Right
import com.ks.notes.main.data.SchduleInfo
import com.ks.notes.main.data.Shelf

import kotlinx.android.synthetic.main.activity_scheduling.*

import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * Two adapters show GoodsListData: goodsAdapter for the repo's goods and scheduleAdapter for the
 * popup transfer list, both using the item_goods layout.
 */
class SchedulingActivity : BaseActivity() {
    private lateinit var viewModel: GoodsCartViewModel
    /**
     * Created on the first goods-page result by deliverGoods; until then every goodsAdapter?. call
     * here does nothing.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null

    /**
     * Replaced with a new adapter each time a source repo that has shelves is picked.
     */
    private var shelfAdapter: BaseRecyclerAdapter<Shelf>? = null
    /**
     * Created in initPopup and filled from viewModel.goodsList; the submit payload and the
     * bottom-bar total are both read from its data.
     */
    private var scheduleAdapter: BaseRecyclerAdapter<GoodsListData>? = null

    // 调拨清单弹窗
    private var popupWindow: PopupWindow? = null
    /**
     * Query for viewModel.loadGoodsList: repoId, an optional shelfId and page.
     */
    val repoParams = HashMap<String, String>()
    /**
     * Built up across picks (gartenId, sourceRepoId, dstGartenId, dstRepoId, info, auditorId); a
     * key keeps its earlier value until a later pick overwrites it.
     */
    private val submitParams = HashMap<String, String>()
    /**
     * 1-based page of the goods list; reset to 1 on every refresh, raised before a load-more,
     * lowered again when that load fails.
     */
    private var page = 1

    override fun getLayout() = R.layout.activity_scheduling

    /**
     * initPopup runs before observeGoodsList so that scheduleAdapter already exists when the
     * goodsList observer writes into it.
     */
    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(GoodsCartViewModel::class.java)
        // 选择仓库
        tv_select_repo.setOnClickListener {
            // The true flag marks this dialog as the source picker, which reports through the
            // left-repo listener.
            ScheduleSelectDialog(this, viewModel, true).apply {
                setLeftSelectedListener(object : LeftRepoListener {
                    override fun onLeftRepoPicked(left: Left?, repo: Repo?) {
                        setRepoLabel(repo?.name, left?.name, true)
                        // With no repo, the map gets the literal text "null" rather than losing
                        // the key.
                        repoParams["repoId"] = repo?.id?.toString() ?: "null"
                        // setupShelves also resets the page and reloads the goods list for the new
                        // repo, but only when the repo has shelves.
                        setupShelves(repo?.shelf)
                        // Garten and repo ids are only overwritten when present, so a null pick
                        // keeps the earlier ids.
                        if (left != null) {
                            submitParams["gartenId"] = left.id.toString()
                        }
                        if (repo != null) {
                            submitParams["sourceRepoId"] = repo.id.toString()
                        }
                    }
                })
            }.show()
        }

        // 选择输出仓库
        tv_select_out_repo.setOnClickListener {
            // false makes this the destination picker; only dstGartenId and dstRepoId come from
            // it.
            ScheduleSelectDialog(this, viewModel, false).apply {
                setRightSelectedListener(object : RightRepoCallback {
                    override fun onRightRepoPicked(right: Right?, repo: Repo?) {
                        setRepoLabel(repo?.name, right?.name, false)
                        if (right != null) {
                            submitParams["dstGartenId"] = right.id.toString()
                        }
                        if (repo != null) {
                            submitParams["dstRepoId"] = repo.id.toString()
                        }
                    }
                })
            }.show()
        }

        // 调拨数量显示
        tv_submit_count.setOnClickListener(View.OnClickListener { v ->
            // 弹窗显示在底部栏上方
            val translationY =
                resources.displayMetrics.heightPixels - resources.getDimension(R.dimen.dp104) - relativeLayout.height
            // If initPopup has not run, popupWindow is null and the click shows nothing.
            popupWindow?.showAtLocation(relativeLayout, Gravity.TOP, 0, translationY.roundToInt())
        })
        tv_submit.setOnClickListener {
            // 获取调拨数量，并构造List<SchduleInfo>
            val batchDataInfo = selectedSchedules
            // The list comes from the popup adapter, so it is empty until the view model has
            // published goods.
            if (batchDataInfo.isEmpty()) {
                Snackbar.make(tv_submit, resources.getString(R.string.empty_tip), Snackbar.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // 检查是否选择了调入仓库
            val outRepo = submitParams["dstRepoId"]
            // The destination repo is required; the source repo is not checked here.
            if (outRepo.isNullOrEmpty()) {
                Snackbar.make(tv_submit, resources.getString(R.string.empty_repo_tip), Snackbar.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Stored as JSON text, one entry per popup row.
            submitParams["info"] = JsonUtils.toJson(batchDataInfo)
            AuditorSelectFragment().apply {
                setOnSelectAuditorListener(object : IntegerCallback {
                    // A null auditorId leaves any earlier auditorId in place, and the submission
                    // still goes ahead.
                    override fun onValueChanged(auditorId: Int?) {
                        if (auditorId != null)
                            submitParams["auditorId"] = auditorId.toString()
                        // Each call starts a new submit request and observes its own LiveData.
                        observeSubmitStatus()
                    }
                })
            }.show(supportFragmentManager, null)

        }
        initPopup()
        observeGoodsList()
    }

    /**
     * 构造调拨的List<SchduleInfo>
     */
    private val selectedSchedules: List<SchduleInfo>
        get() {
            // One SchduleInfo per popup row, with goodsId and quantity turned into strings; a
            // missing adapter or data gives an empty list.
            val schduleInfos = ArrayList<SchduleInfo>()
            val data = scheduleAdapter?.data
            data?.forEach {
                schduleInfos.add(
                    SchduleInfo(
                        goodsId = it.id.toString(),
                        location = it.location,
                        quantity = it.scheduleCount.toString()
                    )
                )
            }
            return schduleInfos
        }

    /**
     * Adapter for the popup transfer list. It shows the count as plain text and has its own +/-
     * buttons. Each change also calls goodsAdapter.notifyDataSetChanged, and the main list's
     * rebind then copies counts from this list.
     */
    inner class ScheduleAdapter(context: Context, data: List<GoodsListData>?) : BaseRecyclerAdapter<GoodsListData>(context, data) {
        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.item_goods
        }

        override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
            if (holder == null || data == null) {
                return
            }
            ImageLoaders.with(this@SchedulingActivity)
                .load(data.cover)
                .placeholder(R.mipmap.default_fetch)
                .into(holder.getImageView(R.id.item_logo))
            val scheduleCountTv = holder.getTextView(R.id.item_schedule_count)
            holder.getTextView(R.id.tv_name).text = data.name
            holder.getTextView(R.id.tv_quantity).text = "x" + data.quantity
            holder.getTextView(R.id.tv_postion).text = data.position
            holder.getTextView(R.id.tv_brand).text = if (data.attribute == 0) resources.getString(R.string.inner_use) else resources.getString(
                R.string.resale
            )
            // Grey marks a zero count and orange-red a count above zero, the same rule the main
            // list uses.
            scheduleCountTv.text = data.scheduleCount.toString()
            scheduleCountTv.setTextColor(
                if (data.scheduleCount == 0) resources.getColor(R.color.gray_light) else resources.getColor(
                    R.color.orangeRed
                )
            )
            // The listeners capture position at bind time, which is why removals below rebind the
            // rows that follow.
            holder.getTextView(R.id.item_increase)
                .setOnClickListener(ScheduleIncreaseListener(data, position))
            holder.getTextView(R.id.item_decline)
                .setOnClickListener(ScheduleDecreaseListener(data, position))
        }

        inner class ScheduleIncreaseListener(private val item: GoodsListData, private val position: Int) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The count is capped at the item's stock quantity; a click at the cap does
                // nothing.
                if (item.scheduleCount < item.quantity) {
                    item.scheduleCount = item.scheduleCount + 1
                    notifyItemChanged(position)
                    goodsAdapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Lowers the count by one, and at zero removes the row from the transfer list itself.
         */
        inner class ScheduleDecreaseListener(private val item: GoodsListData, private val position: Int) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.scheduleCount > 0) {
                    item.scheduleCount = item.scheduleCount - 1
                    notifyItemChanged(position)
                    if (item.scheduleCount == 0) {
                        // This removes the item from the adapter's list directly, without going
                        // through the view model.
                        mData.remove(item)
                        notifyItemRemoved(position)
                        // Rebinds the rows after the removed one so their captured positions shift
                        // down. Example: with 5 rows, removing position 1 leaves 4 and rebinds
                        // positions 1–3.
                        notifyItemRangeChanged(position, itemCount - position)
                    }
                    goodsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun observeGoodsList() {
        // Each published list replaces the popup data as a whole.
        viewModel.goodsList.observe(this, Observer { goodsListData ->
            scheduleAdapter?.data = goodsListData
        })
    }

    private fun initPopup() {
        // The popup view is inflated without a parent, and its RecyclerView is bound to the
        // transfer-list adapter.
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_schedule, null)
        val rvPopupSchedule = popupView.findViewById<RecyclerView>(R.id.recyclerView)
        scheduleAdapter = ScheduleAdapter(this, null)
        rvPopupSchedule.adapter = scheduleAdapter

        //popupWindow 大小
        val popupHeight = resources.getDimension(R.dimen.dp104).toInt()
        val popupWidth = ViewGroup.LayoutParams.MATCH_PARENT
        // Not focusable, so the main list keeps input focus while the popup is open.
        popupWindow = PopupWindow(popupView, popupWidth, popupHeight, false)
        // Gives the window a background drawable, which PopupWindow needs for outside-touch
        // dismissal.
        popupWindow?.setBackgroundDrawable(ColorDrawable())
        popupWindow?.isOutsideTouchable = true
    }

    /**
     * Sums scheduleCount over the popup list. Example: counts 2, 0 and 3 show a total of 5. A
     * total of 0 hides the label.
     */
    private fun refreshSubmitCount() {
        // 重新计算调拨单中所有数量
        var total = 0
        for (goods in (scheduleAdapter?.data ?: emptyList())) {
            total += goods.scheduleCount
        }
        // Rebinds the shelf tabs so each badge shows the Shelf's current sCount.
        shelfAdapter?.notifyDataSetChanged()
        tv_submit_count.visibility = if (total > 0) View.VISIBLE else View.GONE
        tv_submit_count.text = String.format(resources.getString(R.string.sum_goods), total)
    }

    private fun setupShelves(shelf: ArrayList<Shelf>?) {
        // A repo without shelves changes nothing: no tabs are rebuilt and no goods reload happens.
        if (shelf == null || shelf.isEmpty()) {
            return
        }
        // Puts the "all" entry at index 0 of the list it was given. Clicking an entry with id 0
        // removes the shelf filter.
        shelf.add(0, getAllShelf())
        shelfAdapter = object : BaseRecyclerAdapter<Shelf>(this, shelf) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_shelve
            }
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Shelf?) {
                if (holder == null || data == null) {
                    return
                }
                holder.getImageView(R.id.image).visibility =
                    if (data.isChecked) View.VISIBLE else View.GONE
                holder.getTextView(R.id.tv_title).text = data.name
                holder.itemView.setBackgroundColor(
                    if (data.isChecked) resources.getColor(R.color.white) else resources.getColor(R.color.white_dark)
                )
                // 有添加调拨信息
                if (data.sCount > 0) {
                    holder.getTextView(R.id.tv_select_count).visibility = View.VISIBLE
                    holder.getTextView(R.id.tv_select_count).text = data.sCount.toString()
                } else {
                    holder.getTextView(R.id.tv_select_count).visibility = View.GONE
                }
            }
        }
        shelfAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                shelfAdapter?.let {
                    val selectShelf = it.data[position]
                    // Clicking the tab that is already checked does not reload.
                    if (!selectShelf.isChecked) {
                        for (item in it.data) {
                            // Exactly the tabs whose id matches the clicked one end up checked.
                            item.isChecked = selectShelf.id == item.id
                        }
                        // 更新filter
                        if (selectShelf.id == 0) {
                            // The "all" tab drops the filter, so the query covers the whole repo.
                            repoParams.remove("shelfId")
                        } else {
                            repoParams["shelfId"] = selectShelf.id.toString()
                        }
                        it.notifyDataSetChanged()
                        // A tab switch is a refresh, so it starts at page 1 and replaces the list.
                        page = 1
                        loadPage(false)
                    }
                }
            }
        })
        // 初始化数据
        // A new repo's list starts at page 1 under its All tab, without the last repo's shelf.
        repoParams.remove("shelfId")
        page = 1
        loadPage(false)
        // The tabs are attached after the first load request has gone out.
        recyclerTab.adapter = shelfAdapter
    }

    /**
     * isLoadMore only picks which LoadType pair deliverGoods gets; page must already be set by the
     * caller.
     */
    private fun loadPage(isLoadMore: Boolean) {
        repoParams["page"] = (page).toString()
        // Each call observes a new LiveData from the view model and reacts to its loading, error
        // and success states.
        viewModel.loadGoodsList(repoParams).observe(this@SchedulingActivity, Observer { goodsListVOResource ->
            when (goodsListVOResource.status) {
                LoadState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progressBar.visibility = View.GONE
                    deliverGoods(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, goodsListVOResource.message)
                }
                LoadState.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    // 请求成功且业务成功
                    val serverRsp = goodsListVOResource.data
                    // A transport success still counts as an error unless the response body is
                    // present with code 0; its msg is then shown.
                    if (serverRsp != null && serverRsp.code == 0) {
                        deliverGoods(serverRsp.data, if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "")
                    } else {
                        // 如果服务的错误信息
                        deliverGoods(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, serverRsp?.msg)
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Shows the progress bar while loading. Code 0 closes the activity; any other result shows the
     * server or error message under the submit button.
     */
    private fun observeSubmitStatus() {
        viewModel.submitGoodsMap(submitParams).observe(this, Observer { responseObjectResource ->
            when (responseObjectResource.status) {
                LoadState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progressBar.visibility = View.GONE
                    showMessage(responseObjectResource.message, tv_submit)
                }
                LoadState.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    // Returns right after finish() so that no message is shown for a successful
                    // submission.
                    if (responseObjectResource.data != null && responseObjectResource.data.code == 0) {
                        finish()
                        return@Observer
                    }
                    showMessage(responseObjectResource.data?.msg, tv_submit)
                }
                else -> {
                }
            }
        })
    }

    /**
     * Turns a page result into adapter calls. The first call builds the adapter with that page's
     * data. REFRESH_* replace the list or show the empty view, and LOAD_MORE_* append or report
     * the failure.
     */
    private fun deliverGoods(goodsListData: List<GoodsListData>?, type: LoadType, msg: String?) {
        if (goodsAdapter == null) {
            setupGoodsAdapter(goodsListData)
        }
        // Hides any earlier empty view first; the branches below show it again when needed.
        goodsAdapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page turns off load-more and shows the no-data view.
                if (goodsListData == null || goodsListData.isEmpty()) {
                    goodsAdapter?.enableLoadMore(false)
                    goodsAdapter?.showEmptyView(true, resources.getString(R.string.no_data))
                    goodsAdapter?.notifyDataSetChanged()
                    return
                }
                // Load-more is turned back on after a non-empty refresh, since an earlier empty or
                // failed refresh may have turned it off.
                goodsAdapter?.enableLoadMore(true)
                goodsAdapter?.setData(goodsListData)
            }
            LoadType.REFRESH_ERROR -> {
                goodsAdapter?.showEmptyView(true, msg)
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                goodsAdapter?.loadMoreSuccess()
                // An empty later page ends paging with enableLoadMore(null) and a short notice.
                if (goodsListData == null || goodsListData.isEmpty()) {
                    goodsAdapter?.enableLoadMore(null)
                    Snackbar.make(recyclerView, resources.getString(R.string.no_more_data), Snackbar.LENGTH_SHORT).show()
                    return
                }
                // Rows are appended after the pages already shown.
                goodsAdapter?.addMoreData(goodsListData)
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
     * Binding a goods row copies its count from the transfer list, wires the count editor and the
     * +/- buttons to viewModel.toggleGoods, and recomputes the bottom-bar total.
     */
    private fun setupGoodsAdapter(data: List<GoodsListData>?) {
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(this, data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_goods
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
                if (holder == null || data == null) {
                    return
                }
                ImageLoaders.with(this@SchedulingActivity)
                    .load(data.cover)
                    .placeholder(R.mipmap.default_fetch)
                    .into(holder.getImageView(R.id.item_logo))
                val etCount = holder.getEditText(R.id.item_schedule_count)
                holder.getTextView(R.id.tv_name).text = data.name
                holder.getTextView(R.id.tv_quantity).text = "x" + data.quantity
                holder.getTextView(R.id.tv_postion).text = data.position
                holder.getTextView(R.id.tv_brand).text =
                    if (data.attribute == 0) resources.getString(R.string.inner_use) else resources.getString(R.string.resale)

                // 同步已经加入到调拨单的数量
                scheduleAdapter?.data?.let {
                    // Matching uses GoodsListData equality, so a freshly loaded page shows the
                    // counts already in the transfer list.
                    if (it.contains(data)) {
                        data.scheduleCount = it[it.indexOf(data)].scheduleCount
                    }
                }
                // 数量输入
                etCount.setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Text that is not a number consumes the Done action and changes nothing.
                        val inputCount = etCount.text.toString().toIntOrNull() ?: return@setOnEditorActionListener true
                        // Input above the stock quantity is refused with a toast and the count
                        // stays as it was.
                        if (inputCount > data.quantity) {
                            Toast.makeText(this@SchedulingActivity,
                                    resources.getString(R.string.input_count_error), Toast.LENGTH_SHORT).show()
                        } else {
                            data.scheduleCount = inputCount
                            notifyItemChanged(position)
                            viewModel.toggleGoods(data)
                            etCount.hideSoftKeyboard()
                        }
                        // Returning true consumes the Done action; any other action returns false
                        // and is left to the default handling.
                        true
                    } else {
                        false
                    }
                }
                // 显示当前数量
                etCount.setText(data.scheduleCount.toString())
                // 移动光标
                etCount.setSelection(data.scheduleCount.toString().length)
                etCount.setTextColor(if (data.scheduleCount == 0) resources.getColor(R.color.gray_light) else resources.getColor(R.color.orangeRed))

                holder.getTextView(R.id.item_increase).setOnClickListener(View.OnClickListener {
                    // Counts stay within 0..quantity; a press at either limit does nothing and is
                    // not sent to the view model.
                    if (data.scheduleCount < data.quantity) {
                        data.scheduleCount = data.scheduleCount + 1
                        notifyItemChanged(position)
                        viewModel.toggleGoods(data)
                    }
                })
                holder.getTextView(R.id.item_decline).setOnClickListener(View.OnClickListener {
                    if (data.scheduleCount > 0) {
                        data.scheduleCount = data.scheduleCount - 1
                        notifyItemChanged(position)
                        viewModel.toggleGoods(data)
                    }
                })
                // Stamps the current repo id on the item. A missing key becomes the text "null"
                // through toString.
                data.repoId = repoParams["repoId"].toString()
                // The total is recomputed on every row bind, which also covers rebinds triggered
                // from the popup.
                refreshSubmitCount()
            }
        }
        // Each trigger moves to the next page before loading, and a failure moves it back.
        goodsAdapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                page++
                loadPage(true)
            }
        })
        recyclerView.adapter = goodsAdapter
    }

    /**
     * isSource == true labels the source picker (tv_select_repo); false labels the destination picker.
     */
    private fun setRepoLabel(name: String?, garten: String?, isSource: Boolean) {
        // The picker that was used gets smaller blue text.
        if (isSource) {
            tv_select_repo.textSize = 12f
            tv_select_repo.setTextColor(resources.getColor(R.color.blue))
        } else {
            tv_select_out_repo.textSize = 12f
            tv_select_out_repo.setTextColor(resources.getColor(R.color.blue))
        }
        val label = SpannableStringBuilder()
        label.append(name)
        label.append("\n")
        label.append(garten)
        // name must be non-null. The span enlarges only the first line: for name "A1" and garten
        // "G" the text is "A1\nG", and the span covers 0–2.
        label.setSpan(RelativeSizeSpan(1.5f), 0, name!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        if (isSource) {
            tv_select_repo.text = label
        } else {
            tv_select_out_repo.text = label
        }
    }

    // 处理点击手机回退键事件，关闭popupWindow
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the popup is showing, Back only closes it; otherwise Back goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null) {
                if (popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
