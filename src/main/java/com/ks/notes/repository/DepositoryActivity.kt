/*
 * Collects goods, with their shelf placements, into a list and submits them as one stock record
 * for the stored repository. Items reach the list from two activities started for a result: one
 * creates goods and one imports them from a library. Tapping a row reopens that item in
 * StorageGoodsActivity under the import request code, so its result merges back the same way as an
 * import. onActivityResult inserts new items at the top, or, for import results already in the
 * list, replaces their shelf info. The toolbar's ok action flattens every shelf entry into
 * GoodsInfo records and posts them as JSON with the repository id. On code 0 it posts an event and
 * finishes.
 */
package com.ks.notes.repository

import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.garten.MainFragment
import app.image.ImageLoaders
import app.state.LoadState
import app.util.JsonUtils
import app.util.PreferenceHelper
import app.viewmodel.PostFormViewModel
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.repository.data.GoodsInfo
import com.ks.notes.repository.data.ListGoodsVO
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class DepositoryActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_depository

    /**
     * The adapter is null until onCreate builds it. Every access goes through ?., so calls made
     * before then do nothing.
     */
    private var adapter: BaseRecyclerAdapter<ListGoodsVO>? = null
    private lateinit var viewModel: PostFormViewModel
    /**
     * These request codes separate the two result sources in onActivityResult. The row-tap edit
     * reuses importGoodsRequestCode.
     */
    private val createGoodsRequestCode = 1
    private val importGoodsRequestCode = 2
    /**
     * This is the backing list handed to the adapter when it is built. Later reads go through
     * adapter.data instead.
     */
    private val goodsList = ArrayList<ListGoodsVO>()

    fun createGoods(view: View) {
        val intent = Intent(this, CreateGoodsActivity::class.java)
        intent.putExtra("purchasing", "2")
        startActivityForResult(intent, createGoodsRequestCode)
    }

    /**
     * Flattens the list into one GoodsInfo per shelf entry. For example, two items with three and
     * two shelves give five records, and items with null shelfInfo add nothing. Quantity is sent
     * as its string form, and lent and taken are converted with toInt.
     */
    private fun collectGoodsInfo(): List<GoodsInfo> {
        val recordInfo = ArrayList<GoodsInfo>()
        val data = adapter?.data
        if (data != null) {
            for (vo in data) {
                val shelfInfo = vo.shelfInfo
                if (shelfInfo != null) {
                    for (shelf in shelfInfo) {
                        val good = GoodsInfo(
                            shelf.goodsId,
                            shelf.location,
                            shelf.quantity.toString(),
                            shelf.lent.toInt(),
                            shelf.taken.toInt()
                        )
                        recordInfo.add(good)
                    }
                }
            }
        }
        return recordInfo
    }

    fun importGoods(v: View) {
        val intent = Intent(this, GoodsLibraryActivity::class.java)
        intent.putExtra("isDepository", true)
        startActivityForResult(intent, importGoodsRequestCode)
    }

    /**
     * A result other than RESULT_OK is ignored for both codes, and any other request code gets no
     * handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == createGoodsRequestCode) {
            if (resultCode == RESULT_OK) {
                val info = data?.getParcelableExtra<ListGoodsVO>("goods_info")
                // New goods go in at position 0, so the most recent one appears at the top.
                adapter?.add(0, info)
            }
            return
        }

        if (requestCode == importGoodsRequestCode) {
            if (resultCode == RESULT_OK) {
                val info = data?.getParcelableExtra<ListGoodsVO>("goods_info")
                val adapterData = adapter?.data
                // Goods already in the list only get their shelf info replaced
                if (adapterData != null && adapterData.contains(info)) {
                    val index = adapterData.indexOf(info)
                    val vo = adapterData.get(index)
                    // Only shelfInfo is copied and the rest of the existing item stays as it was.
                    // notifyItemChanged then rebinds just that one row.
                    vo.shelfInfo = info?.shelfInfo
                    adapter?.notifyItemChanged(index)
                } else {
                    adapter?.add(0, info)
                }
            }
            return
        }
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(PostFormViewModel::class.java)
        // Each bind clears ll_library and inflates one item_goods_library row per shelf entry, so
        // a recycled holder does not keep the previous item's shelf rows.
        adapter = object : BaseRecyclerAdapter<ListGoodsVO>(this, goodsList) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_depository
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: ListGoodsVO?) {
                holder?.apply {
                    data?.apply {
                        getTextView(R.id.tv_name)?.text = name
                        getTextView(R.id.tv_price)?.text = "¥" + price
                        getTextView(R.id.tv_model)?.text = "$model : $brand"

                        val viewGroup = getView(R.id.ll_library) as LinearLayout
                        viewGroup.removeAllViews()
                        ImageLoaders.with(this@DepositoryActivity).load(cover).into(getImageView(R.id.image)!!)

                        for (info in shelfInfo!!) {
                            val layout = LayoutInflater.from(this@DepositoryActivity).inflate(
                                R.layout.item_goods_library,
                                getView(R.id.ll_library) as ViewGroup,
                                false
                            )
                            val textPosition = layout.findViewById<TextView>(R.id.tv_shelf_info)
                            textPosition.text = info.postion
                            val textQuantity = layout.findViewById<TextView>(R.id.tv_quantity)
                            textQuantity.text = "x${info.quantity}"
                            viewGroup.addView(layout)
                        }
                    }
                }
            }
        }
        // Tapping a row sends that item to StorageGoodsActivity under the import request code. The
        // edited result therefore merges through the contains check in onActivityResult.
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val data = adapter?.data
                val intent = Intent(this@DepositoryActivity, StorageGoodsActivity::class.java)
                data?.apply {
                    intent.putExtra("goods_info", this.get(position))
                    startActivityForResult(intent, importGoodsRequestCode)
                }
            }
        })
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.base_toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.apply {
            // Only the ok item is handled here; any other item is passed to the superclass.
            if (item.itemId == R.id.ok) {
                val data = adapter?.data
                // An empty list blocks submission with a Snackbar, and the menu event is still
                // reported as handled.
                if (data == null || data.isEmpty()) {
                    Snackbar.make(
                        findViewById(R.id.recyclerView),
                        resources.getString(R.string.please_input_data),
                        BaseTransientBottomBar.LENGTH_SHORT
                    ).show()
                    return true
                }

                val repoId = PreferenceHelper.getInt("repository_id")
                val recordInfo = collectGoodsInfo()
                val builder = FormBody.Builder()
                builder.add("repoId", repoId.toString())
                // The shelf records travel as one JSON string in the info field, next to repoId.
                builder.add("info", JsonUtils.toJson(recordInfo))
                val body = builder.build()

                submitGoods(body)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitGoods(body: FormBody) {
        // LOADING shows the progress bar. Both ERROR and a SUCCESS with a non-zero code hide it
        // and show a message anchored to the toolbar title view.
        viewModel.postForm(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.tv_bar_title))
                }
                LoadState.SUCCESS -> {
                    val output = it.data
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (output != null && output.code == 0) {
                        // A new MainFragment instance is posted as the event on the default
                        // EventBus before the activity closes.
                        EventBus.getDefault().post(MainFragment())
                        finish()
                        return@Observer
                    }
                    showMessage(output?.msg, findViewById(R.id.tv_bar_title))
                }
            }
        })
    }
}
