/*
 * Shows a paged list of goods for the garten id stored in preferences, narrowed by a type tab, a
 * category list read from the local database and a search keyword. Every filter lives in one
 * shared query map, and each change resets the page to 1 and calls fetchGoods. fetchGoods observes
 * the view model's result and hands it to updateGoodsList, which builds the goods adapter on the
 * first result and then replaces rows, appends rows or shows an error. Row taps open either the
 * storage screen, whose result is passed back to this screen's caller, or the detail screen. The
 * add menu opens a screen that depends on the type, and the list reloads when that screen returns.
 * EventBus registration in onCreate and unregistration in onDestroy let a posted event reload the
 * list.
 */
package com.ks.notes.repository

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.image.ImageLoaders
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.ListGoodsViewModel
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.LoadType
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.base.OnLoadMoreListener
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.data.Category
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.widget.SwipeItemLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsLibraryActivity:BaseActivity() {

    companion object

    private lateinit var viewModel: ListGoodsViewModel
    private var goodsAdapter:BaseRecyclerAdapter<ListGoodsVO>?=null
    private var categoryAdapter:BaseRecyclerAdapter<Category>?=null
    /**
     * Read from the launching intent. It is passed on to the storage screen, and when true it also
     * blocks the swipe-to-delete decoration.
     */
    private var isPurchase:Boolean=false
    /**
     * When true, no add menu is inflated, add clicks fall through, and row taps open the storage
     * screen with request code 1 instead of the detail screen.
     */
    private var isDepository:Boolean=false
    /**
     * Null until the menu is created, and it stays null in depository mode. After each successful
     * response its visibility follows whether the server's operation string contains "c".
     */
    private var editMenuItem:MenuItem?=null

    /**
     * Holds every parameter of a goods request: gartenId, type (tab position plus one), an
     * optional categoryId, an optional keyword, and page.
     */
    private val queryParams = hashMapOf<String,String>()
    private var page:Int=1
    override fun getLayout(): Int {
        return   R.layout.activity_goods_library
    }

    override fun onCreate() {

          // The garten id is read once here and sent as a string with every goods request.
          var gartenId=PreferenceHelper.getInt("garten_id")
        EventBus.getDefault().register(this)
        queryParams.put("gartenId",gartenId.toString())

        isPurchase=intent.getBooleanExtra("isPurchase",false)
        isDepository=intent.getBooleanExtra("isDepository",false)
        viewModel = ViewModelProviders.of(this).get(ListGoodsViewModel::class.java)


        // Order matters. viewModel is assigned first because adding the first tab selects it,
        // which fires onTabSelected. That sets type "1" and starts the first fetch, so no explicit
        // initial load is needed.
        setupSearch()
        setupTabs()
        loadCategories()

    }




    /**
     * In depository mode there is no add item, so editMenuItem stays null and later visibility
     * changes do nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if(!isDepository) {
            menuInflater.inflate(R.menu.textfield_add, menu)
            editMenuItem = menu?.findItem(R.id.add)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EventBus post of a GoodsLibraryActivity instance triggers a fetch on the main thread. It
     * is treated as a refresh, not a load-more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(goodsLibraryActivity: GoodsLibraryActivity) {
        fetchGoods(false)
    }
    /**
     * The target screen comes from the current tab: type "1" opens JoinLibraryActivity and "2"
     * opens CreateGoodsActivity. Request code 9 makes onActivityResult reset the page and reload.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(!isDepository&&item!=null&&item.itemId==R.id.add){
            val intent:Intent?
            if(queryParams["type"]=="1"){
                intent= Intent(this, JoinLibraryActivity::class.java)

            }else if(queryParams["type"]=="2"){
                intent= Intent(this, CreateGoodsActivity::class.java)
            }else{
                intent=null
            }
            intent?.putExtra("isEdit",true)
            // The current type string is forwarded so the opened screen knows which tab started
            // it.
            intent?.putExtra("purchasing",queryParams["type"])
            startActivityForResult(intent,9)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * A search runs only on the IME search action. Blank or whitespace-only text removes the
     * keyword, which clears the filter instead of sending an empty keyword. Returning true
     * consumes the action.
     */
    private fun setupSearch(){
        findViewById<EditText>(R.id.et_search)
            .setOnEditorActionListener(object :TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        var text=findViewById<EditText>(R.id.et_search).text.trim().toString()
                        if(text.isEmpty()){
                            queryParams.remove("keyword")
                        }else{
                            queryParams.put("keyword",text)
                        }
                        page=1
                        fetchGoods(false)
                        return true
                    }
                    return false
                }
            })
    }
    /**
     * Tabs come from the library_type string array. A selected tab turns 20sp with txtColor2, and
     * an unselected tab returns to 16sp with txtColor.
     */
    private fun setupTabs(){
        var tabTitles=resources.getStringArray(R.array.library_type).toList()
        findViewById<TabLayout>(R.id.tablayout)
            .addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // The cast holds because every tab added below gets a TextView as its custom
                    // view.
                    var textView= tab?.customView as TextView
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                    textView.setTextColor(resources.getColor(R.color.txtColor))
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    var textView=tab.customView as TextView
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                    textView.setTextColor(resources.getColor(R.color.txtColor2))

                   // The type is one-based. For example, selecting the second tab (position 1)
                   // sends type "2".
                   queryParams.put("type",(tab.position+1).toString())
                    page=1
                    fetchGoods(false)
                }
            })
        tabTitles.forEach {
            val tabView = TextView(this)
            // Each tab view is a fixed-width, centered TextView. The selection handlers above
            // depend on it being a TextView.
            var tabParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(toPx(66),ViewGroup.LayoutParams.WRAP_CONTENT)
            tabView.layoutParams=tabParams
            tabView.gravity=Gravity.CENTER
            tabView.text = it
            findViewById<TabLayout>(R.id.tablayout)
                .addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setCustomView(tabView))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==1 &&resultCode==Activity.RESULT_OK){//入库完成，返回上一页
            // The storage screen's result data is passed through unchanged to whoever started this
            // screen.
            setResult(Activity.RESULT_OK,data)
            finish()
        }
        if(requestCode==9 &&resultCode==Activity.RESULT_OK){//添加物品后刷新列表
            page=1
            fetchGoods(false)
        }
    }
    /**
     * Reads the checked garten's categories on the disk executor, falling back to an empty list
     * when there is no such garten or it has no categories. The adapter is then built back on the
     * main thread.
     */
    private fun loadCategories(){
        AppExecutors.instance.diskIO().execute{
            var list=AppDatabase.getInstance(this).getGartenDao().queryGartenByChecked()?.category ?: ArrayList()
            AppExecutors.instance.mainThread().execute{
                // The "all" entry goes first and starts checked, which matches the initial request
                // having no categoryId.
                list.add(0, Category("0",resources.getString(R.string.all),true))
                setupCategoryAdapter(list)
            }
        }
    }
    private fun setupCategoryAdapter(list: MutableList<Category>?) {
        categoryAdapter=object : BaseRecyclerAdapter<Category>(this,list){
            override fun getItemLayoutId(viewType: Int): Int =R.layout.tab_item_layout

            override fun bindData(viewHolder: BaseRecyclerViewHolder?, position: Int, item: Category?) {

                item?.let {
                    // A checked row shows its image and the color2 background, and every other row
                    // is white with the image hidden. This is how the single selection is drawn.
                    viewHolder?.getImageView(R.id.imageView)?.visibility=if(it.isChecked) View.VISIBLE else View.GONE
                    viewHolder?.getTextView(R.id.tv_title)?.text=it.name
                    viewHolder?.itemView?.setBackgroundColor(if(it.isChecked)resources.getColor(R.color.color2) else resources.getColor(
                        R.color.white))
                }
            }
        }
        categoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                var list=categoryAdapter?.getData()
                var category=list?.get(position)
                // Tapping the category that is already checked does nothing, so there is no
                // redundant reload.
                if(list!=null&&category!=null&&!category.isChecked) {
                    // Checks only the entries whose id equals the tapped one and unchecks the
                    // rest, keeping one selection when ids are unique.
                    list!!.forEach{
                        it.isChecked=it.id==category.id
                    }
                    categoryAdapter?.notifyDataSetChanged()
                    // The "all" entry is recognised by its display name, not by its id "0".
                    // Choosing it removes the categoryId filter.
                    if(category?.name == resources.getString(R.string.all)){
                        queryParams.remove("categoryId")
                    }else{
                        queryParams.put("categoryId", category!!.id)
                    }
                    page=1
                    fetchGoods(false)

                }

            }
        })
        findViewById<RecyclerView>(R.id.recyclerTab).adapter=categoryAdapter
    }
    private fun fetchGoods(isLoadMore:Boolean){
        // The page number travels inside the shared query map with the other filters. Every filter
        // change resets it to 1 and each load-more adds 1 (a failed one takes it back), so after two
        // load-mores the request carries page "3".
        queryParams.put("page",page.toString())
        // Each call adds a new observer, tied to this activity's lifecycle, on the LiveData
        // returned for the current query map.
        viewModel.loadListGoods(queryParams).observe(this, Observer {
            when(it.status) {
                LoadState.LOADING -> {
                    // The full-screen spinner appears only for refreshes, so the list stays
                    // visible while a further page loads.
                    findViewById<ProgressBar>(R.id.progress)!!.visibility=if(isLoadMore)View.GONE else View.VISIBLE

                }
                LoadState.SUCCESS -> {

                    findViewById<ProgressBar>(R.id.progress)!!.visibility=View.GONE
                    var data=it.data

                    // A null response or null operation hides the add item.
                    editMenuItem?.isVisible=data?.operation?.contains("c")?:false

                   // Only code 0 counts as success. A non-zero code is routed as an error carrying
                   // the server's msg.
                   if(data!=null&&data?.code==0){ //成功
                       updateGoodsList(data.data,if(isLoadMore) LoadType.LOAD_MORE_SUCCESS else LoadType.REFRESH_SUCCESS,operation = data.operation)

                   }else{
                       updateGoodsList(message = data?.msg,loadType =  if(isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR,operation = data?.operation)
                   }


                }

                LoadState.ERROR ->{
                    findViewById<ProgressBar>(R.id.progress)!!.visibility=View.GONE

                    updateGoodsList(message = it.message,loadType = if(isLoadMore) LoadType.LOAD_MORE_ERROR else LoadType.REFRESH_ERROR)

                }
            }
        })
    }


    /**
     * The first result of any kind creates the adapter, and the operation string captured then
     * stays in use for row clicks and the delete decoration. Later responses' operation values do
     * not change these.
     */
    private fun updateGoodsList(goods: List<ListGoodsVO>?=null,loadType: LoadType,message:String?="",operation:String?=null) {
        if(goodsAdapter==null){
            setupGoodsAdapter(goods ?: ArrayList(),operation)
        }
        // Any earlier empty view is cleared before each outcome is applied.
        goodsAdapter?.showEmptyView(false, "")
        when(loadType){
            LoadType.REFRESH_SUCCESS->{
                goodsAdapter?.setData(goods)
                // A successful refresh turns load-more back on, undoing an end-of-list or
                // refresh-error shutdown.
                goodsAdapter?.enableLoadMore(true)

            }
            LoadType.REFRESH_ERROR->{
                goodsAdapter?.enableLoadMore(false)
                goodsAdapter?.showEmptyView(true,message)
                goodsAdapter?.notifyDataSetChanged()


            }
            LoadType.LOAD_MORE_SUCCESS->{
                goodsAdapter?.loadMoreSuccess()
                // An empty or null page is taken as the end of the list. Load-more stays off until
                // the next successful refresh.
                if(goods.isNullOrEmpty()){

                    goodsAdapter?.enableLoadMore(false)

                }else {

                    goodsAdapter?.addMoreData(goods)
                }
            }

            LoadType.LOAD_MORE_ERROR->{
                // The failed page is asked for again on the next load-more.
                page--
                goodsAdapter?.loadMoreFailed(message)
            }
        }
    }
    /**
     * Built only once per activity, so the rows, listeners and decoration all keep the first
     * response's operation value.
     */
    private fun setupGoodsAdapter(goods: List<ListGoodsVO?>,operation:String?) {
        goodsAdapter= object : BaseRecyclerAdapter<ListGoodsVO>(this,goods){
            override fun getItemLayoutId(viewType: Int): Int =R.layout.goods_item_layout
            override fun bindData(viewHolder: BaseRecyclerViewHolder?, position: Int, item: ListGoodsVO?) {
                viewHolder?.getTextView(R.id.area_name)?.text=item?.name
                viewHolder?.getTextView(R.id.tv_person_count)?.text=item?.brand
                //点击删除按钮事件
                viewHolder?.getTextView(R.id.tv_remove)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {

                        // The position is captured when the row is bound, and deleteGoods removes
                        // that index once the server agrees.
                        deleteGoods(item?.id,position)

                    }
                })

                // Covers are drawn circle-cropped, with a placeholder shown while loading or when
                // there is no image.
                ImageLoaders.with(this@GoodsLibraryActivity)
                    .load(item?.cover)
                    .circleCrop()
                    .placeholder(R.drawable.ic_load_failure)
                    .into(viewHolder?.getImageView(R.id.iv_cover)!!)

            }
        }
        goodsAdapter?.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                var goodsInfo=goodsAdapter?.data?.get(position)
                if(isDepository) {
                    var  intent= Intent(this@GoodsLibraryActivity, StorageGoodsActivity::class.java)
                    intent!!.putExtra("goods_info",goodsInfo)
                    intent!!.putExtra("isPurchase",isPurchase)
                    // Request code 1 makes onActivityResult forward a successful storage result
                    // and close this screen.
                    startActivityForResult(intent,1)
                }else {

                    var  intent = Intent(this@GoodsLibraryActivity, GoodsDetailActivity::class.java)
                    intent!!.putExtra("goods_id",goodsInfo?.id)
                    intent!!.putExtra("operation", operation)
                    intent!!.putExtra("isEdit", true)

                    startActivity(intent)
                }
            }
        })
        goodsAdapter?.setOnLoadMoreListener(20, object :OnLoadMoreListener{
            // Registered once. It stops being called after a load-more returns no rows, until a
            // refresh re-enables it.
            override fun loadMore() {
                page=page+1
                fetchGoods(true)
            }
        })
        // The swipe decoration is added only in plain browse mode when the operation string
        // contains "d". For example, "cd" enables it and "c" does not.
        if(!isPurchase &&!isDepository&&operation!=null&&operation?.contains("d")==true) {
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SwipeItemLayout.DefaultItemDecoration(this@GoodsLibraryActivity))
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter=goodsAdapter
    }
    /**
     * Shows the spinner while the delete request runs. On code 0 the row is removed locally
     * without refetching. Otherwise the server message or error text is shown, anchored on the
     * search field.
     */
    private fun deleteGoods(goodsId:Int?,position: Int){
        viewModel.deleteGoods(goodsId!!).observe(this,Observer<Resource<BaseVO<Any>>>{
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE

                }
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    var result = it.data
                    if (result?.code == 0) { //成功
                        goodsAdapter?.delete(position)

                    } else {
                        showMessage(it?.data?.msg,findViewById<EditText>(R.id.et_search))
                    }

                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE

                    showMessage(it?.message,findViewById<EditText>(R.id.et_search))

                }
            }
        })
    }
}
