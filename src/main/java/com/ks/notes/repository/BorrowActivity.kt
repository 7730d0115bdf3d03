/*
 * Runs a borrow-request screen. The user picks a source repo, which sets the repo filter, rebuilds
 * the category tabs and loads the first page of goods, and a destination repo. Counts set in the
 * paged goods list go through viewModel.toggleGoods, and whatever viewModel.goodsListLiveData
 * emits fills the selection list in a popup. On apply, that selection becomes a FormBody.Builder
 * that passes through a date dialog and then an auditor picker before it is built and submitted.
 * queryParams and page are shared by search, category tabs, repo choice and paging, and each of
 * these writes them before calling loadGoods.
 */
package com.ks.notes.repository

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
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

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.garten.AuditorSelectFragment
import app.garten.IntegerCallback
import app.garten.LeftRepoListener
import app.garten.RightRepoCallback
import app.garten.ScheduleSelectDialog
import app.image.ImageLoaders
import app.state.LoadState
import app.util.DateUtil
import app.util.JsonUtils
import app.util.PreferenceHelper
import app.viewmodel.ScheduleViewModel

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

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
import com.ks.notes.repository.data.BorrowInfo

import okhttp3.FormBody

import java.util.Calendar

import kotlin.math.roundToInt

class BorrowActivity : BaseActivity() {

    /**
     * Assigned first in onCreate; every listener and observer below reads it, so nothing may use
     * it before onCreate runs.
     */
    private lateinit var viewModel: ScheduleViewModel
    /**
     * Query sent on every goods load: "code" is fixed, "param" holds the search text, "repoId" and
     * "categoryId" are filters, and "page" is written by loadGoods just before each request.
     */
    private val queryParams = HashMap<String,String>()
    /**
     * One-based page number: set to 1 by a new search, category or repo, raised by load more, and
     * lowered again when a load-more request fails.
     */
    private var page:Int = 1
    private var popupWindow: PopupWindow? = null
    /**
     * Items shown in the popup; its data is what buildBorrowInfos submits and what
     * updateSubmitCount totals.
     */
    private var selectedAdapter: BaseRecyclerAdapter<GoodsListData>? =  null
    /**
     * Main goods list; it stays null until the first load result reaches applyGoodsResult.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? =null
    private var shelfAdapter: BaseRecyclerAdapter<Shelf>? = null
    private var categoryAdapter: BaseRecyclerAdapter<Category>? = null
    /**
     * 0 means no repo chosen yet; the apply button tests for 0.
     */
    private var sourceRepoId: Int? = 0
    private var destRepoId: Int? = 0

