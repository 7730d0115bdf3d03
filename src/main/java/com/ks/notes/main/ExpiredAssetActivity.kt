/*
 * Shows a searchable, category-filtered, paged list of goods for the stored repository and garten,
 * with consumed fixed to "1". onCreate fills the shared queryParams, wires the search box, and
 * reads categories from the local database on a disk thread. Back on the main thread it adds an
 * All tab, builds the tab adapter and makes the first request. Search, tab clicks and load-more
 * all edit queryParams and page, then call fetchGoods, which maps each result to a LoadType for
 * handleGoodsResult. That method builds the goods adapter on first use, then replaces or appends
 * rows or shows an empty or error state.
 */
package com.ks.notes.main

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.GoodsListViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.PreferenceHelper
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.GoodsListData
import kotlinx.android.synthetic.main.activity_outgoing.*

class ExpiredAssetActivity : BaseActivity() {

    private lateinit  var viewModel: GoodsListViewModel //商品ViewModel
    private var categoryAdapter: BaseRecyclerAdapter<Category>? = null  //分类适配器

    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null//商品列表适配器
    // Request parameters shared by every fetch: repoId, gartenId and consumed are set once in
    // onCreate, while param, categoryId, shelfId and page change with search, tab and paging
    // actions.
    private val queryParams = HashMap<String, String>()
    // One-based page of the current query: reset to 1 for each new search or tab, raised by
    // load-more and lowered again when a load-more fails.
    private var page = 1

    override fun getLayout(): Int { return R.layout.activity_outgoing }

    override fun onCreate(){

        viewModel = ViewModelProviders.of(this).get(GoodsListViewModel::class.java)

        // Both ids are read as ints and stored as strings, since queryParams holds only strings.
        val gartenId = PreferenceHelper.getInt("garten_id")
        val repositoryId = PreferenceHelper.getInt("repository_id")

        queryParams["repoId"] = repositoryId.toString()
        queryParams["gartenId"] = gartenId.toString()
        queryParams["consumed"] = "1"

        //搜索框监听事件
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed text is used, so a query of only spaces removes the param filter and
                // lists everything again.
                val param = et_search.text.trim().toString()
                if (param.isNotEmpty()) {
                    queryParams["param"] = param
                } else {
                    queryParams.remove("param")
                }
                // A new search restarts at page 1 and runs as a refresh, so the list is replaced
                // rather than appended.
                page = 1
                fetchGoods(false)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The first goods request is made from loadCategories, after the tab list exists, not
        // here.
        loadCategories()
    }

    /**
     * 初始化分类适配器
     */
    private fun initCategoryAdapter(list: MutableList<Category>?){
        categoryAdapter = object : BaseRecyclerAdapter<Category>(this@ExpiredAssetActivity, list) {
            override fun bindData(helper: BaseRecyclerViewHolder, position: Int, item: Category?) {
                if (item == null || helper == null)
                    return
                // The checked tab shows the mark and the orange background; all other tabs use the
                // normal background.
                helper.getImageView(R.id.iv_choose_mark)?.visibility = if (item.isChecked) View.VISIBLE else View.GONE
                helper.getTextView(R.id.tv_title).text = item.name
                helper.itemView.setBackgroundColor(resources.getColor(if (item.isChecked)
                    R.color.orange_bg else R.color.colorBackground))
            }
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_tab
            }
        }

        categoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val allTabs = categoryAdapter?.getData()
                val tab = allTabs?.get(position)
                //先判断，如果已经在最闲时位置就不重复执行了
                if (allTabs != null && tab != null && !tab.isChecked) {
                    for (other in allTabs) {
                        // Marks only the clicked tab as checked, e.g. clicking B in [All, A, B]
                        // leaves B alone checked.
                        other.isChecked = other.id == tab.id
                    }
                    categoryAdapter?.notifyDataSetChanged()
                    // Any shelfId filter is dropped whenever the category changes.
                    queryParams.remove("shelfId")
                    // The All tab is found by its display name; it clears categoryId so goods of
                    // every category are listed.
                    if(tab.name == resources.getString(R.string.all)) {
                        queryParams.remove("categoryId")
                    } else {
                        queryParams["categoryId"] = tab.id //放入categoryId，刷新列表
                    }
                    page = 1
                    fetchGoods(false)
                }
            }
        })
        recyclerTab.adapter = categoryAdapter
    }

    /**
     * 加载所有的分类
     */
    private fun loadCategories() {
        AppExecutors.instance.diskIO().execute {
            // A null result falls back to an empty list, so the tab bar then holds only the All
            // tab.
            val tabs = AppDatabase.getInstance(this).getGartenDao().queryGartenByChecked()?.category ?: ArrayList()
            AppExecutors.instance.mainThread().execute {
                // The All tab has id "0" and starts checked, matching the first request, which has
                // no categoryId.
                val allTab = Category("0", resources.getString(R.string.all), true)
                tabs.add(0, allTab)
                initCategoryAdapter(tabs)
                fetchGoods(false) //加载商品列表
            }
        }

    }

    /**
     * 加载商品列表
     */
    private fun fetchGoods(isLoadMore: Boolean) {
        queryParams["page"] = page.toString()
        viewModel.loadGoodsList(queryParams).observe(this, Observer {
            // ERROR and a SUCCESS whose body is null or whose code is not 0 both count as
            // failures; any other status is ignored.
            when (it.status) {
                LoadState.ERROR -> {
                    handleGoodsResult(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, it.message, null)
                }
                LoadState.SUCCESS -> {
                    val result = it.data
                    if (result != null && result.code == 0) {
                        handleGoodsResult(result.data, if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "", result.operation)
                    } else {
                        handleGoodsResult(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, result?.msg, result?.operation)
                    }
                }
                else -> {}
            }
        })

    }

    /**
     * 商品列表加载结果处理
     */
    private fun handleGoodsResult(list: List<GoodsListData>?, status: LoadType, message: String?, operation: String?) {
        //先初始化goodsAdapter，后面才能继续进行
        if (goodsAdapter == null) {
            // The adapter is built from the first result's list, and the operation captured here
            // is what every later row click passes on.
            initGoodsAdapter(list, operation)
        }
        // The empty view is hidden first, and only the empty or error branches show it again.
        goodsAdapter?.showEmptyView(false, "")
        when (status) {
            //刷新成功
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page turns off load-more and shows the empty-goods text instead
                // of rows.
                if (list == null || list.isEmpty()) {
                    goodsAdapter?.enableLoadMore(false)
                    goodsAdapter?.showEmptyView(true, resources.getString(R.string.empty_goods))
                    goodsAdapter?.notifyDataSetChanged()
                } else {
                    goodsAdapter?.enableLoadMore(true)
                    goodsAdapter?.setData(list)
                }
            }
            LoadType.REFRESH_ERROR -> {
                goodsAdapter?.showEmptyView(true, message)
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }

            //加载更多成功
            LoadType.LOAD_MORE_SUCCESS -> {
                // The loading footer is ended before the outcome is applied, whether or not rows
                // came back.
                goodsAdapter?.loadMoreSuccess()
                if (list == null || list.isEmpty()) {
                    // An empty extra page means no more goods, so load-more is switched off and a
                    // message is shown.
                    goodsAdapter?.enableLoadMore(null)
                    Snackbar.make(recyclerTab, resources.getString(R.string.already_all_goods), Snackbar.LENGTH_SHORT).show()
                } else {
                    goodsAdapter?.addMoreData(list)
                }
            }

            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the next load-more.
                page--
                goodsAdapter?.loadMoreFailed(message)
            }
        }
    }

    /**
     * 初始化商品列表适配器
     */
    private fun initGoodsAdapter(list: List<GoodsListData>?, operation: String?) {
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(this@ExpiredAssetActivity, list) {
            override fun bindData(helper: BaseRecyclerViewHolder, position: Int, item: GoodsListData?) {
                if (item == null || helper == null)
                    return
                // Shown as "X3" for a quantity of 3 and "¥12.5" for a price of 12.5.
                val quantityStr = "X${item.quantity}"
                val priceStr = "¥${item.price}"
                ImageLoaders.with(this@ExpiredAssetActivity).load(item.cover).placeholder(R.drawable.img_placeholder).into(helper.getImageView(R.id.iv_img))
                helper.getTextView(R.id.tv_name).text = item.name
                helper.getTextView(R.id.tv_price).text = priceStr
                helper.getTextView(R.id.tv_quantity).text = quantityStr
                // Attribute 0 shows the needle text; any other value shows the antique text.
                helper.getTextView(R.id.tv_brand).text = resources.getString(if (item.attribute == 0) R.string.needle else R.string.antique)
                helper.getTextView(R.id.tv_expiration_date).visibility = View.VISIBLE
                helper.getTextView(R.id.tv_expiration_date).text = item.expiration
                helper.getTextView(R.id.tv_postion).text = item.position
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_goods
            }
        }

        goodsAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val datas = goodsAdapter?.getData()
                // With no row at that position, the detail screen still opens, with null extras.
                val item = datas?.get(position)
                val intent = Intent(this@ExpiredAssetActivity, GoodsDetailActivity::class.java)
                intent.putExtra("goods_info", item?.position)
                intent.putExtra("quantity", item?.quantity)
                intent.putExtra("operation", operation)
                intent.putExtra("goods_id", item?.id)
                intent.putExtra("glid", item?.gl_id)
                startActivity(intent)
            }
        })

        //加载更多的接口
        goodsAdapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                // The page is raised before the request; if it fails, LOAD_MORE_ERROR lowers it
                // again.
                page++
                fetchGoods(true)
            }
        })

        recyclerView.adapter = goodsAdapter
    }
}
