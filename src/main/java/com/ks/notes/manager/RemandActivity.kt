/*
 * Lets the user pick return quantities for the goods of one order and submit them with an optional
 * remark. A paged goods list fills the main RecyclerView through listAdapter. Its plus and minus
 * buttons keep each item's scheduleCount between 0 and quantity and report every change to the
 * view model. A popup list, filled from the view model's goods-list LiveData through goodsAdapter,
 * holds the picked goods. That popup list is also what the summary counter and the submitted form
 * read. The two adapters share GoodsListData objects and re-bind each other so both show the same
 * counts.
 */
package com.ks.notes.manager

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.manager.viewmodel.GoodsCartViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.JsonUtils

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.manager.data.BorrowRepoData
import com.ks.notes.repository.data.BorrowInfo

import okhttp3.FormBody

import java.util.HashMap

import kotlin.math.roundToInt

class RemandActivity : BaseActivity() {

    private lateinit var viewModel: GoodsCartViewModel
    private var borrowAdapter: BaseRecyclerAdapter<BorrowRepoData>? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Adapter of the popup list. It is created in setupPopup, and until then the view model's
     * updates and the summary have nothing to read.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null
    /**
     * Adapter of the main paged list. It is created lazily by the first updateGoodsList call, so
     * it stays null until the first load result arrives.
     */
    private var listAdapter: BaseRecyclerAdapter<GoodsListData>? = null
    /**
     * Shared by every loadGoods call. onCreate sets orderId once, and each request overwrites page
     * with the current value.
     */
    private val requestParams = HashMap<String, String>()
    /**
     * Page to request next. It starts at 1, rises by one before each load-more, and falls back by
     * one when that load fails.
     */
    private var page = 1

    /**
     * Binds the popup rows. Its buttons edit the same GoodsListData objects and then ask
     * listAdapter to re-bind, so the main list picks up the new counts.
     */
    inner class GoodsScheduleAdapter(context: Context, data: MutableList<GoodsListData>?) : BaseRecyclerAdapter<GoodsListData>(context, data) {
        override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
            holder?.let { h ->
                data?.let { d ->
                    // 加载商品图片
                    ImageLoaders.with(this@RemandActivity)
                        .load(d.cover)
                        .placeholder(R.mipmap.ic_main_goods)
                        .into(h.getImageView(R.id.iv_image))

                    // 设置基本信息
                    val scheduleSelected = h.getTextView(R.id.tv_goods_count)

                    h.getTextView(R.id.tv_name).text = d.name
                    h.getTextView(R.id.tv_quantity).text = "x${d.quantity}"
                    h.getTextView(R.id.tv_postion).text = d.position
                    // An attribute of 0 selects the cps label; any other value selects cpas.
                    h.getTextView(R.id.tv_brand).text = if (d.attribute == 0) {
                        this@RemandActivity.resources.getString(R.string.cps)
                    } else {
                        this@RemandActivity.resources.getString(R.string.cpas)
                    }

                    scheduleSelected.text = d.scheduleCount.toString()
                    // A zero count is drawn in grey and any positive count in black, so unpicked
                    // items stand out.
                    scheduleSelected.setTextColor(
                        if (d.scheduleCount == 0) this@RemandActivity.resources.getColor(R.color.color_A9A9A9)
                        else this@RemandActivity.resources.getColor(R.color.color_black)
                    )

                    // 设置加减按钮事件
                    h.getTextView(R.id.tv_add).setOnClickListener(IncreaseClickListener(d, position))
                    h.getTextView(R.id.tv_reduce).setOnClickListener(DecreaseClickListener(d, position))
                }
            }
        }


