/*
 * Shows a paged, searchable list of goods for one order and repository, and lets each row be
 * cancelled or given a counted quantity. onCreate reads the ids from the arguments built by
 * newInstance, and onActivityCreated puts them into the shared query map and starts the first
 * load. loadData turns each LoadState from the view model into a LoadType for showResult. The
 * adapter is made lazily on the first result, and both its load-more callback and the search box
 * drive page and loadData. A successful submit from a row button or from GoodsQuantityDialog
 * removes that row from the adapter.
 */
package app.checking

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.viewmodel.GoodsViewModel
import app.image.ImageLoaders
import app.state.LoadState
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.main.data.GoodsListData
import kotlinx.android.synthetic.main.fragment_normal.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class GoodsListFragment : Fragment() {

    /**
     * Created in onCreate, so both loadData and submitOrder rely on onCreate having run first.
     */
    private lateinit var viewModel: GoodsViewModel
    private var adapter: BaseRecyclerAdapter<GoodsListData>? = null
    private var orderId: Int? = 0
    private var repoId: Int? = 0
    /**
     * Query sent with every goods list request. Search edits the keyword entry and loadData
     * rewrites the page entry before each call, so the other entries persist across loads.
     */
    private val params = HashMap<String, String>()
    /**
     * Page number asked for next, starting at 1. Load-more raises it before loading and a failed
     * load-more lowers it again.
     */
    private var page = 1

    companion object {
        /**
         * The argument keys here must match the ones onCreate reads back.
         */
        fun newInstance(orderId: Int, repoId: Int): GoodsListFragment {
            val fragment = GoodsListFragment()
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            bundle.putInt("repository_id", repoId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ids are read in onCreate, which runs before this, so they are already set here.
        params["repoId"] = repoId.toString()
        params["status"] = "1"
        params["orderId"] = orderId.toString()

        //编辑框回车监听
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val input = et_search.text.trim().toString()
                    // A blank or whitespace-only entry drops the keyword filter so the full list
                    // comes back, and the page is reset so the search reloads as a refresh from
                    // page 1.
                    if (input.isEmpty())
                        params.remove("keyword")
                    else
                        params["keyword"] = input
                    page = 1
                    loadData(false)
                    return true
                }
                return false
            }
        })

        loadData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(GoodsViewModel::class.java)
        orderId = arguments?.getInt("orderId")
        repoId = arguments?.getInt("repository_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_normal, container, false)
    }

    private fun loadData(loadMore: Boolean) {
        // The page is copied into params on each call, so callers set page first and loadData
        // sends it.
        params["page"] = page.toString()
        // Each call observes the LiveData returned by loadGoodsList for that request.
        viewModel.loadGoodsList(params).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showResult(
                        null,
                        if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                        it.message
                    )
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    // A reply with code 0 counts as success. Any other code, or a missing body, is
                    // shown as an error with the server's msg.
                    if (vo?.code == 0)
                        showResult(
                            vo.data,
                            if (loadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS,
                            ""
                        )
                    else
                        showResult(
                            null,
                            if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,
                            vo?.msg
                        )
                }
            }
        })
    }

    private fun showResult(list: List<GoodsListData>?, type: LoadType, message: String?) {
        // The first result, success or error, creates the adapter, seeded with that result's list.
        if (adapter == null)
            setupAdapter(list)

        // Any empty view left from an earlier result is hidden before the new state is applied.
        adapter?.showEmptyView(false, "")
        when (type) {
            LoadType.REFRESH_SUCCESS -> {
                // An empty first page shows the no-data view and turns paging off, so no load-more
                // fires on an empty list.
                if (list.isNullOrEmpty()) {
                    adapter?.enableLoadMore(false)
                    adapter?.showEmptyView(true, resources.getString(R.string.noData))
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.enableLoadMore(true)
                    adapter?.setData(list)
                }
            }
            LoadType.REFRESH_ERROR -> {
                adapter?.showEmptyView(true, message)
                adapter?.enableLoadMore(false)
                adapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                adapter?.loadMoreSuccess()
                if (list.isNullOrEmpty()) {
                    // An empty further page keeps the items already shown, passes null to
                    // enableLoadMore and tells the user with a snackbar that there is no more
                    // data.
                    adapter?.enableLoadMore(null)
                    Snackbar.make(
                        recyclerView,
                        resources.getString(R.string.noMoreData),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else
                    adapter?.addMoreData(list)
            }
            LoadType.LOAD_MORE_ERROR -> {
                // The failed page is asked for again on the retry.
                page--
                adapter?.loadMoreFailed(message)
            }
        }
    }

    /**
     * Binds each goods row and wires its buttons; the position captured here is the one
     * submitOrder later deletes.
     */
    private fun setupAdapter(list: List<GoodsListData>?) {
        adapter = object : BaseRecyclerAdapter<GoodsListData>(requireContext(), list) {
            override fun getItemLayoutId(viewType: Int) = R.layout.item_goods

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: GoodsListData?) {
                if (holder != null) {
                    item?.let { data ->
                        ImageLoaders.with(this@GoodsListFragment)
                            .load(data.cover)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(holder.getImageView(R.id.iv_cover))
                        holder.getTextView(R.id.tv_name).text = data.name
                        holder.getTextView(R.id.tv_quantity).text = "X${data.quantity}"
                        holder.getTextView(R.id.tv_postion).text = data.position
                        holder.getTextView(R.id.tv_brand).text =
                            resources.getString(if (data.attribute == 0) R.string.noBrand else R.string.brand)

                        holder.getTextView(R.id.tv_count).setOnClickListener {
                            showQuantityDialog(data, position)
                        }

                        //直接取消
                        holder.getTextView(R.id.tv_cancel).setOnClickListener {
                            // Cancelling submits the row's goods and location with quantity 0
                            // straight away, without opening the dialog.
                            val body = FormBody.Builder()
                                .add("orderId", orderId.toString())
                                .add("goodsId", data.id.toString())
                                .add("location", data.location)
                                .add("quantity", "0")
                                .build()
                            submitOrder(body, position)
                        }

                        val tvCount = holder.getTextView(R.id.tv_count)
                        // A positive pl_quantity is shown as a surplus, and zero or a negative
                        // value as a deficit using its absolute value. For example, -2 shows the
                        // deficit text with 2, and 0 shows it with 0.
                        if (data.pl_quantity > 0) {
                            tvCount.background = resources.getDrawable(R.drawable.bg_item_sub_normal)
                            tvCount.text = String.format(resources.getString(R.string.surplus), data.pl_quantity)
                        } else {
                            tvCount.background = resources.getDrawable(R.drawable.bg_item_del_normal)
                            tvCount.text = String.format(resources.getString(R.string.deficit), abs(data.pl_quantity))
                        }
                    }
                }
            }
        }

        adapter?.setOnLoadMoreListener(20, object :
            OnLoadMoreListener {
            override fun loadMore() {
                // The page is raised before loading, so loadData sends the next page;
                // LOAD_MORE_ERROR undoes this.
                page++
                loadData(true)
            }
        })
        recyclerView.adapter = adapter
    }

    private fun showQuantityDialog(data: GoodsListData, position: Int) {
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
     * Posts a quantity form for one row. On a code 0 reply the row at position is removed and a
     * new CheckingFragment is posted on the default EventBus.
     */
    private fun submitOrder(body: FormBody, position: Int) {
        viewModel.submitGoods(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                // A failed submit only hides the progress bar; the row stays in the list.
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        adapter?.delete(position)
                        EventBus.getDefault().post(CheckingFragment())
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
