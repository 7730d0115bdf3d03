/*
 * Drives the main screen for one repository: it works out which repository to show, fills a tab
 * list with either categories or shelves, loads a paged goods list filtered by those tabs and a
 * search keyword, and shows summary amounts and a message count. The repository id and garten id
 * are kept in PreferenceHelper. With no saved id the repository comes from a network site request;
 * otherwise it comes from the local database, and both routes end in applyRepository.
 * applyRepository starts a background task that builds the tab adapters on the main thread and
 * then asks for the first goods page. All goods requests share the queryParams map and the page
 * counter, so tab clicks, search and bus events each reset page to 1 before calling loadGoods.
 */
package app.garten

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.data.viewmodel.RepoViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.PreferenceHelper

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.ExpiredAssetActivity
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.MainActivity
import com.ks.notes.main.ShelfActivity
import com.ks.notes.main.ToggleSiteActivity
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.GoodsVO
import com.ks.notes.main.data.MessageEvent
import com.ks.notes.main.data.RepoAndShelfDao
import com.ks.notes.main.data.RepoAndShelfData
import com.ks.notes.main.data.RepoAndSiteVO
import com.ks.notes.main.data.RepoPropertyVO
import com.ks.notes.main.data.Shelf
import com.ks.notes.main.data.TotalMessageEvent
import com.ks.notes.widget.SwipeItemLayout

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The category and shelf adapters are rebuilt each time a repository is applied. The goods adapter
 * is created once and then reused.
 */
class MainFragment : Fragment() {

    /**
     * Set in onAttach and used for the toolbar and the drawer.
     */
    var mainActivity: MainActivity? = null
    /**
     * Source of every LiveData request; created in onCreate.
     */
    lateinit var viewModel: RepoViewModel
    /**
     * Assigned in onActivityCreated. loadRepository reads it, so loadRepository must not run
     * before that point.
     */
    private lateinit var dao: RepoAndShelfDao
    /**
     * Rebuilt by ApplyCategoriesTask for each applied repository. tabRecycler shows either this
     * adapter or shelfAdapter at any one time.
     */
    private var categoryAdapter: BaseRecyclerAdapter<Category>? = null
    private var shelfAdapter: BaseRecyclerAdapter<Shelf>? = null
    /**
     * Created by the first showGoodsList call and kept for later repositories.
     */
    private var goodsAdapter: BaseRecyclerAdapter<GoodsListData>? = null
    /**
     * Copied from the applied repository's is_group flag. It blocks the tab toggle, chooses the
     * restoration entry instead of the no-shelf entries, and gates the expired-asset screen.
     */
    private var isGroup = false
    /**
     * Parameters sent with each goods load: the keyword under param, a filter under categoryId or
     * shelfId, and repoId, gartenId and page, which loadGoods rewrites on every call. After any
     * tab click at most one of categoryId and shelfId is set.
     */
    private val queryParams = HashMap<String, String>()
    /**
     * One-based page of the goods list. Load-more increments it before the request, and a failed
     * load-more decrements it again.
     */
    private var page = 1
    /**
     * True shows categories in tabRecycler and false shows shelves. tv_toggle flips it, and it is
     * kept across repository changes.
     */
    private var showCategories = true
    // The operation rights of the last refreshed goods list, passed on to the goods detail.
    private var operation: String? = null