        /**
         * The position is captured at bind time. It stays correct only while rows above it keep
         * their places, which is why removals re-bind the rows that follow.
         */
        inner class IncreaseClickListener(private val item: GoodsListData, private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The count is capped at the item's quantity. With quantity 3 and a count of 3, a
                // click does nothing.
                if (item.scheduleCount < item.quantity) {
                    item.scheduleCount++
                    notifyItemChanged(position)
                    // 更新购物车摘要
                    listAdapter?.let { adapter ->
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * Lowers the count by one. At zero the item is taken out of the popup list itself, not
         * just shown as zero.
         */
        inner class DecreaseClickListener(private val item: GoodsListData, private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {

                if (item.scheduleCount > 0) {
                    item.scheduleCount--

                    notifyItemChanged(position)
                    // Only the step that reaches zero removes the row. For example, 2 to 1 just
                    // re-binds, while 1 to 0 removes it.
                    if (item.scheduleCount == 0) {
                        // 移除项
                        mData.remove(item)
                        // After the removal, itemCount is already one smaller. The range from
                        // position to the end therefore covers exactly the rows that moved up.
                        notifyItemRemoved(position)
                        // 后续项位置前移，需重新绑定
                        notifyItemRangeChanged(position, itemCount - position)
                    }
                    // 更新购物车摘要
                    listAdapter?.let { adapter ->
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getItemLayoutId(position: Int): Int {
            return R.layout.item_schedule_goods
        }
    }
    /**
     * Sums scheduleCount over the popup list and shows that total on the submit counter. A total
     * of 0, or no popup list yet, hides the counter.
     */
    private fun updateSummary() {
        // For example, popup items with counts 2 and 3 give 5, which is formatted into the
        // sum_goods string.
        val totalCount = goodsAdapter?.data?.sumOf { it.scheduleCount } ?: 0
        borrowAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_submit_count).apply {
            visibility = if (totalCount > 0) View.VISIBLE else View.GONE
            text = String.format(resources.getString(R.string.sum_goods), totalCount)
        }
    }

    /**
     * Builds the popup once and creates goodsAdapter with no data. The LiveData observer fills it
     * later.
     */
    private fun setupPopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_recyclerview, null)

        // 初始化goodsAdapter
        popupView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            goodsAdapter = GoodsScheduleAdapter(this@RemandActivity, null)
            adapter = goodsAdapter
        }


        val height = resources.getDimension(R.dimen.dp_190)
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            height.toInt(),
            false
        ).apply {
            // Setting a background drawable together with isOutsideTouchable lets a touch outside
            // the popup dismiss it. The popup is created non-focusable.
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable  = true
        }


    }


    /**
     * Any update that arrives while goodsAdapter is null is dropped by the safe call, so
     * setupPopup has to run first.
     */
    private fun observeGoodsList() {
        viewModel.getGoodsList().observe(this) { repoData ->
            goodsAdapter?.setData(repoData)
        }
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(GoodsCartViewModel::class.java)

        // The "userid" extra is used as the order id and defaults to 0 when missing. The same
        // value goes into every list request and into the submitted form.
        val orderId = intent.getIntExtra("userid", 0)
        requestParams["orderId"] = orderId.toString()

        // 显示商品列表
        findViewById<TextView>(R.id.tv_submit_count).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val popupHeight = resources.getDimension(R.dimen.dp_190)
                // getDimension returns pixels. For example, a 1920px screen with a 570px popup
                // puts the popup top at 1350.
                val popupTop = resources.displayMetrics.heightPixels - popupHeight
                // The offset is the popup top minus the anchor layout's height. Continuing the
                // example with a 150px layout, y = 1200 from the top of the screen.
                val y = popupTop - findViewById<RelativeLayout>(R.id.relativeLayout).height
                popupWindow?.showAtLocation(
                    findViewById<RelativeLayout>(R.id.relativeLayout),
                    android.view.Gravity.TOP,
                    0,
                    y.roundToInt()
                )
            }
        })

        //弹出输入
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object:View.OnClickListener{

            override fun onClick(v: View?) {
                // Shows the remark panel and moves keyboard focus to the remark field. Nothing is
                // sent until tv_submit_remand is tapped.
                findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.VISIBLE


                findViewById<EditText>(R.id.et_remand_remark).showSoftKeyboard()
            }
        })

        findViewById<TextView>(R.id.tv_submit_remand).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val borrowInfos = buildBorrowInfos()
                // An empty popup list yields no entries, so the user sees the msg_cart toast and
                // no request is made.
                if(borrowInfos.isEmpty()){
                    Toast.makeText(this@RemandActivity, resources.getString(R.string.msg_cart), Toast.LENGTH_SHORT).show()
                    return
                }

                val remarkText = findViewById<EditText>(R.id.et_remand_remark).text.toString().trim()

                // The form carries the order id, the picked goods as JSON, and a remark only when
                // the trimmed text is non-empty.
                val formData = FormBody.Builder().apply {
                    // 构建基础参数
                    add("orderId", orderId.toString())
                    add("info", JsonUtils.toJson(borrowInfos))

                    // 如果有备注且不为空，添加备注
                    if (remarkText.isNotEmpty()) {
                        add("remark", remarkText)
                    }
                }.build()
                submitRemand(formData)
            }
        })
        // The order matters: the popup and goodsAdapter must exist before the observer starts, and
        // that must happen before the first page is requested.
        setupPopup()
        observeGoodsList()
        loadGoods(false)
    }

    /**
     * Builds one BorrowInfo per popup item, with its id, location and scheduleCount as strings.
     * Every item in goodsAdapter is included as it stands.
     */
    private fun buildBorrowInfos(): MutableList<BorrowInfo> {
        val borrowInfos = mutableListOf<BorrowInfo>()
        goodsAdapter?.data?.forEach { item ->
            borrowInfos.add(BorrowInfo(
                goodsId = item.id.toString(),
                location = item.location,
                quantity = item.scheduleCount.toString()
            ))
        }
        return borrowInfos
    }
    /**
     * The progress bar shows while the request is loading and hides on error or success. Only a
     * response with code 0 closes the screen; any other result shows its message anchored to the
     * app bar.
     */
    private fun submitRemand(formData: FormBody) {
        viewModel.postGoods(formData)

            .observe(this) { resource ->
                when (resource.status) {
                    LoadState.LOADING -> findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        showMessage(resource.message, findViewById<AppBarLayout>(R.id.appbarlayout))
                    }

                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        val data = resource.data
                        if (data != null && data.code == 0) {
                            finish()
                        } else {
                            showMessage(data?.msg, findViewById<AppBarLayout>(R.id.appbarlayout))
                        }
                    }
                    else -> {}
                }
            }

    }


    /**
     * loadMore chooses between the refresh and load-more outcome types. A LOADING state falls
     * through to the empty else branch and changes nothing.
     */
    private fun loadGoods( loadMore: Boolean) {
        // The page is written into the shared map on every call, so the request always uses the
        // current value of page.
        requestParams["page"] = page.toString()

        viewModel.fetchGoodsList(requestParams)
            .observe(this) { resource ->
                when (resource.status) {
                    LoadState.ERROR -> updateGoodsList(
                        null,
                        if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                        resource.message
                    )

                    LoadState.SUCCESS -> {
                        val data = resource.data
                        // A SUCCESS status with a missing body or a nonzero code is treated as an
                        // error and passes the server's msg along.
                        if (data != null && data.code == 0) {
                            updateGoodsList(
                                data.data,
                                if (loadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS,
                                ""
                            )
                        } else {
                            updateGoodsList(
                                null,
                                if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                                data?.msg
                            )
                        }
                    }

                    else -> {}
                }
            }
    }

    /**
     * Turns one load result into adapter state. The empty view is cleared first, and each branch
     * then decides whether to show it again.
     */
    private fun updateGoodsList(dataList: List<GoodsListData>?, type: LoadType, errorMessage: String?) {
        // On the first call the adapter is built with the first page already in it. A refresh
        // success then sets the same data again.
        if (listAdapter == null) {
            createListAdapter(dataList)
        }
        listAdapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page turns off load-more and shows the no-data message instead of
                // an empty list.
                if (dataList.isNullOrEmpty()) {
                    listAdapter?.enableLoadMore(false)
                    listAdapter?.showEmptyView(true, resources.getString(R.string.no_data_information))
                    listAdapter?.notifyDataSetChanged()
                } else {
                    listAdapter?.enableLoadMore(true)
                    listAdapter?.setData(dataList)
                }
            }

            LoadType.REFRESH_ERROR -> {
                listAdapter?.showEmptyView(true, errorMessage)
                listAdapter?.enableLoadMore(false)
                listAdapter?.notifyDataSetChanged()
            }

            LoadType.LOAD_MORE_SUCCESS -> {
                listAdapter?.loadMoreSuccess()
                if (dataList.isNullOrEmpty()) {
                    // An empty next page passes null to enableLoadMore and shows the loaded_fully
                    // snackbar. page keeps the value that returned nothing.
                    listAdapter?.enableLoadMore(null)
                    Snackbar.make(
                        findViewById<RecyclerView>(R.id.recyclerview),
                        resources.getString(R.string.loaded_fully),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    listAdapter?.addMoreData(dataList)
                }
            }

            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                listAdapter?.loadMoreFailed(errorMessage)
            }

            else -> {}
        }
    }

    /**
     * 创建列表适配器
     */
    private fun createListAdapter(dataList: List<GoodsListData>?) {
        // Binds the main list rows. Its buttons report each change to the view model instead of
        // editing the popup list directly.
        listAdapter = object : BaseRecyclerAdapter<GoodsListData>(this, dataList) {
            override fun getItemLayoutId(position: Int) = R.layout.item_schedule_goods

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
                holder?.let { view ->
                    data?.let { goods ->
                        // 加载商品图片
                        ImageLoaders.with(this@RemandActivity)
                            .load(goods.cover)
                            .placeholder(R.mipmap.ic_main_goods)
                            .into(view.getImageView(R.id.iv_image))

                        val scheduleSelected = view.getTextView(R.id.tv_goods_count)


                        // 更新基本信息
                        view.getTextView(R.id.tv_name).text = goods.name
                        view.getTextView(R.id.tv_quantity).text = "x${goods.quantity}"
                        view.getTextView(R.id.tv_postion).text = goods.position
                        view.getTextView(R.id.tv_brand).text = if (goods.attribute == 0) {
                            this@RemandActivity.resources.getString(R.string.cps)
                        } else {
                            this@RemandActivity.resources.getString(R.string.cpas)
                        }

                        // 先从goodsAdapter中查找最新数据
                        goodsAdapter?.let { adapter ->
                            adapter.data?.let { goodsList ->
                                if (goodsList.contains(goods)) {
                                    // 从最新的adapter数据中获取scheduleCount
                                    val existingItem = goodsList[goodsList.indexOf(goods)]
                                    // The popup item is found with contains and indexOf, so
                                    // matching depends on GoodsListData equality. Its count
                                    // overwrites this row's count, which keeps counts edited in
                                    // the popup visible here after the notifyDataSetChanged calls.
                                    goods.scheduleCount = existingItem.scheduleCount
                                }
                            }
                        }

                        scheduleSelected.text = goods.scheduleCount.toString()
                        scheduleSelected.setTextColor(
                            if (goods.scheduleCount == 0) this@RemandActivity.resources.getColor(R.color.color_A9A9A9)
                            else this@RemandActivity.resources.getColor(R.color.color_black)
                            )


                        view.getTextView(R.id.tv_add).setOnClickListener(object:View.OnClickListener{
                            override fun onClick(v: View?) {
                                // This is the same cap as in the popup: the count can never rise
                                // above quantity.
                                if (goods.scheduleCount < goods.quantity) {
                                    goods.scheduleCount++
                                    notifyItemChanged(position)
                                    // The changed item is handed to the view model. The popup list
                                    // changes only through what the view model's goods-list
                                    // LiveData emits.
                                    viewModel.updateCart(goods)
                                }
                            }
                        })

                        view.getTextView(R.id.tv_reduce).setOnClickListener(object:View.OnClickListener{
                            override fun onClick(v: View?) {
                                if (goods.scheduleCount > 0) {
                                    goods.scheduleCount--
                                    notifyItemChanged(position)
                                    viewModel.updateCart(goods)

                                }
                            }
                        })


                        // The summary is recomputed on every row bind. This includes the re-bind
                        // that notifyItemChanged triggers after a plus or minus click.
                        this@RemandActivity.updateSummary()
                    }
                }
            }
        }.apply {
            // page is raised before the request. If that load fails, updateGoodsList lowers it
            // again so the next attempt asks for the same page.
            setOnLoadMoreListener(20, object : OnLoadMoreListener {
                override fun loadMore() {
                    page++
                    loadGoods(true)
                }
            })
            // The adapter is attached to the main list only here, so the list shows nothing until
            // the first load result arrives.
            findViewById<RecyclerView>(R.id.recyclerview).adapter = this
        }
    }

    override fun getLayout() = R.layout.activity_remand

}
