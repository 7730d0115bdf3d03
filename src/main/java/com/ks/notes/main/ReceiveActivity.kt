/*
 * Lets the user move goods from a picked source repo to a picked destination repo. It pages
 * through the source repo's goods, lets each row's count be set, and submits the chosen counts as
 * a form request. Picking a source repo builds the category tabs and loads page 1. Every later
 * query reuses the shared queryParams map and page counter: a load-more appends, and a failed page
 * is asked for again. Main-list count changes go to GoodsViewModel.toggleGoods, and each list that
 * goodsList emits replaces the data of the selected-goods popup. Submitting first asks for an
 * audit mode, then posts the form and closes the screen when the server answers code 0.
 */
package com.ks.notes.main

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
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
import app.garten.LeftRepoListener
import app.garten.RightRepoCallback
import app.garten.ScheduleSelectDialog
import app.data.viewmodel.GoodsViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.JsonUtils
import app.util.PreferenceHelper

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo
import com.ks.notes.main.data.Right
import com.ks.notes.main.data.Shelf
import com.ks.notes.repository.data.RepoairInfo

import kotlin.math.roundToInt

import okhttp3.FormBody

/**
 * Holds all screen state in fields. The view model, the popup and the selected-goods adapter are
 * created in onCreate, while the goods adapter waits for the first load result.
 */
class ReceiveActivity : BaseActivity() {
    private lateinit var viewModel: GoodsViewModel

    /**
     * Main goods list adapter. It stays null until applyGoodsResult handles the first load result,
     * so uses elsewhere go through ?. or come after that call.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null

    /**
     * Adapter of the popup that lists the selected goods. Its data is replaced whenever
     * viewModel.goodsList emits, and its rows feed the submit count, the total price and the
     * submitted info.
     */
    private var selectedGoodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null

    private var popupWindow: PopupWindow? = null
    /**
     * Query sent with every goods load. code is fixed in onCreate, param comes from search, repoId
     * from the source picker, categoryId from the tabs (absent for All), and page from the page
     * field.
     */
    private val queryParams = HashMap<String, String>()
    /**
     * 1-based page of the goods list. It is reset to 1 on every fresh load, raised before a
     * load-more, and lowered again if that load fails.
     */
    private var page: Int = 1
    private var categoryAdapter: BaseRecyclerAdapter<Category>? = null

    private var shelfAdapter: BaseRecyclerAdapter<Shelf>? = null
    /**
     * 0 means no destination repo has been picked yet, which blocks submitting. It is set to the
     * picked repo's id.
     */
    private var dstRepoId: Int? = 0
    /**
     * Sent as sourceRepoId in the submit form. It stays 0 until a source repo is picked.
     */
    private var sourceRepoId: Int? = 0

    override fun getLayout(): Int = R.layout.activity_receive

