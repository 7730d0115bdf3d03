/*
 * Lets the user gather goods into a list and send them as a single join request. On creation the
 * activity immediately opens the goods-creation screen for a result. Each goods item that comes
 * back is inserted at the top of a swipeable list, and rows can be removed with their delete
 * control. Submitting first shows an auditor picker; only the picker's callback builds the form
 * and posts it through the view model. The view model's load states then drive the progress bar
 * and close the activity on success.
 */
package com.ks.notes.repository

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.garten.AuditorSelectFragment
import app.garten.IntegerCallback
import app.image.ImageLoaders
import app.viewmodel.RequestViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.widget.SwipeItemLayout
import kotlinx.android.synthetic.main.activity_join_library.*
import okhttp3.FormBody

class JoinLibraryActivity : BaseActivity() {

    private var adapter: BaseRecyclerAdapter<ListGoodsVO>? = null
    private lateinit var viewModel: RequestViewModel
    private val goodsList = ArrayList<ListGoodsVO>()

    fun openCreateGoods() {
        // Reuses the intent this activity was started with
        val createGoods = intent.setClass(this, CreateGoodsActivity::class.java)
        // Request code 9 is the value that onActivityResult checks before it accepts a returned
        // goods item.
        this.startActivityForResult(createGoods, 9)
    }

    // Comma-separated ids of all goods in the list
    fun collectGoodsIds(): String {
        val sb = StringBuilder()
        adapter?.data?.let {
            for (vo in it) {
                sb.append(vo.id).append(",")
            }
            // Example: ids 3 and 7 build "3,7,", and the trailing comma is cut to give "3,7". An
            // empty list or a null adapter gives "".
            return if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)
        }
        return ""
    }

    fun initGoodsList() {
        // The adapter wraps goodsList, and both inserts from onActivityResult and removals from
        // deleteGoods go through it.
        adapter = object : BaseRecyclerAdapter<ListGoodsVO>(this, goodsList) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_goods
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: ListGoodsVO?) {
                holder?.getTextView(R.id.tv_name)?.setText(item?.name)
                holder?.getTextView(R.id.tv_brand)?.setText(item?.brand)
                // The position is the one captured when the row was bound, and the delete removes
                // whatever row sits at that index when tapped.
                holder?.getTextView(R.id.tv_delete)?.setOnClickListener {
                    deleteGoods(item?.id, position)
                }
                ImageLoaders.with(this@JoinLibraryActivity)
                        .load(item?.cover)
                        .centerCrop()
                        .placeholder(R.mipmap.placeholder_img)
                        .into(holder?.getImageView(R.id.iv_cover)!!)
            }
        }
        // Adds SwipeItemLayout's touch listener so the list rows respond to swipe gestures.
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        recyclerView.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the request-9 launch is handled. The returned goods item
        // is added at index 0, so the newest item appears first.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            val vo = data?.getParcelableExtra<ListGoodsVO>("goods_info")
            adapter?.add(0, vo)
        }
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(RequestViewModel::class.java)
        // The creation screen is launched before the list is set up, but its result only arrives
        // later through onActivityResult, by which time initGoodsList has created the adapter.
        openCreateGoods()
        initGoodsList()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.join_library, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            R.id.create -> {
                // The menu's create entry opens the same creation screen again, so more goods can
                // be added to the list.
                openCreateGoods()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun submitApply(v: View) {
        val fragment = AuditorSelectFragment()
        fragment.setOnSelectAuditorListener(object : IntegerCallback {
            // Runs once the picker reports a choice. gartenId comes from stored preferences, and
            // auditorId is added only when the picker supplies a non-null value.
            override fun onValueChanged(auditorId: Int?) {
                val builder = FormBody.Builder()
                builder.add("gartenId", PreferenceHelper.getInt("garten_id").toString())
                builder.add("goodsIds", collectGoodsIds())
                auditorId?.let {
                    builder.add("auditorId", it.toString())
                }
                submitJoinRequest(builder.build())
            }
        })
        fragment.show(supportFragmentManager, null)
    }

    private fun deleteGoods(goodsId: Int?, position: Int) {
        adapter?.delete(position)
    }

    private fun submitJoinRequest(body: FormBody) {
        viewModel.submitRequest(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    // Only a response code of 0 counts as success and closes the screen. Any other
                    // code, or a null body, shows the response message anchored to the submit
                    // view.
                    if (vo != null && vo.code == 0) {
                        finish()
                    } else {
                        showMessage(vo?.msg, tv_submit)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_submit)
                }
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_join_library
    }

}
