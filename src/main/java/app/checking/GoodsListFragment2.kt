/*
 * Lists the goods of one repository for one order, in pages, with a keyword search, and lets each
 * row be submitted to the order. onCreate reads orderId and repository_id from the arguments set
 * by newInstance. onActivityCreated fills the shared params map and starts the first load. Every
 * load sends params with the current page, and applyGoodsResult builds the adapter on the first
 * result, then refreshes, appends or shows errors by load type. Tapping a row's remove label opens
 * GoodsQuantityDialog; a confirmed quantity is posted through submitGoods, and on success the row
 * is removed and an event is posted on the EventBus.
 */
package app.checking

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.LoadType
import com.ks.notes.base.LoadType.LOAD_MORE_ERROR
import com.ks.notes.base.LoadType.LOAD_MORE_SUCCESS
import com.ks.notes.base.LoadType.REFRESH_ERROR
import com.ks.notes.base.LoadType.REFRESH_SUCCESS
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import app.state.LoadState
import app.image.ImageLoaders
import app.viewmodel.GoodsViewModel
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

/**
 * 商品列表
 */
class GoodsListFragment2 : Fragment() {

    /**
     * Created by setupAdapter on the first load result, whatever its outcome, and attached to the
     * RecyclerView then.
     */
    private var adapter: BaseRecyclerAdapter<GoodsListData>? = null
    /**
     * Query sent by every load: repoId, status and orderId are set once, keyword is present only
     * while a search is active, and page is rewritten on each call.
     */
    private val params = HashMap<String, String>()
    private lateinit var viewModel: GoodsViewModel
    /**
     * Page to fetch next: load-more raises it, a failed load-more lowers it back, and a search
     * resets it to 1.
     */
    private var page = 1
    private var orderId: Int? = null
    private var repoId: Int? = null