    /**
     * 更新已选商品数量
     */
    private fun updateSubmitCount() {
        // Sums the scheduled counts of all selected goods; counts 2 and 3 give 5. The badge is
        // hidden at 0. Each bind of a main-list row calls this, so the badge follows every count
        // change that rebinds a row.
        var count = 0
        selectedGoodsAdapter?.data?.let { list ->
            for (goods in list) {
                count += goods.scheduleCount
            }
        }
        shelfAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_submit_count).visibility =
            if (count > 0) View.VISIBLE else View.GONE
        val content = String.format(resources.getString(R.string.sum_goods), count)
        findViewById<TextView>(R.id.tv_submit_count).text = content
    }

    /**
     * 监听已选商品列表的变化
     */
    private fun observeGoodsList() {
        // The popup gets the new list first and the total is computed from it afterwards. If the
        // two lines were swapped, the total would be computed from the old data and lag one change
        // behind.
        viewModel.goodsList.observe(this, Observer {
            selectedGoodsAdapter?.setData(it)
            viewModel.setTotalPrice(getTotalPrice())
        })
    }

    /**
     * Back closes the selected-goods popup when it is showing and consumes the key. Otherwise, or
     * when no popup exists, normal back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow?.let {
                val result: Boolean = if (it.isShowing) {
                    it.dismiss()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
                return result
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel::class.java)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.title_receive)
        findViewById<TextView>(R.id.tv_purchase_department).text =
            resources.getString(R.string.label_purchase_department)
        findViewById<TextView>(R.id.tv_select_repo).text =
            resources.getString(R.string.label_select_repo)
        findViewById<TextView>(R.id.tv_select_out_repo).text =
            resources.getString(R.string.label_select_out_repo)
        findViewById<TextView>(R.id.tv_desc).text = resources.getString(R.string.receive_desc)
        findViewById<RelativeLayout>(R.id.relative).visibility = View.VISIBLE
        // Fixed code value sent with every goods query. The other keys are added as the user
        // filters.
        queryParams["code"] = "5"
        // The destination summary stays hidden, with tv_desc shown in its place, until a
        // destination repo is picked.
        hideSummaryViews()
        // Search runs only on the keyboard's search action. The trimmed text becomes the param
        // filter, or the filter is dropped when blank, and the list reloads from page 1.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = findViewById<EditText>(R.id.et_search).text.trim().toString()
                if (text.isEmpty()) {
                    queryParams.remove("param")
                } else {
                    queryParams["param"] = text
                }
                page = 1
                loadGoods(false)
                true
            } else {
                false
            }
        }
        // Typing alone does not search. Only clearing the box reloads the unfiltered list from
        // page 1.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    queryParams.remove("param")
                    page = 1
                    loadGoods(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<TextView>(R.id.tv_apply).setOnClickListener {

            // Submitting needs a destination repo and at least one selected goods row. If either
            // is missing, a message is shown and nothing is sent.
            if (dstRepoId == 0) {
                val error = resources.getString(R.string.tips_check_dest_repo)
                showMessage(error, findViewById<EditText>(R.id.et_search))
                return@setOnClickListener
            }

            val repoList = buildRepoInfoList()
            if (repoList.isEmpty()) {
                val error = resources.getString(R.string.tips_nothing_selected)
                showMessage(error, findViewById<EditText>(R.id.et_search))
                return@setOnClickListener
            }

            // The form carries gartenId, the selected goods as JSON info, and both repo ids.
            // submitWithAuditor may add auditorId before it is built.
            val formBody = FormBody.Builder()// 创建表单请求体
            val gartenId = PreferenceHelper.getInt("garten_id")
            formBody.add("gartenId", gartenId.toString())
            formBody.add("info", JsonUtils.toJson(repoList))
            formBody.add("sourceRepoId", sourceRepoId.toString())
            formBody.add("dstRepoId", dstRepoId.toString())
            // The same JSON also goes to the audit-mode lookup. The form is sent only after that
            // lookup succeeds.
            submitTransfer(gartenId, dstRepoId!!, JsonUtils.toJson(repoList), formBody)
        }

        findViewById<TextView>(R.id.tv_submit_count).setOnClickListener {
            // Sets the popup's top edge. With a 1920px screen, a 600px popup and a 120px
            // relativeLayout, y = 1200, so the popup's bottom sits relativeLayout's height above
            // the screen bottom.
            val popupHeight = resources.getDimension(R.dimen.receive_pop_height)
            val height = resources.displayMetrics.heightPixels - popupHeight
            val realHeight = height - findViewById<RelativeLayout>(R.id.relativeLayout).height

            popupWindow?.showAtLocation(
                findViewById<RelativeLayout>(R.id.relativeLayout),
                Gravity.TOP,
                0, realHeight.roundToInt()
            )
        }
        findViewById<TextView>(R.id.tv_select_repo).setOnClickListener {

            // This picker gets a left listener. That listener sets the source label, the repoId
            // filter and the source id, and rebuilds the category tabs, which triggers a load.
            val selectScheduleDialog = ScheduleSelectDialog(this, viewModel, true)
            selectScheduleDialog.setLeftSelectedListener(object : LeftRepoListener {
                override fun onLeftRepoPicked(left: Left?, repo: Repo?) {
                    showRepoLabel(repo?.name, left?.name, true)
                    // repoId must be in queryParams before setupCategoryAdapter runs, because that
                    // call loads page 1 with it. Bound rows also copy this value into their
                    // repoId.
                    queryParams["repoId"] = repo?.id?.toString().toString()
                    setupCategoryAdapter(left?.category?.toMutableList())
                    sourceRepoId = repo?.id
                }

            })
            selectScheduleDialog.show()
        }
        findViewById<TextView>(R.id.tv_select_out_repo).setOnClickListener {
            // The right-side picker sets the destination: its label, the price summary for that
            // repo, and dstRepoId, which unblocks submitting.
            val selectScheduleDialog = ScheduleSelectDialog(this, viewModel, false)
            selectScheduleDialog.setRightSelectedListener(object : RightRepoCallback {
                override fun onRightRepoPicked(right: Right?, repo: Repo?) {
                    showRepoLabel(repo?.name, right?.name, false)
                    repo?.let { showRepoSummary(it) }
                    dstRepoId = repo?.id
                }

            })
            selectScheduleDialog.show()
        }
        // The popup and its adapter are created before goodsList is observed, so the first
        // emission has an adapter to fill.
        createPopupWindow()
        observeGoodsList()
    }

    /**
     * 创建"全部"分类
     */
    private fun createAllCategory(): Category {
        val name = resources.getString(R.string.all)
        // The All tab uses id "0" and starts checked. setupCategoryAdapter puts it first in the
        // tab list.
        return Category("0", name, true)
    }

    /**
     * 构建仓库列表
     */
    private fun buildRepoInfoList(): MutableList<RepoairInfo> {
        // Builds one entry per selected row: goods id, location, scheduled count as text, and the
        // row's repoId. The list is empty when nothing is selected or the popup adapter has no
        // data.
        val repoList = ArrayList<RepoairInfo>()
        selectedGoodsAdapter?.data?.let { list ->
            for (goods in list) {
                val goodsId = goods.id.toString()
                val repoId = goods.repoId
                val location = goods.location
                val quantity = goods.scheduleCount.toString()
                val repoInfo = RepoairInfo(goodsId, location, quantity, repoId)
                repoList.add(repoInfo)
            }
        }
        return repoList
    }

    /**
     * 计算已选商品的总价
     */
    private fun getTotalPrice(): Float {
        // Sums price times scheduled count over the selected goods. Price 2.5 with count 4 adds
        // 10.0, and the result is 0 when nothing is selected.
        var price = 0f
        selectedGoodsAdapter?.data?.let { list ->
            for (goods in list) {
                price += goods.price.toFloat() * goods.scheduleCount
            }
        }
        return price
    }

    /**
     * 创建已添加商品列表窗口
     */
    private fun createPopupWindow() {
        // Inflated without a parent, since the view becomes the popup's content.
        val view = LayoutInflater.from(this).inflate(R.layout.popup_receive_goods, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        selectedGoodsAdapter = GoodsListAdapter(this, null)
        recyclerView.adapter = selectedGoodsAdapter

        val height = resources.getDimension(R.dimen.receive_pop_height)
        // Full width, a fixed height from receive_pop_height (the same value used in the placement
        // math), and not focusable.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height.toInt(), false)
        // The background drawable, set together with isOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        popupWindow!!.setBackgroundDrawable(ColorDrawable())
        popupWindow!!.isOutsideTouchable = true
    }

    /**
     * Rows of the selected-goods popup, bound from the list that goodsList emits. Unlike the main
     * list, count changes here do not call toggleGoods; they edit the item in place.
     */
    inner class GoodsListAdapter(
        context: Context,
        data: List<GoodsListData>?
    ) : BaseRecyclerAdapter<GoodsListData>(context, data) {
        override fun bindData(
            viewHolder: BaseRecyclerViewHolder?,
            position: Int,
            _data: GoodsListData?
        ) {
            viewHolder?.let { holder ->
                _data?.let { data ->
                    ImageLoaders
                        .with(this@ReceiveActivity)
                        .load(data.cover)
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(holder.getImageView(R.id.iv_cover))

                    val countView = holder.getTextView(R.id.tv_goods_num)
                    holder.getTextView(R.id.tv_name).text = data.name
                    // "x" followed by the stock quantity, which is also the upper bound for the
                    // scheduled count.
                    holder.getTextView(R.id.tv_quantity).text = "x${data.quantity}"
                    holder.getTextView(R.id.tv_postion).text = data.position
                    holder.getTextView(R.id.tv_brand).text = if (data.attribute == 0) {
                        resources.getString(R.string.attr_consumable)
                    } else {
                        resources.getString(R.string.attr_non_consumable)
                    }

                    countView.text = data.scheduleCount.toString()

                    // Zero counts use a different colour from positive ones.
                    countView.setTextColor(
                        if (data.scheduleCount == 0) resources.getColor(R.color.receive_count_zero) else resources.getColor(
                            R.color.receive_count
                        )
                    )

                    holder.getTextView(R.id.tv_plus).setOnClickListener {
                        // Counts here are bounded by quantity and 0. The main list is refreshed so
                        // its rows copy the new counts, and the total price follows them.
                        if (data.scheduleCount < data.quantity) {
                            data.scheduleCount += 1
                            notifyItemChanged(position)
                            goodsAdapter?.notifyDataSetChanged()
                            viewModel.setTotalPrice(getTotalPrice())
                        }
                    }

                    holder.getTextView(R.id.tv_minus).setOnClickListener {
                        // At 0 the row leaves the popup. It is removed from the adapter's list,
                        // notifyItemRemoved animates it out, and the range change rebinds the rows
                        // after it so their click handlers capture their new positions. With 5
                        // rows and a removal at 2, itemCount becomes 4 and rows 2 to 3 rebind.
                        if (data.scheduleCount > 0) {
                            data.scheduleCount -= 1
                            notifyItemChanged(position)
                            if (data.scheduleCount == 0) {
                                mData.remove(data)
                                notifyItemRemoved(position)
                                notifyItemRangeChanged(position, itemCount - position)
                            }
                            goodsAdapter?.notifyDataSetChanged()
                            viewModel.setTotalPrice(getTotalPrice())
                        }
                    }
                }
            }
        }

        /**
         * Uses the same row layout as the main goods list.
         */
        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.item_receive_goods
        }
    }

    /**
     * 隐藏供应链统计的控件
     */
    private fun hideSummaryViews() {
        // Restores the look from before a destination was picked. showRepoSummary does the
        // reverse.
        findViewById<TextView>(R.id.tv_single).visibility = View.GONE
        findViewById<TextView>(R.id.tv_total).visibility = View.GONE
        findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
    }

    /**
     * 初始化商品列表的适配器
     */
    private fun setupGoodsAdapter(data: List<GoodsListData>?) {
        // Created once. Later refreshes call setData on this same instance, and load-more is
        // registered on it below.
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(this@ReceiveActivity, data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_receive_goods
            }

            override fun bindData(
                viewHolder: BaseRecyclerViewHolder?,
                position: Int,
                _data: GoodsListData?
            ) {
                viewHolder?.let { holder ->
                    _data?.let { data ->
                        ImageLoaders
                            .with(this@ReceiveActivity)
                            .load(data.cover)
                            .placeholder(R.mipmap.ic_default_avatar)
                            .into(holder.getImageView(R.id.iv_cover))
                        // In this layout tv_goods_num is read as an EditText, while the popup
                        // adapter reads it as a TextView.
                        val editText = holder.getEditText(R.id.tv_goods_num)
                        val goodsStock = data.quantity
                        holder.getTextView(R.id.tv_name).text = data.name
                        holder.getTextView(R.id.tv_quantity).text = "x$goodsStock"
                        holder.getTextView(R.id.tv_postion).text = data.position

                        holder.getTextView(R.id.tv_brand).text = if (data.attribute == 0) {
                            resources.getString(R.string.attr_consumable)
                        } else {
                            resources.getString(R.string.attr_non_consumable)
                        }

                        // Each row takes its count from the equal item in the selected list, so
                        // counts edited in the popup show here once the popup refreshes this
                        // adapter. Matching uses GoodsListData equality.
                        if (selectedGoodsAdapter != null) {
                            selectedGoodsAdapter!!.data?.let { list ->
                                if (list.contains(data)) {
                                    data.scheduleCount = list[list.indexOf(data)].scheduleCount
                                }
                            }
                        }

                        // The listener is set before setText below. A typed count is applied only
                        // on the Done action.
                        editText.setOnEditorActionListener { _, actionId, _ ->
                            var result = false
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                result = true
                                // 输入为空时按 0 处理
                                val count = editText.text.toString().toIntOrNull() ?: 0
                                // A count above stock shows a toast and keeps the old count.
                                // Otherwise the count is stored, the row rebinds, the item goes to
                                // toggleGoods and the keyboard closes. With stock 5, typing 7 is
                                // rejected and typing 3 is kept.
                                if (count > goodsStock) {
                                    Toast.makeText(
                                        this@ReceiveActivity,
                                        resources.getString(R.string.tips_stock_not_enough),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    data.scheduleCount = count
                                    notifyItemChanged(position)
                                    viewModel.toggleGoods(data)
                                    editText.hideSoftKeyboard()
                                }
                            }
                            result
                        }
                        // Rebinding writes the stored count back, so an unconfirmed edit is lost.
                        // The cursor is then placed at the end of the text.
                        editText.setText(data.scheduleCount.toString())
                        editText.setSelection(data.scheduleCount.toString().length)
                        editText.setTextColor(
                            if (data.scheduleCount == 0) resources.getColor(R.color.receive_count_zero) else resources.getColor(
                                R.color.receive_count
                            )
                        )

                        holder.getTextView(R.id.tv_plus).setOnClickListener {
                            // Plus stops at stock and minus stops at 0. Each change rebinds the
                            // row and passes the item to toggleGoods.
                            if (data.scheduleCount < goodsStock) {
                                data.scheduleCount += 1
                                notifyItemChanged(position)
                                viewModel.toggleGoods(data)
                            }
                        }

                        holder.getTextView(R.id.tv_minus).setOnClickListener {
                            if (data.scheduleCount > 0) {
                                data.scheduleCount -= 1
                                notifyItemChanged(position)
                                viewModel.toggleGoods(data)
                            }
                        }

                        // Stamps the row with the current source repo id, which buildRepoInfoList
                        // sends as repoId.
                        data.repoId = queryParams["repoId"].toString()

                        // Runs on every bind, so the submit badge is recomputed each time a row
                        // rebinds.
                        updateSubmitCount()
                    }
                }
            }
        }
        // Load-more advances page before loading, so the next page is requested. A failure rolls
        // it back in applyGoodsResult.
        goodsAdapter!!.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                page += 1
                loadGoods(true)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = goodsAdapter
    }

    /**
     * 提交请求
     */
    private fun submitRequest(
        formBody: FormBody
    ) {
        // Only code 0 in the response closes the screen. Any other code, or an error, keeps the
        // screen open and shows the message.
        viewModel.submitGoodsRequest(formBody).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<EditText>(R.id.et_search))
                }

                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        finish()
                    } else {
                        showMessage(data?.msg, findViewById<EditText>(R.id.et_search))
                    }
                }
            }
        })
    }

    /**
     * 根据审核方式提交
     */
    private fun submitWithAuditor(auditMode: Int, builder: FormBody.Builder) {
        // The mode comes from the fetchTakeMode result. A value other than 0, 1 or 2 submits
        // nothing.
        when (auditMode) {
            0 -> {// 直接提交
                submitRequest(builder.build())
            }

            1 -> {// 审核人填 0 后提交
                builder.add("auditorId", "0")
                submitRequest(builder.build())
            }

            2 -> {// 选择审核人后提交
                val auditorFragment = AuditorSelectFragment().apply {
                    setOnSelectAuditorListener(object : IntegerCallback {
                        override fun onValueChanged(value: Int?) {
                            // A null auditor still submits, just without auditorId.
                            value?.let {
                                builder.add("auditorId", value.toString())
                            }

                            submitRequest(builder.build())
                        }
                    })
                }
                auditorFragment.show(supportFragmentManager, null)
            }
        }
    }

    /**
     * 提交添加
     */
    private fun submitTransfer(
        gartenId: Int,
        repoId: Int,
        goodsJson: String,
        builder: FormBody.Builder
    ) {
        // The lookup uses the destination repo id. On success with code 0, data.data is passed on
        // as the audit mode; otherwise the message is shown and nothing is sent.
        viewModel.fetchTakeMode(gartenId, repoId, goodsJson).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById<TextView>(R.id.tv_apply))
                }

                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        submitWithAuditor(data.data, builder)
                    } else {
                        showMessage(data?.msg, findViewById<TextView>(R.id.tv_apply))
                    }
                }
            }
        })
    }

    /**
     * 加载商品列表
     */
    private fun loadGoods(isLoadMore: Boolean) {
        queryParams["page"] = page.toString()
        // true means a load-more (append the next page), false means a fresh first page that
        // replaces the list. Each call observes a newly returned LiveData.
        viewModel.loadGoodsList(queryParams).observe(this, Observer {
            // LOADING changes nothing in the list.
            when (it.status) {
                LoadState.LOADING -> {
                }

                LoadState.ERROR -> {
                    val type = if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR
                    applyGoodsResult(null, type, it.message)
                }

                LoadState.SUCCESS -> {
                    val data = it.data
                    // Any non-zero code counts as a failure for this load type and carries the
                    // server message.
                    if (data != null && data.code == 0) {
                        val goods = data.data
                        val type = if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS
                        applyGoodsResult(goods, type, "")
                    } else {
                        val type = if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR
                        applyGoodsResult(null, type, data?.msg)
                    }
                }
            }
        })
    }

    /**
     * 应用加载商品品列表的结果
     */
    private fun applyGoodsResult(list: List<GoodsListData>?, type: LoadType, message: String?) {
        // The adapter is built from the first result, even when that result is an error with no
        // list.
        if (goodsAdapter == null) {
            setupGoodsAdapter(list)
        }

        // Any empty view from an earlier result is cleared first. The branches below show it again
        // when needed.
        goodsAdapter?.showEmptyView(false, "")

        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page turns off load-more and shows the empty-goods text.
                if (list == null || list.isEmpty()) {
                    goodsAdapter?.enableLoadMore(false)
                    goodsAdapter?.showEmptyView(true, resources.getString(R.string.empty_goods))
                    goodsAdapter?.notifyDataSetChanged()
                } else {
                    goodsAdapter?.enableLoadMore(true)
                    goodsAdapter?.setData(list)
                }
            }

            // A failed fresh load shows the error as the empty view and stops load-more.
            LoadType.REFRESH_ERROR -> {
                goodsAdapter?.showEmptyView(true, message)
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }

            LoadType.LOAD_MORE_SUCCESS -> {
                // The load-more indicator is reset before the page is appended or paging ends.
                goodsAdapter?.loadMoreSuccess()
                if (list == null || list.isEmpty()) {
                    // An empty page ends paging.
                    goodsAdapter?.enableLoadMore(null)
                    val view = findViewById<RecyclerView>(R.id.recyclerView)
                    val text = resources.getString(R.string.no_more_data)
                    Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
                } else {
                    goodsAdapter?.addMoreData(list)
                }
            }

            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                goodsAdapter?.loadMoreFailed(message)
            }
            else -> {}
        }
    }

    /**
     * 动态显示仓库标签
     */
    private fun showRepoLabel(repoName: String?, gartenName: String?, isSource: Boolean) {
        // isSource true is passed by the source picker and labels tv_select_repo. False labels the
        // destination picker.
        if (isSource) {
            // 12sp here, combined with the 1.5× span below, gives an 18sp repo name over a 12sp
            // garten name.
            findViewById<TextView>(R.id.tv_select_repo).textSize = 12f
            findViewById<TextView>(R.id.tv_select_repo).setTextColor(
                resources.getColor(
                    R.color.receive_repo_picked
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_select_out_repo).textSize = 12f
            findViewById<TextView>(R.id.tv_select_out_repo).setTextColor(
                resources.getColor(
                    R.color.receive_repo_picked
                )
            )
        }
        // The first line (repoName) is enlarged 1.5×, and the second line keeps the base size. For
        // "A\nB" the span covers index 0 to 1. repoName must be non-null.
        val label = SpannableStringBuilder()
        label.append(repoName)
        label.append("\n")
        label.append(gartenName)
        val span = RelativeSizeSpan(1.5f)
        label.setSpan(span, 0, repoName!!.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        if (isSource) {
            findViewById<TextView>(R.id.tv_select_repo).text = label
        } else {
            findViewById<TextView>(R.id.tv_select_out_repo).text = label
        }
    }

    /**
     * 显示仓库统计
     */
    private fun showRepoSummary(repo: Repo) {
        // Replaces the description with the single and total labels. tv_single is formatted with
        // repo.single.
        findViewById<TextView>(R.id.tv_single).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        findViewById<TextView>(R.id.tv_single).text =
            String.format(resources.getString(R.string.purchase_single), repo.single)

        // The total is seeded from the current selection before observing, so the label shows a
        // value right away. It then updates whenever totalPrice changes.
        viewModel.setTotalPrice(getTotalPrice())
        // tv_total is formatted from each emitted total price together with repo.total, so every
        // price change rewrites it.
        viewModel.totalPrice.observe(this, Observer {
            findViewById<TextView>(R.id.tv_total).text =
                String.format(resources.getString(R.string.purchase_total), it, repo.total)
        })
    }

    /**
     * 设置分类列表
     */
    private fun setupCategoryAdapter(data: MutableList<Category>?) {
        // The All tab is put first, checked, into the list passed in. With a null list no tab is
        // added.
        data?.add(0, createAllCategory())

        categoryAdapter = object : BaseRecyclerAdapter<Category>(this@ReceiveActivity, data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_receive_category
            }

            override fun bindData(
                viewHolder: BaseRecyclerViewHolder?,
                position: Int,
                _data: Category?
            ) {
                _data?.let { item ->
                    viewHolder?.let { holder ->
                        val checkImage = holder.getImageView(R.id.iv_check)
                        // A checked tab shows the check mark and the checked background; the
                        // others hide the mark.
                        checkImage?.visibility = if (item.isChecked) View.VISIBLE else View.GONE
                        holder.getTextView(R.id.tv_title).text = item.name
                        holder.itemView.setBackgroundColor(if (item.isChecked) resources.getColor(R.color.receive_tab_checked) else resources.getColor(R.color.receive_tab_unchecked))
                    }
                }
            }
        }
        categoryAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Tapping the tab that is already checked does nothing. Any other tab becomes the
                // only checked one (matched by id), the tabs redraw, and page 1 reloads with the
                // new filter.
                val list = categoryAdapter?.data
                val choice = list?.get(position)
                if (list != null && choice != null) {
                    if (!choice.isChecked) {
                        for (category in list) {
                            category.isChecked = category.id == choice.id
                        }
                        categoryAdapter?.notifyDataSetChanged()

                        // The All tab is recognised by its name and clears the category filter.
                        // Any other tab filters by its id.
                        if (choice.name == resources.getString(R.string.all)) {
                            queryParams.remove("categoryId")
                        } else {
                            queryParams["categoryId"] = choice.id
                        }
                        page = 1
                        loadGoods(false)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerTab).adapter = categoryAdapter
        // Building the tabs always triggers a first-page load for the new source repo, under its
        // All tab.
        queryParams.remove("categoryId")
        page = 1
        loadGoods(false)
    }

}
