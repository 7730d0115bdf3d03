/*
 * Shows the goods of one order and repository as a paged list, filtered by shelf tabs and a search
 * keyword, and lets each row be submitted. onActivityCreated seeds the shared queryParams map,
 * reads the repository's shelves off the main thread and builds the tabs, which start the first
 * load. loadGoods writes the current page into queryParams, observes the view model's result and
 * passes it to updateGoodsList with a LoadType chosen from isLoadMore and the response code. Tab
 * clicks and searches reset page to 1 and refresh, and scrolling increments page to load more.
 * Submitting a row, directly or through the quantity dialog, posts a form and removes the row when
 * the server returns code 0.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.GoodsViewModel
import app.image.ImageLoaders
import app.state.LoadState
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.Shelf
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class GoodsListFragment3 : Fragment() {

    /**
     * Assigned in onCreate, so it is set before onActivityCreated or any click can call loadGoods
     * or submitOrder.
     */
    lateinit var viewModel: GoodsViewModel

    /**
     * Replaced in onCreate from the arguments, and sent as text both in the list query and in
     * every submit form.
     */
    private var orderId: Int? = 0

    private var repoId: Int? = 0

    /**
     * Query state shared by every load: repoId, status and orderId are set once in
     * onActivityCreated, shelfId and keyword change with tabs and search, and page is rewritten on
     * each call, so filters carry over to later pages.
     */
    private val queryParams = hashMapOf<String, String>()

    /**
     * One-based page number: incremented before a load-more request, decremented again if that
     * request fails, and reset to 1 on any new filter.
     */
    private var page = 1

    /**
     * Stays null until the first goods result arrives, when updateGoodsList creates it through
     * setupGoodsList.
     */
    private var adapter: BaseRecyclerAdapter<GoodsListData>? = null

    private fun setupShelfTab(list: ArrayList<Shelf>?) {
        val shelfAdapter = object : BaseRecyclerAdapter<Shelf>(requireContext(), list) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_shelf
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: Shelf?) {
                if (item != null && holder != null) {
                    // The checked tab shows its icon and the main background, and every other tab
                    // uses the unchecked colour.
                    holder.getImageView(R.id.icon)?.visibility = if (item.isChecked) View.VISIBLE else View.GONE
                    holder.getTextView(R.id.tv_title).text = item.name
                    holder.itemView.setBackgroundColor(
                        if (item.isChecked) resources.getColor(R.color.mainBgColor)
                        else resources.getColor(R.color.unCheckBgColor)
                    )
                }
            }
        }
        shelfAdapter.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val data = shelfAdapter.data
                val item = data?.get(position)
                // Clicking the tab that is already checked does nothing, so the same filter is not
                // reloaded.
                if (data != null && item != null && !item.isChecked) {
                    // Single selection: after this loop only the shelf whose id matches the
                    // clicked one is checked.
                    data.forEach { shelf ->
                        shelf.isChecked = shelf.id == item.id
                    }
                    shelfAdapter.notifyDataSetChanged()
                    // id 0 is the "all" entry, which drops the shelf filter
                    if (item.id == 0) {
                        queryParams.remove("shelfId")
                    } else {
                        queryParams["shelfId"] = item.id.toString()
                    }
                    page = 1
                    loadGoods(false)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerTab).adapter = shelfAdapter
        // The first load runs here, after the tabs exist; the "all" tab starts checked and no
        // shelfId is set, so page 1 comes back unfiltered.
        loadGoods(false)
    }

    private fun updateGoodsList(
        data: List<GoodsListData>?,
        type: LoadType,
        msg: String?
    ) {
        if (adapter == null) {
            setupGoodsList(data)
        }
        // Clears any empty view left by an earlier result before the new case decides whether to
        // show it again.
        adapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_ERROR -> {
                adapter?.showEmptyView(true, msg)
                adapter?.enableLoadMore(false)
                adapter?.notifyDataSetChanged()
            }
            LoadType.REFRESH_SUCCESS -> {
                // A refresh with no rows shows the no-goods message and turns paging off, because
                // there is nothing to page past.
                if (data.isNullOrEmpty()) {
                    adapter?.enableLoadMore(false)
                    adapter?.showEmptyView(true, resources.getString(R.string.no_goods))
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.enableLoadMore(true)
                    // Replaces the whole list, so a refresh after a new tab or keyword drops the
                    // rows of the old filter.
                    adapter?.data = data
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                adapter?.loadMoreFailed(msg)
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                // Ends the load-more state before the branch either adds rows or reports that no
                // more data came.
                adapter?.loadMoreSuccess()
                if (data.isNullOrEmpty()) {
                    adapter?.enableLoadMore(null)
                    Snackbar.make(
                        requireView().findViewById(R.id.recyclerView),
                        resources.getString(R.string.no_data),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    adapter?.addMoreData(data)
                }
            }
        }
    }

    private fun setupGoodsList(data: List<GoodsListData>?) {
        // The first result becomes the adapter's initial list; later results go through data,
        // addMoreData or delete.
        adapter = object : BaseRecyclerAdapter<GoodsListData>(requireContext(), data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_goods
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                item: GoodsListData?
            ) {
                if (holder != null && item != null) {
                    ImageLoaders.with(this@GoodsListFragment3)
                        .load(item.cover)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(holder.getImageView(R.id.ivCover))
                    holder.getTextView(R.id.tv_name).text = item.name
                    // Quantity is shown with an "X" prefix, so a quantity of 3 reads "X3".
                    holder.getTextView(R.id.tv_quantity).text = "X" + item.quantity
                    holder.getTextView(R.id.tv_postion).text = item.position
                    // An attribute of 0 picks the or_non text, and any other value picks aso_yes.
                    holder.getTextView(R.id.tv_brand).text = if (item.attribute == 0) {
                        resources.getString(R.string.or_non)
                    } else {
                        resources.getString(R.string.aso_yes)
                    }
                    holder.getTextView(R.id.goodsQuantity).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            showQuantityDialog(item, position)
                        }

                    })
                    holder.getTextView(R.id.tvSubmit).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The direct submit sends the row's own location with a quantity of
                            // "0", while the dialog path sends the quantity the user chose.
                            val form = FormBody
                                .Builder().run {
                                    add("orderId", orderId.toString())
                                    add("goodsId", item.id.toString())
                                    add("location", item.location)
                                    add("quantity", "0")
                                    build()
                                }
                            // The position is the one captured when this row was bound, and
                            // submitOrder removes the row at that position on success.
                            submitOrder(form, position)
                        }
                    })
                }
            }
        }
        adapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                // The page moves forward before the request: from page 1 this asks for page 2, and
                // if that fails LOAD_MORE_ERROR takes it back to 1.
                page++
                loadGoods(true)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun showQuantityDialog(item: GoodsListData, position: Int) {
        // The dialog reports goodsId, location and quantity, which are posted with this fragment's
        // orderId.
        GoodsQuantityDialog(requireContext(), item).apply {
            setOnConfirmListener(object : OnGoodsConfirmListener {
                override fun onGoodsConfirmed(
                    goodsId: Int,
                    location: String,
                    quantity: Int
                ) {
                    val form = FormBody.Builder().run {
                        add("orderId", orderId.toString())
                        add("goodsId", goodsId.toString())
                        add("location", location)
                        add("quantity", quantity.toString())
                        build()
                    }
                    submitOrder(form, position)
                }

            })
        }.show()
    }

    /**
     * Observes the submit result: the progress bar shows while loading and hides on error or
     * success. Only code 0 deletes the row and posts a new CheckingFragment instance on the
     * default EventBus; other codes only hide the progress bar.
     */
    private fun submitOrder(form: FormBody, position: Int) {
        viewModel.submitGoods(form).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.VISIBLE
                LoadState.ERROR -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.GONE
                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val data = it.data
                    when (data?.code) {
                        0 -> {
                            adapter?.delete(position)
                            EventBus.getDefault().post(CheckingFragment())
                        }
                    }
                }
            }
        })
    }

    private fun loadGoods(isLoadMore: Boolean) {
        // The page is written into the shared map just before the request, so the query carries
        // the current filters plus this page.
        queryParams["page"] = page.toString()
        viewModel.loadGoodsList(queryParams).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.VISIBLE
                LoadState.ERROR -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // A failed request maps to the error type that matches the kind of load, so a
                    // failed load-more also rolls the page back.
                    updateGoodsList(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, resource.message)
                }
                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                        View.GONE
                    val data = resource.data
                    // Only code 0 counts as success. Any other code is handled as an error with
                    // the server's msg; for example a load-more that returns code 1 becomes
                    // LOAD_MORE_ERROR and page drops back by one.
                    if (data?.code == 0) updateGoodsList(data.data, if (isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "")
                    else updateGoodsList(null, if (isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, data?.msg)
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goods_list, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        queryParams["repoId"] = repoId.toString()
        queryParams["status"] = "0"
        queryParams["orderId"] = orderId.toString()
        // The DAO and the "all" label are fetched on the main thread, before the background block
        // that uses them runs.
        val dao = AppDatabase.getInstance(requireContext()).getRepoAndShelfDao()
        val all = resources.getString(R.string.all)
        // The database read runs on the IO executor. The tabs are then built back on the main
        // thread because they touch views, unless the view is gone by then.
        AppExecutors.instance.diskIO().execute {
            val data = dao.loadByRepoId(repoId!!)
            // Prepend an "all" tab (id 0) to the shelves of the repository
            val allShelf = Shelf(0, all, true, 0)
            data?.let {
                // When no record is found the tab list is null, but setupShelfTab still runs and
                // still starts the first goods load.
                it.shelf?.add(0, allShelf)
            }
            AppExecutors.instance.mainThread().execute {
                if (view != null) setupShelfTab(data?.shelf)
            }
        }
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; returning false for the others leaves them to
                // the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = requireView().findViewById<EditText>(R.id.et_search).text.trim().toString()
                   // A keyword that is empty after trimming removes the keyword filter instead of
                   // sending an empty value.
                   if (keyword.isEmpty()) queryParams.remove("keyword")
                    else queryParams["keyword"] = keyword
                    page = 1
                    loadGoods(false)
                    return true
                }

                return false
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel::class.java)
        // getInt gives 0 when the key is missing, and the safe call gives null when there is no
        // arguments bundle at all.
        orderId = arguments?.getInt(arg_order_id)
        repoId = arguments?.getInt(arg_repo_id)
    }

    companion object Factory {
        private const val arg_order_id = "orderId"
        private const val arg_repo_id = "repository_id"

        /**
         * Puts the two ids into the arguments under the keys that onCreate reads, so they are
         * restored when the fragment is recreated.
         */
        fun newInstance(orderId: Int, repoId: Int): GoodsListFragment3 {
            return GoodsListFragment3().also {
                val args = Bundle().apply {
                    putInt(arg_order_id, orderId)
                    putInt(arg_repo_id, repoId)
                }

                it.arguments = args
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
