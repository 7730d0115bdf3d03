/*
 * Lets a user split a goods item's quantity across one or more shelf locations and submit that
 * split. onCreate reads the GoodsVO extra, fills the detail rows through showGoodsDetails and adds
 * a first shelf row capped at the item's full quantity. Each shelf row owns one PostInfo in
 * goodsInfos, and its picker and plus/minus buttons update that PostInfo in place, so the list
 * matches the rows on screen. The check menu item will not submit while a row lacks a location;
 * once every row has one, submitShelf posts glId and goodsInfos as JSON through FormViewModel.
 */
package com.ks.notes.main

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.checking.AddressPickerDialog
import app.checking.AddressSelectListener
import app.data.viewmodel.FormViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.ui.notes.NameValueView
import app.util.JsonUtils
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.data.GoodsVO
import com.ks.notes.main.data.MessageEvent
import com.ks.notes.main.data.PostInfo
import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.Layer
import com.ks.notes.repository.data.RepoDetailData
import kotlinx.android.synthetic.main.activity_shelf_check.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class ShelfActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_shelf_check;
    }

    private lateinit var viewModel: FormViewModel
    /**
     * Set in onCreate from the goods extra and sent as the glId form field on submit.
     */
    private var glId: Int? = 0
    /**
     * Holds one entry per shelf row, in the same order as ll_shelf's children; the add-location
     * handler reads the last entry by child index, so rows and entries must be added and removed
     * together.
     */
    private val goodsInfos = ArrayList<PostInfo>()

    override fun onCreate() {
        val goodsVO = intent.getParcelableExtra<GoodsVO>("goods_info")
        viewModel = ViewModelProviders.of(this).get(FormViewModel::class.java)
        glId = goodsVO?.gl_id
        showGoodsDetails(goodsVO)
        // The first row may hold up to the item's whole quantity; later rows are capped at what
        // earlier rows leave.
        addShelfRow(goodsVO!!.quantity)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_check, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null) {
            when (item.itemId) {
                R.id.checkBtn -> {
                    // A row whose location is still empty has never had an address picked, so
                    // submission waits until every row has one.
                    if (goodsInfos.any { it.location.isEmpty() }) {
                        showMessage(resources.getString(R.string.select_location),linearLayout)
                        return true
                    }
                    submitShelf()
                    return true
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Builds one shelf row with its own PostInfo and its own quantity counter, which starts at 1
     * and is capped at max. The counter lives in this call's closure, so each row keeps its own
     * count apart from the others.
     */
    private fun addShelfRow(max: Int) {
        var quantity = 1
        val shelfRow = LayoutInflater.from(this).inflate(R.layout.item_add_shelf, linearLayout, false)
        val locationTv: TextView = shelfRow.findViewById(R.id.tv_shelf_location)
        val numTv: TextView = shelfRow.findViewById(R.id.tv_shelf_count)
        val plus: TextView = shelfRow.findViewById(R.id.tv_plus)
        val minus: TextView = shelfRow.findViewById(R.id.tv_minus)
        val postInfo = PostInfo("", quantity.toString())

        goodsInfos.add(postInfo)

        numTv.text = quantity.toString()

        locationTv.setOnClickListener {
            val dialog = AddressPickerDialog(this, R.style.Theme_Dialog_Menu)
            dialog.setOnSelectedListener(object : AddressSelectListener {
                override fun onAddressSelected(data: RepoDetailData?, layer: Layer?, drawer: Drawer?) {
                    // The label shows the layer and drawer codes, while postInfo below stores the
                    // ids.
                    val locationStr = String.format(getResources().getString(R.string.shelf_location), layer?.code, drawer?.code)
                    val fullStr = data?.name + ", " + locationStr
                    locationTv.text = fullStr
                    // Encoded as "<repository id>_<layer id>_<drawer id>"
                    val locationInfo = data?.id.toString() + "_" + layer?.id + "_" + drawer?.id
                    postInfo.location = locationInfo

                }
            })
            dialog.show()
        }

        plus.setOnClickListener {
            // With max 5, for example, the plus button stops at 5.
            if (quantity < max) {
                quantity++
                numTv.text = quantity.toString()
                postInfo.quantity = quantity.toString()
            }
        }

        minus.setOnClickListener {
            if (quantity > 1) {
                quantity--
                numTv.text = quantity.toString()
                postInfo.quantity = quantity.toString()
            } else if (quantity == 1) {
                if (ll_shelf.childCount > 1) {
                    ll_shelf.removeView(shelfRow)
                    goodsInfos.remove(postInfo)
                }
            }
        }

        // Each call reassigns this listener, so the button always works from the newest row's
        // quantity and cap.
        tv_add_shelf_location.setOnClickListener {
            var remaining: Int
            // Nothing happens once this row already holds its full cap, since no quantity would be
            // left for a new row.
            if (max > quantity) {
                val lastInfo: PostInfo = goodsInfos.get(ll_shelf.childCount - 1)
                if (lastInfo.location.isEmpty()) {
                    val shelfHint = Snackbar.make(tv_add_shelf_location, resources.getString(R.string.select_location), Snackbar.LENGTH_SHORT)
                    shelfHint.show()
                } else {
                    // The next row gets the quantity this row leaves over
                    remaining = max - quantity
                    // An item of 10 with this row set to 4, for example, yields a new row capped
                    // at 6.
                    addShelfRow(remaining)
                }
            }
        }



        // The view is added after goodsInfos got its entry above, which keeps ll_shelf.childCount
        // in step with the list.
        ll_shelf.addView(shelfRow)

    }


    /**
     * Loads the item's cover image and adds labelled name/value rows for it to linearLayout.
     */
    private fun showGoodsDetails(vo: GoodsVO?) {

        ImageLoaders.with(this)
                .load(vo?.cover)
                .placeholder(R.drawable.icon_default)
                .into(iv_cover)


        val nameView = NameValueView(this)
        val nameLabel = resources.getString(R.string.goods_name)
        nameView.setName(nameLabel)
        nameView.setProperty(vo?.name)
        linearLayout.addView(nameView)

        val attributeView = NameValueView(this)
        val attributeLabel = resources.getString(R.string.goods_attribute)
        // Attribute 0 shows the normal label; any other value, or a missing item, shows the
        // made-in-China label.
        val attributeValue = if (vo != null && vo.attribute == 0) {
            resources.getString(R.string.goods_normal)
        } else {
            resources.getString(R.string.madeIn_china)
        }
        attributeView.setName(attributeLabel)
        attributeView.setProperty(attributeValue)
        linearLayout.addView(attributeView)

        // The price row appears only for a non-empty price, and the count row below is skipped
        // when the quantity is 0.
        if (!vo?.price.isNullOrEmpty()) {
            val priceView = NameValueView(this)
            val priceLabel = resources.getString(R.string.goods_price)
            priceView.setName(priceLabel)
            priceView.setProperty(vo?.price)
            linearLayout.addView(priceView)
        }
        if (vo?.quantity == 0) {

        } else {
            val quantityView = NameValueView(this)
            val quantityLabel = resources.getString(R.string.no_shelf_goods_count)
            quantityView.setName(quantityLabel)
            quantityView.setProperty(vo?.quantity.toString())
            linearLayout.addView(quantityView)

        }
    }

    /**
     * Sends glId and the JSON list of rows as a form body, then follows the returned load state
     * and shows or hides the progress view to match.
     */
    private fun submitShelf() {
        val builder = FormBody.Builder()
        builder.add("glId", glId.toString())
        builder.add("info", JsonUtils.toJson(goodsInfos))
        viewModel.submitForm(builder.build()).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, linearLayout)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    // Success needs both a body and code 0; then a MessageEvent goes out on the
                    // default EventBus and the screen closes, otherwise the server's msg is shown.
                    if (vo != null && vo.code == 0) {
                        EventBus.getDefault().post(MessageEvent())
                        finish()
                    } else {
                        showMessage(vo?.msg, linearLayout)
                    }
                }


                else -> {
                }
            }
        })
    }
}