    /**
     * Each call observes a fresh LiveData with the fragment as owner; isLoadMore decides which
     * LoadType the outcome maps to, keeping the refresh and append paths apart.
     */
    private fun loadGoods(isLoadMore: Boolean) {
        params["page"] = "$page"
        viewModel.loadGoodsList(params).observe(this,
            Observer<Resource<GoodsListVO>> { result: Resource<GoodsListVO>? ->
                when (result!!.status) {
                    LoadState.LOADING -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        applyGoodsResult(
                            null,
                            if (isLoadMore) LOAD_MORE_ERROR else REFRESH_ERROR,
                            result.message
                        )
                    }
                    LoadState.SUCCESS -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        val data = result.data
                        // Body code 0 is the only success; any other code goes down the error path
                        // with the server's msg.
                        if (data != null && data.code == 0) {
                            applyGoodsResult(
                                data.data,
                                if (isLoadMore) LOAD_MORE_SUCCESS else REFRESH_SUCCESS,
                                ""
                            )
                        } else {
                            applyGoodsResult(
                                null,
                                if (isLoadMore) LOAD_MORE_ERROR else REFRESH_ERROR,
                                data?.msg
                            )
                        }
                    }
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set here because onCreate has already read the arguments; Bundle.getInt gives 0 for a
        // missing key.
        params["repoId"] = repoId.toString()
        params["status"] = "2"
        params["orderId"] = orderId.toString()

        // Only the search IME action is handled, and it is consumed by returning true; other
        // actions return false so default handling proceeds.
        view?.findViewById<EditText>(R.id.et_search)?.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchField: EditText? = view?.findViewById(R.id.et_search)
                val keyword = searchField?.text.toString().trim()
                // A blank entry, after trimming, drops keyword from the query for the next load.
                if (keyword.isEmpty()) {
                    params.remove("keyword")
                } else {
                    params["keyword"] = keyword
                }
                // A new search restarts from the first page as a refresh, replacing the list
                // rather than appending to it.
                page = 1
                loadGoods(false)
                return@setOnEditorActionListener true
            }
            false
        }
        loadGoods(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel::class.java)
        // Both stay null when the fragment has no arguments at all.
        orderId = arguments?.getInt("orderId")
        repoId = arguments?.getInt("repository_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_goods_list, container, false)

    /**
     * 刷新/加载 展示数据
     */
    private fun applyGoodsResult(list: List<GoodsListData>?, loadType: LoadType, message: String?) {
        // The first result of any kind creates the adapter with that list, so a first successful
        // refresh also goes through setData below.
        if (adapter == null) {
            setupAdapter(list)
        }
        // The empty view is hidden first, and each branch decides whether to show it again.
        adapter?.showEmptyView(false, "")
        when (loadType) {
            REFRESH_SUCCESS -> {
                // An empty refresh shows the empty_data text and turns paging off, as there is
                // nothing to page past.
                if (list.isNullOrEmpty()) {
                    adapter?.enableLoadMore(false)
                    adapter?.showEmptyView(true, resources.getString(R.string.empty_data))
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.enableLoadMore(true)
                    adapter?.setData(list)
                }
            }
            REFRESH_ERROR -> {
                // A refresh failure reuses the empty view to show the error text.
                adapter?.showEmptyView(true, message)
                adapter?.enableLoadMore(false)
                adapter?.notifyDataSetChanged()
            }
            LOAD_MORE_SUCCESS -> {
                adapter?.loadMoreSuccess()
                // loadMoreSuccess runs in both cases; an empty page then calls
                // enableLoadMore(null) and shows the no-more-data snackbar.
                if (list.isNullOrEmpty()) {
                    adapter?.enableLoadMore(null)
                    Snackbar.make(
                        requireView().findViewById<RecyclerView>(R.id.recyclerView),
                        resources.getString(R.string.no_more_data), Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    adapter?.addMoreData(list)
                }
            }
            // For example, a failed fetch of page 3 sets page back to 2, so the next loadMore asks
            // for 3 again.
            LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                adapter?.loadMoreFailed(message)
            }
        }
    }

    private fun setupAdapter(list: List<GoodsListData>?) {
        // The initial list is whatever result triggered creation, which is null after an error.
        adapter = object : BaseRecyclerAdapter<GoodsListData>(requireContext(), list) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_goods
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
                if (holder == null || data == null) return
                ImageLoaders.with(this@GoodsListFragment2)
                    .load(data.cover)
                    .placeholder(R.drawable.default_product)
                    .into(holder.getImageView(R.id.iv_photo))
                holder.getTextView(R.id.tv_name).text = data.name
                holder.getTextView(R.id.tv_quantity).text = "X" + data.quantity
                holder.getTextView(R.id.tv_postion).text = data.position
                // attribute 0 shows the product label; any other value shows the material label.
                holder.getTextView(R.id.tv_brand).text =
                    if (data.attribute == 0) resources.getString(R.string.product) else resources.getString(
                        R.string.material
                    )
                // position is captured at bind time and passed through the dialog to submitOrder,
                // which deletes that row.
                holder.getTextView(R.id.tv_remove).setOnClickListener { showAddGoodsDialog(data, position) }
                holder.getTextView(R.id.tv_intact).visibility = View.GONE
            }
        }
        // Each load-more request advances page before fetching, so the request carries the next
        // page number.
        adapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                page++
                loadGoods(true)
            }
        })
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    /**
     * 加入订单的处理
     */
    private fun showAddGoodsDialog(data: GoodsListData, position: Int) {
        // A new dialog is made per tap; its confirmation supplies goods id, location and quantity,
        // while orderId comes from this fragment.
        val dialog = GoodsQuantityDialog(requireContext(), data)
        dialog.setOnConfirmListener(object : OnGoodsConfirmListener {
            override fun onGoodsConfirmed(goodsId: Int, location: String, quantity: Int) {
                val body = FormBody.Builder()
                    .add("orderId", orderId.toString())
                    .add("goodsId", goodsId.toString())
                    .add("location", location)
                    .add("quantity", quantity.toString())
                    .build()
                submitOrder(body, position)
            }
        })
        dialog.show()
    }

    /**
     * 提交货物到订单
     */
    private fun submitOrder(body: FormBody, position: Int) {
        // Only success with code 0 changes the list.
        viewModel.submitGoods(body).observe(this,
            Observer<Resource<BaseVO<Any>>> { result: Resource<BaseVO<Any>>? ->
                when (result!!.status) {
                    LoadState.LOADING -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                    }
                    // A failed submit only hides the progress bar; no message is shown and the row
                    // stays.
                    LoadState.ERROR -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    }
                    LoadState.SUCCESS -> {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        val data = result.data
                        if (data != null && data.code == 0) {
                            // Deletes the row at the bound position, then tells CheckingFragment to
                            // refresh its counts.
                            adapter?.delete(position)
                            EventBus.getDefault().post(CheckingFragment())
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * The keys here must match those read in onCreate: orderId and repository_id.
         */
        fun newInstance(orderId: Int, repoId: Int): GoodsListFragment2 {
            val fragment = GoodsListFragment2()
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            bundle.putInt("repository_id", repoId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