    /**
     * The order of setup matters: setupPopupWindow creates selectedAdapter before observeGoods
     * subscribes, because the observer writes through selectedAdapter?. and would drop an emission
     * if the adapter did not exist yet.
     */
    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        queryParams["code"] = "6"

        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.label_borrow)

        // Only the search action of the keyboard is handled and consumed; any other action returns
        // false so the default handling still runs.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keywords = findViewById<EditText>(R.id.et_search).text.trim().toString()
                // An empty keyword removes the filter rather than sending an empty "param".
                if(keywords.isEmpty()) queryParams.remove("param") else queryParams["param"] = keywords
                // The page is reset so that loadGoods(false) takes the refresh path, which
                // replaces the list instead of appending to it.
                page = 1
                loadGoods(false)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // The destination is checked first and gets a message; a missing source makes the tap
            // do nothing, with no message.
            if(destRepoId == 0){
                showMessage(resources.getString(R.string.tips_check_dest_repo),findViewById(R.id.et_search))
                return@setOnClickListener
            }
            if(sourceRepoId == 0){
                return@setOnClickListener
            }

            // Builds from the popup's selection, so only items present in selectedAdapter are
            // borrowed.
            val selectedItems = buildBorrowInfos()
            if(selectedItems.isEmpty()) {
                showMessage(resources.getString(R.string.tips_add_borrow_item),findViewById(R.id.et_search))
                return@setOnClickListener
            }

            // The same builder object travels through the date dialog and auditor selection.
            // startDate, endDate and an optional auditorId are added to it before builder.build() is
            // called in selectAuditorAndSubmit.
            val builder = FormBody.Builder()
                .also { f ->
                    f.add("gartenId", PreferenceHelper.getInt("garten_id").toString())
                    // "info" is the whole selection as one JSON array of BorrowInfo entries.
                    f.add("info", JsonUtils.toJson(selectedItems))
                    f.add("sourceRepoId", sourceRepoId.toString())
                    f.add("dstRepoId", destRepoId.toString())
                }
            showBorrowDateDialog(builder)
        }

        findViewById<TextView>(R.id.tv_submit_count).setOnClickListener {
            val popupHeight = resources.getDimension(R.dimen.pop_height)
            // Offset from the top of the screen that makes the popup end the layout's height above
            // the bottom edge. For example, 1920 px screen − 600 px popup − 150 px layout = 1170,
            // so the popup spans 1170 to 1770.
            val y = resources.displayMetrics.heightPixels - popupHeight - findViewById<RelativeLayout>(R.id.relativeLayout).height
            popupWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.relativeLayout), Gravity.TOP, 0, y.roundToInt())
        }

        //选择源仓库
        findViewById<TextView>(R.id.tv_select_repo).setOnClickListener {
            // The source side is opened with true and reports through the left listener; the
            // destination side below uses false and the right callback.
            val dialog = ScheduleSelectDialog(this,viewModel,true)
            dialog.setLeftSelectedListener(object : LeftRepoListener{
                override fun onLeftRepoPicked(left: Left?, repo: Repo?) {
                    updateRepoLabel(repo?.name,left?.name,true)
                    // This repoId is the goods filter and is also copied onto each goods item when
                    // it is bound in the main list.
                    queryParams["repoId"] = repo?.id.toString()
                    // Rebuilding the tabs also resets paging and reloads, so choosing a source
                    // repo is what fills the goods list.
                    setupCategoryAdapter(left?.category?.toMutableList())
                    sourceRepoId = repo?.id
                }
            })
            dialog.show()
        }

        //选择目标仓库
        findViewById<TextView>(R.id.tv_select_out_repo).setOnClickListener {
            val dialog = ScheduleSelectDialog(this,viewModel,false)
            dialog.setRightSelectedListener(object : RightRepoCallback{
                override fun onRightRepoPicked(right: Right?, repo: Repo?) {
                    updateRepoLabel(repo?.name,right?.name,false)
                    destRepoId = repo?.id
                }
            })
            dialog.show()
        }

        setupPopupWindow()
        observeGoods()

    }

    /**
     * Back first closes the popup if it is showing and consumes the key; only when no popup is
     * showing does back go on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow?.let {
                return if(it.isShowing){
                    it.dismiss()
                    true
                } else{
                    super.onKeyDown(keyCode, event)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayout(): Int = R.layout.activity_borrow

    /**
     * Synthetic first tab with id "0", created already checked; the tab click handler recognises
     * it by its name, not by its id.
     */
    private fun createAllCategory() : Category{
        val name = resources.getString(R.string.all)
        return Category("0",name,true)
    }

    /**
     * Maps each selected item to a BorrowInfo with its id, location and scheduled count as
     * strings; if the adapter or its data is null, the result is an empty list, which the apply
     * button rejects.
     */
    private fun buildBorrowInfos() : List<BorrowInfo>{
        val result = ArrayList<BorrowInfo>()
        selectedAdapter?.data?.let {
            it.forEach { goods ->
                val info = BorrowInfo(
                    goods.id.toString(),
                    goods.location,
                    goods.scheduleCount.toString()
                )
                result.add(info)
            }
        }

        return result
    }

    /**
     * The popup is created once and reused: it spans the full width, is pop_height tall and does
     * not take focus (false). With a background drawable set and outside touch enabled, a tap
     * outside the popup dismisses it.
     */
    private fun setupPopupWindow(){
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.pop_shelf, null)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.recyclerView)

        // Starts with no data; observeGoods fills it from the view model.
        selectedAdapter = GoodsListAdapter2(this,null)
        recyclerView.adapter = selectedAdapter

        val popupHeight = resources.getDimension(R.dimen.pop_height).toInt()
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            popupHeight,
            false
        )
        popupWindow?.setBackgroundDrawable(ColorDrawable())
        popupWindow?.isOutsideTouchable = true
    }

    /**
     * Sums scheduleCount over the selection, so counts of 2 and 3 show 5 through the sum_goods
     * format. The label is hidden when the total is 0. The main adapter calls this on every bind,
     * so the label follows each change.
     */
    private fun updateSubmitCount(){
        var count = 0
        selectedAdapter?.data?.let {
            it.forEach { good ->
                count += good.scheduleCount
            }
        }

        shelfAdapter?.notifyDataSetChanged()

        findViewById<TextView>(R.id.tv_submit_count).visibility = if(count > 0) View.VISIBLE else View.GONE
        val countText = String.format(resources.getString(R.string.sum_goods),count)
        findViewById<TextView>(R.id.tv_submit_count).text = countText
    }

    /**
     * Each emission replaces the whole data set of the popup list.
     */
    private fun observeGoods(){
        viewModel.goodsListLiveData.observe(this,{
            selectedAdapter?.setData(it)
        })
    }

    /**
     * Two date pickers fill two labels for display and two formatted values for the form. Both
     * values are added to the shared builder only when confirm passes the check, after which the
     * auditor step takes over.
     */
    private fun showBorrowDateDialog(builder: FormBody.Builder){
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_borrow_date, null)
        val tvBorrowDate = dialogView.findViewById<TextView>(R.id.tv_borrow_date)
        val tvReturnDate = dialogView.findViewById<TextView>(R.id.tv_return_date)
        // The dates last picked; they go into the form on confirm, once each.
        var pickedStart: String? = null
        var pickedEnd: String? = null
        tvBorrowDate.setOnClickListener { view ->
            DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val date = "$year-${month+1}-$day"
                tvBorrowDate.text = date
                // The Calendar keeps the current time of day and takes only year, month and day
                // from the picker; DateUtil.formatDate produces the value sent to the server,
                // which is separate from the label text.
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)
                val time = cal.time
                pickedStart = DateUtil.formatDate(time)
            }).show(supportFragmentManager, "datepickerdialog")
        }

        tvReturnDate.setOnClickListener { view ->
            DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val date = "$year-${month+1}-$day"
                tvReturnDate.text = date
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)
                val time = cal.time
                pickedEnd = DateUtil.formatDate(time)
            }).show(supportFragmentManager, "datepickerdialog")
        }

        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val startDate = tvBorrowDate.text.toString()
            val endDate = tvReturnDate.text.toString()
            // The check reads the labels, which each picker fills in at the same moment it sets
            // pickedStart or pickedEnd.
            if(startDate.isEmpty() || endDate.isEmpty()) {
                showMessage(resources.getString(R.string.tips_check_borrow_date),
                    findViewById(R.id.et_search)
                )
                return@setOnClickListener
            }
            // The dialog is dismissed before the dates are added, so a second confirm tap cannot
            // add them twice.
            alertDialog.dismiss()
            builder.add("startDate", pickedStart!!)
            builder.add("endDate", pickedEnd!!)
            selectAuditorAndSubmit(builder)
        }

        alertDialog.show()
    }


    /**
     * A null auditor id leaves the field out of the form. The form is built and submitted inside
     * the callback, so nothing is sent until the fragment reports a value.
     */
    private fun selectAuditorAndSubmit(builder: FormBody.Builder){
        val fragment = AuditorSelectFragment()
        fragment.setOnSelectAuditorListener(object : IntegerCallback{
            override fun onValueChanged(value: Int?) {
                if(value != null){
                    builder.add("auditorId",value.toString())
                }
                val body = builder.build()
                submitBorrow(body)
            }
        })
        fragment.show(supportFragmentManager,null)
    }

    /**
     * LOADING shows the spinner and both other states hide it. A SUCCESS whose body code is 0
     * closes the screen; any other code shows the server's msg.
     */
    private fun submitBorrow(body: FormBody){
        viewModel.submitBorrow(body).observe(this,{ result ->
            when(result.status){
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(result.message,findViewById(R.id.et_search))
                }
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(result.data?.code == 0){
                        finish()
                    } else{
                        showMessage(result.data?.msg,findViewById(R.id.et_search))
                    }
                }
            }
        })
    }

    /**
     * Popup list of the selection. Plus and minus change the same GoodsListData objects, and each
     * change notifies goodsAdapter so the main list rebinds too.
     */
    inner class GoodsListAdapter2(context: Context,goods: MutableList<GoodsListData>?)  : BaseRecyclerAdapter<GoodsListData>(context, goods){

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.item_goods_schedule
        }

        override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, goods: GoodsListData?) {
            if(holder == null || goods == null) return

            ImageLoaders.with(this@BorrowActivity)
                .load(goods.cover)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.getImageView(R.id.image))

            val etCount = holder.getTextView(R.id.et_count)
            val tvName = holder.getTextView(R.id.tv_name)
            tvName.text = goods.name

            val tvStock = holder.getTextView(R.id.tv_quantity)
            tvStock.text = "x${goods.quantity}"

            val tvShelf = holder.getTextView(R.id.tv_postion)
            tvShelf.text = goods.position

            val tvAttr = holder.getTextView(R.id.tv_brand)
            // attribute 0 shows the borrow label and any other value shows the lend label.
            tvAttr.text = if(goods.attribute == 0) resources.getString(R.string.item_borrow) else resources.getString(R.string.item_lend)

            etCount.setText(goods.scheduleCount.toString())
            // A count of zero is drawn grey and any other count in the normal font color.
            etCount.setTextColor(
                if(goods.scheduleCount == 0)
                    resources.getColor(R.color.font_grey)
                else
                    resources.getColor(R.color.font_normal)
            )

            holder.getTextView(R.id.tv_plus).setOnClickListener(IncreaseClickListener(goods, position))
            holder.getTextView(R.id.tv_minus).setOnClickListener(DecreaseClickListener(goods, position))

        }

        /**
         * Raises the count by one, up to the item's stock; with quantity 3 and count 3 the tap is
         * ignored. The main list rebinds and copies the new count from this selection.
         */
        inner class IncreaseClickListener(private val goods: GoodsListData, var adapterPosition: Int): View.OnClickListener{
            override fun onClick(v: View?) {
                if(goods.scheduleCount < goods.quantity){
                    goods.scheduleCount += 1
                    notifyItemChanged(adapterPosition)
                    goodsAdapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Lowers the count by one and never below 0. When the count reaches 0 the item leaves the
         * list.
         */
        inner class DecreaseClickListener(private val goods: GoodsListData, var adapterPosition: Int): View.OnClickListener{
            override fun onClick(v: View?) {
                if(goods.scheduleCount > 0){
                    goods.scheduleCount -= 1
                    notifyItemChanged(adapterPosition)
                    if(goods.scheduleCount == 0) {
                        // After a removal the range change rebinds the rows that follow, so their
                        // listeners get their new positions. For example, with 4 rows and position
                        // 1 removed, itemCount is 3 and rows 1 and 2 rebind.
                        mData.remove(goods)
                        notifyItemRemoved(adapterPosition)
                        notifyItemRangeChanged(adapterPosition, itemCount - adapterPosition)
                    }
                    goodsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Builds the main goods adapter, which is created once, on the first load result. Every count
     * change here goes through viewModel.toggleGoods, and the popup updates only through the view
     * model's LiveData.
     */
    private fun setupGoodsAdapter(goods: List<GoodsListData>?){
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(this, goods) {

            override fun getItemLayoutId(viewType: Int): Int = R.layout.item_goods_schedule

            @SuppressLint("SetTextI18n")
            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                goods: GoodsListData?
            ) {
                if (holder == null || goods == null) return

                ImageLoaders.with(this@BorrowActivity)
                    .load(goods.cover)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.getImageView(R.id.image))

                val etCount = holder.getEditText(R.id.et_count)
                val tvName = holder.getTextView(R.id.tv_name)
                tvName.text = goods.name

                val tvStock = holder.getTextView(R.id.tv_quantity)
                tvStock.text = "x${goods.quantity}"

                val tvShelf = holder.getTextView(R.id.tv_postion)
                tvShelf.text = goods.position

                val tvAttr = holder.getTextView(R.id.tv_brand)
                tvAttr.text =
                    if (goods.attribute == 0) resources.getString(R.string.item_borrow) else resources.getString(
                        R.string.item_lend
                    )

                // The selection holds the authoritative count: a freshly loaded item equal to a
                // selected one takes its scheduleCount, so counts survive a reload or a new page.
                selectedAdapter?.data?.let { items ->
                    if(items.contains(goods)){
                        val existingGoods = items[items.indexOf(goods)]
                        goods.scheduleCount = existingGoods.scheduleCount
                    }
                }

                // Typed counts apply on the done action only. Input that is not a number is
                // consumed and ignored, and a count above stock shows a toast and is not applied.
                etCount.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val inputCount = etCount.text.toString().toIntOrNull()
                            ?: return@setOnEditorActionListener true
                        if (inputCount > goods.quantity) {
                            Toast.makeText(
                                this@BorrowActivity,
                                resources.getString(R.string.tips_stock_not_enough),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setOnEditorActionListener true
                        }
                        goods.scheduleCount = inputCount
                        notifyItemChanged(position)
                        viewModel.toggleGoods(goods)
                        etCount.hideSoftKeyboard()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
                // The text is set after the listener is attached, and the cursor goes to the end,
                // so a count of 12 puts it at offset 2.
                etCount.setText(goods.scheduleCount.toString())
                etCount.setSelection(goods.scheduleCount.toString().length)
                etCount.setTextColor(
                    if (goods.scheduleCount == 0)
                        resources.getColor(R.color.font_grey)
                    else
                        resources.getColor(R.color.font_normal)
                )

                holder.getTextView(R.id.tv_plus).setOnClickListener {
                    // Same rule as the popup: from 0 up to quantity, one step per tap.
                    if (goods.scheduleCount < goods.quantity) {
                        goods.scheduleCount += 1
                        notifyItemChanged(position)
                        viewModel.toggleGoods(goods)
                    }
                }
                holder.getTextView(R.id.tv_minus).setOnClickListener {
                    if (goods.scheduleCount > 0) {
                        goods.scheduleCount -= 1
                        notifyItemChanged(position)
                        viewModel.toggleGoods(goods)
                    }
                }

                // Tags the item with the repoId filter in effect when it is bound.
                goods.repoId = queryParams["repoId"].toString()
                updateSubmitCount()
            }

        }.apply {
            // Load more raises page before loading; applyGoodsResult lowers it again if that page
            // fails.
            this.setOnLoadMoreListener(20, object : OnLoadMoreListener{
                override fun loadMore() {
                    page += 1
                    loadGoods(true)
                }
            })
        }

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = goodsAdapter
    }

    /**
     * Each call writes page into the query and observes a new LiveData. ERROR, or a body code
     * other than 0, maps to the error type for refresh or load more; code 0 maps to success with
     * the returned list; LOADING is ignored.
     */
    private fun loadGoods(loadMore: Boolean){
        queryParams["page"] = page.toString()
        viewModel.loadGoodsList(queryParams).observe(this,{ result ->
            when(result.status){
                LoadState.ERROR -> {
                    if(loadMore){
                        applyGoodsResult(null, LoadType.LOAD_MORE_ERROR,result.message)
                    } else{
                        applyGoodsResult(null, LoadType.REFRESH_ERROR,result.message)
                    }
                }
                LoadState.SUCCESS -> {
                    if(result.data?.code == 0){
                        if(loadMore){
                            applyGoodsResult(
                                result.data.data,
                                LoadType.LOAD_MORE_SUCCESS,""
                            )
                        } else{
                            applyGoodsResult(
                                result.data.data,
                                LoadType.REFRESH_SUCCESS,""
                            )
                        }
                    } else{
                        if(loadMore){
                            applyGoodsResult(null, LoadType.LOAD_MORE_ERROR,result.data?.msg)
                        } else{
                            applyGoodsResult(
                                null,
                                LoadType.REFRESH_ERROR,
                                result.data?.msg
                            )
                        }
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Creates the adapter on first use with the first list, then hides the empty view before each
     * case decides whether to show it again.
     */
    private fun applyGoodsResult(
        goods: List<GoodsListData>?,
        type: LoadType,
        errorMsg: String?
    ){
        if(goodsAdapter == null){
            setupGoodsAdapter(goods)
        }
        goodsAdapter?.showEmptyView(false,"")

        when(type){
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page disables load more and shows the no-content view.
                if(goods == null || goods.isEmpty()){
                    goodsAdapter?.enableLoadMore(false)
                    goodsAdapter?.showEmptyView(true,resources.getString(R.string.status_no_content))
                    goodsAdapter?.notifyDataSetChanged()
                } else{
                    goodsAdapter?.enableLoadMore(true)
                    goodsAdapter?.setData(goods)
                }
            }
            LoadType.REFRESH_ERROR -> {
                goodsAdapter?.showEmptyView(true, errorMsg)
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                // The loading state is ended before deciding: an empty page disables load more and
                // shows a snackbar, and a page with items is appended.
                goodsAdapter?.loadMoreSuccess()
                if(goods == null || goods.isEmpty()){
                    goodsAdapter?.enableLoadMore(false)
                    Snackbar.make(findViewById(R.id.recyclerView),resources.getString(R.string.message_no_more),Snackbar.LENGTH_SHORT).show()
                } else{
                    goodsAdapter?.addMoreData(goods)
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                goodsAdapter?.loadMoreFailed(errorMsg)
            }
        }
    }

    /**
     * Puts the All tab at index 0 of the given list and installs a new tab adapter. Tapping an
     * unchecked tab checks only that tab, sets or removes categoryId and reloads from page 1;
     * tapping the checked tab does nothing.
     */
    private fun setupCategoryAdapter(categories: MutableList<Category>?){
        categories?.add(0,createAllCategory())
        categoryAdapter = object : BaseRecyclerAdapter<Category>(this,categories){
            override fun getItemLayoutId(viewType: Int): Int = R.layout.item_category_repo

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Category?) {

                if(data == null || holder == null) return

                val imageIndicator = holder.getImageView(R.id.iv_checked)
                if(imageIndicator != null){
                    imageIndicator.visibility = if(data.isChecked) View.VISIBLE else View.GONE
                }
                holder.getTextView(R.id.tv_title).text = data.name
                holder.itemView.setBackgroundColor(
                    resources.getColor(if(data.isChecked) R.color.bg_green else R.color.bg_grey)
                )
            }
        }

        categoryAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                categoryAdapter?.let {
                    val categoryList = it.data
                    val currentTab = categoryList?.get(position)
                    if(categoryList != null && currentTab != null && !currentTab.isChecked){
                        // Checked state is set by id equality, so exactly the tapped tab is
                        // checked, along with any tab sharing its id.
                        categoryList.forEach { category->
                            category.isChecked = category.id == currentTab.id
                        }
                        categoryAdapter?.notifyDataSetChanged()
                        // All is detected by its name, so its "0" id is never sent as a category
                        // filter.
                        if(currentTab.name == resources.getString(R.string.all)){
                            queryParams.remove("categoryId")
                        } else {
                            queryParams["categoryId"] = currentTab.id
                        }
                        page = 1
                        loadGoods(false)
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.recyclerTab).adapter = categoryAdapter
        // Every new category list resets paging and the category filter and reloads, so picking a
        // source repo is what first loads goods.
        queryParams.remove("categoryId")
        page = 1
        loadGoods(false)
    }

    /**
     * Turns the chosen repo's label into two lines, repo name then zone name, in the smaller font
     * and repo color. Only the repo name is enlarged 1.5 times: for "A1", the span covers
     * characters 0 to 2.
     */
    private fun updateRepoLabel(repoName: String?,zoneName: String?,isSourceRepo: Boolean){
        if(isSourceRepo){
            findViewById<TextView>(R.id.tv_select_repo).setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            findViewById<TextView>(R.id.tv_select_repo).setTextColor(resources.getColor(R.color.font_out_repo))
        } else{
            findViewById<TextView>(R.id.tv_select_out_repo).setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            findViewById<TextView>(R.id.tv_select_out_repo).setTextColor(resources.getColor(R.color.font_out_repo))
        }
        val spannable = SpannableStringBuilder()
        spannable.apply {
            this.append(repoName)
            this.append("\n")
            this.append(zoneName)
            this.setSpan(RelativeSizeSpan(1.5f),0,repoName!!.length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        if(isSourceRepo) {
            findViewById<TextView>(R.id.tv_select_repo).text = spannable
        } else{
            findViewById<TextView>(R.id.tv_select_out_repo).text = spannable
        }
    }

}