    /**
     * Matches the register call in onCreate, so the bus stops delivering events once the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives events whose type is MainFragment itself and resolves the repository again through
     * the site request, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mainFragment: MainFragment) {
        loadSiteRepositories()
    }

    /**
     * On a TotalMessageEvent, refreshes the message count for the saved repository id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageTotal(totalMessageEvent: TotalMessageEvent) {
        updateMessageCount(PreferenceHelper.getInt("repository_id"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageUpdate(messageEvent: MessageEvent) {
        // Reloads from the first page with the existing filters.
        page = 1
        loadGoods(false)
    }

    /**
     * Format the amount
     *
     * @param rawInput Original string
     * @return Formatted string
     */
    private fun formatAmount(rawInput: String): SpannableStringBuilder {
        if (rawInput == "---") {
            return SpannableStringBuilder(rawInput)
        } else {
            val amount:Double = rawInput.toDouble()
            val dotIndex: Int
            // Below 1000 the raw text is kept, and the enlarged part ends at the decimal point.
            // For example, "12.5" gives index 2, so "12" is drawn at twice the size.
            val formattedInput = if (amount < 1000) {
                dotIndex = rawInput.indexOf(".")
                rawInput
            } else {
                // From 1000 up, the value is regrouped with two decimals and the enlarged part
                // ends at the first grouping comma. For example, 1234.5 becomes "1,234.50" with
                // index 1, so only "1" is enlarged.
                val decimalFormat = DecimalFormat("#,###.00")
                val formattedValue = decimalFormat.format(amount)
                dotIndex = formattedValue.indexOf(",")
                formattedValue
            }
            // When no separator is found (index -1), or it sits at position 0, no span is applied
            // and the raw input is returned rather than the formatted text. For example, "500"
            // comes back as plain "500".
            return if (dotIndex > 0) {
                val builder =  SpannableStringBuilder()
                builder.append(formattedInput)
                builder.setSpan(RelativeSizeSpan(2f), 0, dotIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                builder
            } else {
                SpannableStringBuilder(rawInput)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Make sure that we will have access to the menu
        setHasOptionsMenu(true)
        // register event bus
        EventBus.getDefault().register(this)
        // ViewModelProviders scopes the model to this fragment, so it lives as long as the
        // fragment's ViewModelStore.
        viewModel = ViewModelProviders.of(this).get(RepoViewModel::class.java)
    }

    /**
     * Id "0" and isChecked true make this the selected first entry. The category click handler
     * recognises it by its name, not its id.
     */
    private fun createAllCategory(): Category {
        val name = resources.getString(R.string.all)
        return Category("0", name, isChecked = true)
    }

    /**
     * Shelf id 0 is what the shelf click handler treats as "no shelf filter".
     */
    private fun createAllShelf(): Shelf {
        val name = resources.getString(R.string.all)
        return Shelf(0, name, isChecked = true, 0)
    }

    /**
     * Id "-1" makes a category click send shelfId "-1" instead of a category, which also switches
     * goods rows to the no-shelf layout.
     */
    private fun createNoShelfCategory(): Category {
        val name = resources.getString(R.string.no_shelf)
        return Category("-1", name, false)
    }

    /**
     * Shelf id -1 is sent as shelfId "-1", the same filter the no-shelf category produces.
     */
    private fun createNoShelf(): Shelf {
        val name = resources.getString(R.string.no_shelf)
        return Shelf(-1, name, isChecked = false, 0)
    }

    /**
     * Added only for group repositories. No click branch handles id "-2" specially, so it is sent
     * as categoryId.
     */
    private fun createRestorationCategory(): Category {
        val name = resources.getString(R.string.restoration)
        return Category("-2", name, false)
    }

    /**
     * Reads the saved repository on the disk executor and applies it on the main thread; a missing
     * row leaves the screen unchanged. It fetches its own DAO, so unlike loadRepository it does
     * not depend on onActivityCreated having run.
     */
    private fun loadRepositoryFromDb() {
        val dao = AppDatabase.getInstance(requireContext()).getRepoAndShelfDao()
        val repoId = PreferenceHelper.getInt("repository_id")
        AppExecutors.instance.diskIO().execute(object : Runnable {
            override fun run() {
                val data = dao.loadByRepoId(repoId)
                AppExecutors.instance.mainThread().execute(object : Runnable {
                    override fun run() {
                        if (data != null) {
                            applyRepository(data)
                        }
                    }
                })
            }
        })
    }

    /**
     * Requests the garten's repositories and sites. With no saved repository id, it saves and
     * applies the first entry, trying repos, then groups, then members. With a saved id, the
     * response lists are ignored and the stored row is reloaded from the database.
     */
    private fun loadSiteRepositories() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewModel.loadRepoAndSite(gartenId, requireContext())
            .observe(this, object : Observer<Resource<RepoAndSiteVO>> {
                override fun onChanged(resource: Resource<RepoAndSiteVO>) {
                    when (resource.status) {
                        LoadState.SUCCESS -> {
                            progress.visibility = View.GONE
                            val data = resource.data
                            // A nonzero code counts as failure, and its msg, if present, is shown
                            // in a Snackbar anchored to the toolbar.
                            if (data != null && data.code == 0) {
                                if (PreferenceHelper.getInt("repository_id") == 0) {
                                    val repoAndSiteVO = data.data
                                    // If all three lists are empty, nothing is applied and
                                    // repository_id stays 0, so the next loadRepository goes
                                    // through the site request again.
                                    if (repoAndSiteVO.repos.isNotEmpty()) {
                                        PreferenceHelper.putInt("repository_id", repoAndSiteVO.repos[0].id)
                                        applyRepository(repoAndSiteVO.repos[0])
                                    } else if (repoAndSiteVO.groups.isNotEmpty()) {
                                        PreferenceHelper.putInt("repository_id", repoAndSiteVO.groups[0].id)
                                        applyRepository(repoAndSiteVO.groups[0])
                                    } else if (repoAndSiteVO.members.isNotEmpty()) {
                                        PreferenceHelper.putInt("repository_id", repoAndSiteVO.members[0].id)
                                        applyRepository(repoAndSiteVO.members[0])
                                    }
                                } else {
                                    loadRepositoryFromDb()
                                }
                            } else if (data != null && data.msg != null) {
                                Snackbar.make(toolbar, data.msg, Snackbar.LENGTH_SHORT).show()
                            }
                        }
                        LoadState.ERROR -> progress.visibility = View.GONE
                        LoadState.LOADING -> progress.visibility = View.VISIBLE
                        else -> {}
                    }
                }
            })
    }

    /**
     * A saved id of 0 means no repository has been chosen yet, so the site request picks one.
     * Otherwise the stored row is read through the dao field, which onActivityCreated must already
     * have assigned.
     */
    fun loadRepository() {
        val repositoryId = PreferenceHelper.getInt("repository_id")
        if (repositoryId == 0) {
            // site
            loadSiteRepositories()
        } else {
            AppExecutors.instance.diskIO().execute(object : Runnable {
                override fun run() {
                    val data = dao.loadByRepoId(repositoryId)
                    AppExecutors.instance.mainThread().execute(object : Runnable {
                        override fun run() {
                            if (data != null) {
                                applyRepository(data)
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * Wires the toolbar, toggle and search handlers, then resolves the repository. dao is assigned
     * before loadRepository runs because loadRepository reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivity?.setSupportActionBar(toolbar)
        mainActivity?.supportActionBar?.title = ""

        // Obtain DAO
        dao = AppDatabase.getInstance(requireContext()).getRepoAndShelfDao()

        // Request code 9 is what onActivityResult matches to switch repository.
        tv_toolbar_title.setOnClickListener {
            // Launch activity to toggle site
            startActivityForResult(Intent(requireContext(), ToggleSiteActivity::class.java), 9)
        }

        // The toggle only swaps the adapter on tabRecycler. Each adapter keeps its own checked
        // entry, and queryParams keeps its filters until another tab is clicked.
        tv_toggle.setOnClickListener {
            if (isGroup) {
                // Toggle not available for group
                return@setOnClickListener
            }
            showCategories = !showCategories
            if (showCategories) {
                tabRecycler.adapter = categoryAdapter
            } else {
                tabRecycler.adapter = shelfAdapter
            }
        }

        // Only the search action is handled. A blank keyword drops the param filter, and other
        // actions return false so the default handling applies.
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = et_search.text.toString().trim()
                    if (keyword.isNotEmpty()) {
                        queryParams.put("param", keyword)
                    } else {
                        queryParams.remove("param")
                    }
                    page = 1
                    loadGoods(false)
                    return true
                }
                return false
            }
        })
        loadRepository()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    // -------------------- Goods List --------------------
    private fun showGoodsList(data: List<GoodsListData>?, type: LoadType, message: String?, operation: String?) {
        // The adapter is built once, from the first response. Its item-click listener passes on the
        // operation string of the last refreshed list.
        if (goodsAdapter == null) {
            setupGoodsAdapter(data)
        }
        // If there is shelf included in the operation, and the list is for no shelf, the swipe offset
        // will be set
        val shelfId = queryParams["shelfId"]
        if (shelfId == "-1" && operation != null && operation.contains("d")) {
            recyclerView.addItemDecoration(SwipeItemLayout.DefaultItemDecoration(requireContext()))
        }

        // The empty view is cleared first, so only REFRESH_ERROR leaves it shown.
        goodsAdapter?.showEmptyView(false, "")
        when (type) {
            // A refresh replaces the whole list and turns load-more back on. Only this branch
            // updates the operation field, so pages added by load-more keep the rights of the last
            // refresh.
            LoadType.REFRESH_SUCCESS -> {
                this.operation = operation
                goodsAdapter?.enableLoadMore(true)
                goodsAdapter?.data = data
            }
            LoadType.REFRESH_ERROR -> {
                goodsAdapter?.showEmptyView(true, message ?: "")
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.notifyDataSetChanged()
            }
            LoadType.LOAD_MORE_SUCCESS -> {
                goodsAdapter?.loadMoreSuccess()
                if (data != null && data.isNotEmpty()) {
                    goodsAdapter?.addMoreData(data)
                } else {
                    // An empty or null page passes null rather than false to enableLoadMore and
                    // shows the no-more-data Snackbar.
                    goodsAdapter?.enableLoadMore(null)
                    Snackbar.make(recyclerView, resources.getString(R.string.no_more_data), Snackbar.LENGTH_SHORT).show()
                }
            }
            LoadType.LOAD_MORE_ERROR -> {
                goodsAdapter?.loadMoreFailed(message)
                // The page that failed is asked for again on the next load-more.
                page--
            }
            else -> {}
        }
    }

    /**
     * Builds the goods adapter with two row layouts, a click handler that opens the detail screen,
     * and a load-more listener. The row layout is chosen from the current shelfId filter.
     */
    private fun setupGoodsAdapter(data: List<GoodsListData>?) {
        goodsAdapter = object : BaseRecyclerAdapter<GoodsListData>(requireContext(), data) {

            // getItemLayoutId, getItemViewType and bindData all compare against this field, so it
            // selects both the no-shelf layout and that layout's click handlers.
            private val noShelfViewType = 19

            override fun getItemLayoutId(viewType: Int): Int {
                return if (viewType == noShelfViewType) R.layout.recycler_item_goods_no_shelf else R.layout.recycler_item_goods
            }

            // The type depends on the filter, not on the row, so all rows change layout together
            // when shelfId changes to or from "-1".
            override fun getItemViewType(position: Int): Int {
                val shelfId = queryParams["shelfId"]
                return if (shelfId == "-1") noShelfViewType else super.getItemViewType(position)
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GoodsListData?) {
                if (holder != null && data != null) {
                    ImageLoaders.with(this@MainFragment)   // 使用fragment 初始化
                        .load(data.cover)        // 传入要加载的图片路径
                        .placeholder(R.mipmap.default_img)      // 设置默认显示的图片
                        .into(holder.getImageView(R.id.img))    // 加载到的目标view
                    holder.getTextView(R.id.tv_name).text = data.name
                    // Price and quantity are shown as given, with a ¥ or X prefix; for example,
                    // price 12.5 and quantity 3 give "¥12.5" and "X3".
                    holder.getTextView(R.id.tv_price).text = "¥${data.price}"
                    holder.getTextView(R.id.tv_quantity).text = "X${data.quantity}"
                    // attribute 0 is shown as consumable, and any other value as non-consumable.
                    holder.getTextView(R.id.tv_brand).text = resources.getString(if (data.attribute == 0) R.string.consumable else R.string.non_consumable)

                    // Items of the no-shelf list can be put on a shelf or deleted
                    if (getItemViewType(position) == noShelfViewType) {
                        holder.getTextView(R.id.tv_postion).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(requireContext(), ShelfActivity::class.java)
                                intent.putExtra("goods_info", GoodsVO(data.id, data.cover, data.name, data.price, data.attribute, data.gl_id, data.quantity))
                                startActivity(intent)
                            }
                        })
                        holder.getTextView(R.id.tv_action_delete).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // position is captured at bind time and passed to
                                // goodsAdapter.delete only after the server confirms the deletion.
                                deleteGoods(data, position)
                            }
                        })
                    } else {
                        // The default layout for goods list is recycler_item_goods
                        holder.getTextView(R.id.tv_postion).text = data.position
                        // Each badge is hidden when its count is zero or less. expired and
                        // pre_expired may also be null, and their badges are hidden then.
                        holder.getTextView(R.id.tv_borrow).visibility = if (data.borrowed > 0) View.VISIBLE else View.GONE
                        holder.getTextView(R.id.tv_borrow).text = String.format(resources.getString(R.string.borrow_format), data.borrowed)
                        holder.getTextView(R.id.tv_repaired).visibility = if (data.repaired > 0) View.VISIBLE else View.GONE
                        holder.getTextView(R.id.tv_repaired).text = String.format(resources.getString(R.string.repaired_format), data.repaired)
                        holder.getTextView(R.id.tv_postion).visibility = if (data.position.isEmpty()) View.GONE else View.VISIBLE
                        holder.getTextView(R.id.tv_expired).visibility = if (data.expired != null && data.expired > 0) View.VISIBLE else View.GONE
                        holder.getTextView(R.id.tv_pre_expired).visibility = if (data.pre_expired != null &&  data.pre_expired > 0) View.VISIBLE else View.GONE
                        holder.getTextView(R.id.tv_expired).text = String.format(resources.getString(R.string.expired_format), data.expired)
                        holder.getTextView(R.id.tv_pre_expired).text = String.format(resources.getString(R.string.pre_expired), data.pre_expired)
                    }
                }
            }
        }
        // Builds the detail intent from the row at the clicked position. goods_info carries the
        // position text, operation carries the rights from the last refresh, and KS_notes carries
        // the row's view type, which is 19 for no-shelf rows.
        goodsAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val viewType = goodsAdapter?.getItemViewType(position)
                val info = goodsAdapter?.data?.get(position)
                val intent = Intent(requireContext(), GoodsDetailActivity::class.java)
                intent.putExtra("goods_info", info?.position)
                intent.putExtra("quantity", info?.quantity)
                intent.putExtra("operation", operation)
                intent.putExtra("goods_id", info?.id)
                intent.putExtra("glid", info?.gl_id)
                intent.putExtra("KS_notes", viewType)
                startActivity(intent)
            }
        })
        goodsAdapter?.setOnLoadMoreListener(20, object : OnLoadMoreListener {
            override fun loadMore() {
                // The page is advanced before the request; showGoodsList moves it back if the
                // request fails.
                page++
                loadGoods(true)
            }
        })
        recyclerView.adapter = goodsAdapter
    }

    private fun deleteGoods(goods: GoodsListData, position: Int) {
        // Deletes by the goods-location id gl_id. The row is removed from the adapter only on code
        // 0, and any other result leaves the list as it is without a message.
        viewModel.deleteLocationGoods(goods.gl_id).observe(this, object : Observer<Resource<BaseVO<Any>>> {
            override fun onChanged(resource: Resource<BaseVO<Any>>) {
                when (resource.status) {
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        val data = resource.data
                        if (data != null && data.code == 0) {
                            goodsAdapter?.delete(position)
                        }
                    }
                    LoadState.ERROR -> progress.visibility = View.GONE
                    LoadState.LOADING -> progress.visibility = View.VISIBLE
                    else -> {}
                }
            }
        })
    }

    /**
     * Before every request, repoId, gartenId and page are rewritten in the shared map from
     * preferences and the page counter, while the keyword and tab filters stay as last set.
     * loadMore only decides which LoadType the response is reported as.
     */
    private fun loadGoods(loadMore: Boolean) {
        queryParams.put("repoId", PreferenceHelper.getInt("repository_id").toString())
        queryParams.put("gartenId", PreferenceHelper.getInt("garten_id").toString())
        queryParams.put("page", page.toString())
        viewModel.loadGoods(queryParams).observe(this, object : Observer<Resource<GoodsListVO>> {
            override fun onChanged(resource: Resource<GoodsListVO>) {
                when(resource.status) {
                    LoadState.SUCCESS -> {
                        val data = resource.data
                        // Code 0 counts as success even when data.data is null. Any other code, or
                        // a missing body, is reported as an error with the server's msg.
                        if (data != null && data.code == 0) {
                            showGoodsList(data.data, if (loadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS, "", data.operation)
                        } else {
                            showGoodsList(null, if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, data?.msg, data?.operation)
                        }
                    }
                    // A request failure reports resource.message and no operation. LOADING is not
                    // handled here, so the progress view is not shown for goods loads.
                    LoadState.ERROR -> {
                        showGoodsList(null, if (loadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR, resource.message, null)
                    }
                    else -> {}
                }
            }
        })
    }
    // -------------------- Goods List --------------------

    // -------------------- Repository --------------------
    private fun setupCategoryAdapter(data: List<Category>) {
        // Category and shelf tabs share the recycler_item_shelf row; a checked row is tinted
        // colorPrimary and shows the check icon.
        categoryAdapter = object : BaseRecyclerAdapter<Category>(requireContext(), data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.recycler_item_shelf
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Category?) {
                if (data != null && holder != null) {
                    holder.getImageView(R.id.iv_check)?.visibility = if (data.isChecked) View.VISIBLE else View.GONE
                    holder.getTextView(R.id.tv_title).text = data.name
                    holder.itemView.setBackgroundColor(resources.getColor(if (data.isChecked) R.color.colorPrimary else R.color.white))
                }
            }
        }
        categoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = categoryAdapter?.data
                val info = data?.get(position)
                // Clicking the entry that is already checked does nothing. Otherwise every entry
                // whose id equals the clicked id becomes checked and all others are cleared.
                if (data != null && info != null && !info.isChecked) {
                    // Update check status
                    for (category in data) {
                        category.isChecked = category.id == info.id
                    }
                    categoryAdapter?.notifyDataSetChanged()

                    // Load new goods list
                    queryParams.remove("shelfId")
                    if (info.name == resources.getString(R.string.all)) {
                        queryParams.remove("categoryId")
                    } else if (info.id == "-1"){
                        queryParams.remove("categoryId")
                        queryParams.put("shelfId", "-1")
                    } else {
                        queryParams.put("categoryId", info.id)
                    }
                    page = 1
                    loadGoods(false)
                }
            }
        })
    }

    private fun setupShelfAdapter(data: List<Shelf>?) {
        shelfAdapter = object : BaseRecyclerAdapter<Shelf>(requireContext(), data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.recycler_item_shelf
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Shelf?) {
                if (data != null && holder != null) {
                    holder.getImageView(R.id.iv_check)?.visibility = if (data.isChecked) View.VISIBLE else View.GONE
                    holder.getTextView(R.id.tv_title).text = data.name
                    holder.itemView.setBackgroundColor(resources.getColor(if (data.isChecked) R.color.colorPrimary else R.color.white))
                }
            }
        }
        shelfAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = shelfAdapter?.data
                val info = data?.get(position)
                // Mirrors the category handler. Shelf id 0 removes shelfId; any other id, -1
                // included, is sent as shelfId, and the category filter is always dropped.
                if (data != null && info != null && !info.isChecked) {
                    // Update check status
                    for (shelf in data) {
                        shelf.isChecked = shelf.id == info.id
                    }
                    shelfAdapter?.notifyDataSetChanged()

                    // Load new goods list
                    queryParams.remove("categoryId")
                    if (info.id == 0) {
                        queryParams.remove("shelfId")
                    } else {
                        queryParams.put("shelfId", info.id.toString())
                    }
                    page = 1
                    loadGoods(false)
                }
            }
        })
    }

    /**
     * The title and isGroup are set before LoadCategoriesTask starts, because ApplyCategoriesTask
     * reads isGroup to choose which fixed entries to insert. The property amounts and the message
     * count are requested alongside, with no ordering against the tab setup.
     */
    private fun applyRepository(data: RepoAndShelfData) {
        tv_toolbar_title.text = data.name
        isGroup = data.is_group
        AppExecutors.instance.diskIO().execute(LoadCategoriesTask(this, data))
        loadRepoProperty(data.id)
        updateMessageCount(data.id)
    }

    /**
     * Holds the fragment and the repository so the nested main-thread task can reach both. The
     * repository's shelf list is edited in place there.
     */
    private class LoadCategoriesTask(private val mainFragment: MainFragment, private val data: RepoAndShelfData) : Runnable {
        /**
         * Runs on the IO executor because it queries the database. The result is handed to the
         * main thread before any adapter is touched. The categories come from the garten row
         * currently marked as checked; with no row checked there are none.
         */
        override fun run() {
            // Obtain the database instance
            val db = AppDatabase.getInstance(mainFragment.requireContext())
            // An empty list is still handed on, so the fixed entries are always added.
            val categories = db.getGartenDao().queryGartenByChecked()?.category ?: ArrayList()
            AppExecutors.instance.mainThread().execute(ApplyCategoriesTask(this, categories))
        }

        /**
         * Inserts the fixed entries before the adapters are built. Index 0 is always All; index 1
         * is Restoration for a group or No shelf otherwise, and only non-groups get a No-shelf
         * shelf. For example, categories [A, B] become [All, No shelf, A, B] for a normal
         * repository and [All, Restoration, A, B] for a group. A null shelf list stays null.
         */
        internal class ApplyCategoriesTask(private val loadTask: LoadCategoriesTask, private val categories: ArrayList<Category>) : Runnable {
            override fun run() {
                // Add item of all category
                categories.add(0, loadTask.mainFragment.createAllCategory())
                // Add item of all shelves
                loadTask.data.shelf?.add(0, loadTask.mainFragment.createAllShelf())
                if (loadTask.mainFragment.isGroup) {
                    categories.add(1, loadTask.mainFragment.createRestorationCategory())
                } else {
                    // Add item for no shelf
                    categories.add(1, loadTask.mainFragment.createNoShelfCategory())
                    loadTask.data.shelf?.add(1, loadTask.mainFragment.createNoShelf())
                }
                // Setup the adapter
                loadTask.mainFragment.setupCategoryAdapter(categories)
                loadTask.mainFragment.setupShelfAdapter(loadTask.data.shelf)
                // Set up with new data. A group has no toggle, so it always gets the category list.
                loadTask.mainFragment.tabRecycler.adapter = if (loadTask.mainFragment.showCategories || loadTask.mainFragment.isGroup) loadTask.mainFragment.categoryAdapter else loadTask.mainFragment.shelfAdapter
                // The first goods request for this repository is sent only after the tabs are in
                // place.
                loadTask.mainFragment.page = 1
                loadTask.mainFragment.loadGoods(false)
            }
        }
    }
    // -------------------- Repository --------------------

    // -------------------- Repo Property --------------------
    private fun loadRepoProperty(repoId: Int) {
        // Only a code-0 success updates the three amounts. total, valid and consumed go through
        // formatAmount into the total, consumables and expired views, in that order; errors leave
        // the old values.
        viewModel.loadRepoProperty(repoId).observe(this, object : Observer<Resource<BaseVO<RepoPropertyVO>>> {
            override fun onChanged(resource: Resource<BaseVO<RepoPropertyVO>>) {
                when(resource.status) {
                    LoadState.SUCCESS -> {
                        val data = resource.data
                        if (data != null && data.code == 0) {
                            val property = data.data
                            tv_total_money.text = formatAmount(property.total)
                            tv_total_consumables.text = formatAmount(property.valid)
                            tv_total_expired.text = formatAmount(property.consumed)
                            // The listener is set again on each success. It reads isGroup at click
                            // time and opens the screen only for group repositories.
                            ll_expired_asset.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    if (isGroup) {
                                        startActivity(Intent(requireContext(), ExpiredAssetActivity::class.java))
                                    }
                                }
                            })
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    private fun updateMessageCount(repoId: Int) {
        val gartenId = PreferenceHelper.getInt("garten_id")
        // Fetches the count for the saved garten and the given repository, and passes it to
        // MainActivity.setRedCount only on code 0.
        viewModel.loadCount(gartenId, repoId).observe(this, object : Observer<Resource<BaseVO<Int>>> {
            override fun onChanged(resource: Resource<BaseVO<Int>>) {
                when(resource.status) {
                    LoadState.SUCCESS -> {
                        val data = resource.data
                        if (data != null && data.code == 0) {
                            (requireActivity() as MainActivity).setRedCount(data.data)
                        }
                    }
                    else -> {}
                }
            }
        })
    }
    // -------------------- Repo Property --------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the ToggleSiteActivity result (request 9) is handled. A null Intent gives null and
        // nothing happens. An Intent without the extra gives 0, which is saved, so the next
        // loadRepository goes through the site request.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            val repoId = data?.getIntExtra("repository_id", 0)
            AppExecutors.instance.diskIO().execute(SaveRepoTask(this, repoId))
        }
    }

    /**
     * Saves the chosen id and reads its row on the disk executor, then applies the row on the main
     * thread. The id is saved even when no row exists, and in that case the screen keeps the
     * previous repository.
     */
    private class SaveRepoTask(private val mainFragment: MainFragment, private val repoId: Int?) : Runnable {
        override fun run() {
            val db = AppDatabase.getInstance(mainFragment.requireContext())
            val dao = db.getRepoAndShelfDao()
            if (repoId != null) {
                val data = dao.loadByRepoId(repoId)
                PreferenceHelper.putInt("repository_id", repoId)
                // Move to main thread to update UI
                AppExecutors.instance.mainThread().execute(ApplyRepoTask(data, this, dao))
            }
        }

        /**
         * Applies the row that SaveRepoTask read; a null row changes nothing.
         */
        private class ApplyRepoTask(private val data: RepoAndShelfData?, private val saveTask: SaveRepoTask, dao: RepoAndShelfDao) : Runnable {
            override fun run() {
                if (data != null) {
                    saveTask.mainFragment.applyRepository(data)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The home button closes MainActivity's drawer instead of navigating up; other items
            // get the default handling.
            android.R.id.home -> {
                mainActivity?.closeDrawer()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
