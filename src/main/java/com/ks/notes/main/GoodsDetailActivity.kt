/*
 * Shows one goods record: it reads the identifiers from the launching Intent, fetches the detail
 * through GoodsDetailViewModel by code or by id, and renders the result into an image banner, a
 * list of status rows and a list of name/value rows. Each loader observes a LoadState stream,
 * toggling the progress view and then either binding the data when the response code is 0 or
 * showing the returned message. bindData keeps the record in goodsData, which the edit action
 * later hands to CreateGoodsActivity; an OK result from that screen triggers a reload. Which menu
 * appears depends on ksNotes, code and isEdit, and both menu actions require operation to contain
 * "u". A successful disable posts a MessageEvent on the default EventBus and closes the screen.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.GoodsDetailViewModel
import app.image.CoverImageLoader
import app.state.LoadState
import app.ui.notes.NameValueView
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.data.Borrow
import com.ks.notes.main.data.GoodsDetailData
import com.ks.notes.main.data.MessageEvent
import com.ks.notes.repository.CreateGoodsActivity
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.greenrobot.eventbus.EventBus

class GoodsDetailActivity: BaseActivity() {

    private lateinit var viewModel: GoodsDetailViewModel
    /**
     * Lookup key in edit mode, and sent alongside code in the code lookup; it is 0 when the extra
     * is absent.
     */
    private var goodsId: Int = 0
    /**
     * Stays null until bindData runs; the edit action forwards whatever it holds at that moment.
     */
    private var goodsData: GoodsDetailData? = null
    /**
     * Decides both which id loadDetail sends and which menu resource is inflated.
     */
    private var isEdit: Boolean = false
    /**
     * Comes from the Intent, not the loaded record, and is shown only when greater than zero.
     */
    private var quantity: Int = 0
    /**
     * Lookup key outside edit mode and the id passed to deleteLocationGoods.
     */
    private var glId: Int = 0
    private var code: String? = null
    /**
     * The "" default is replaced by getStringExtra, which yields null when the extra is missing.
     */
    private var goodsInfo: String? = ""
    /**
     * Edit and disable proceed only when this contains "u"; null or any value without it leads to
     * the notice dialog.
     */
    private var operation:String? = ""
    /**
     * A value of 19 suppresses this screen's own menu items.
     */
    private var ksNotes = 0

    override fun getLayout(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * All extras are read before loading because the loaders, populateDetails and the menu all
     * read these fields. A null or empty code takes the id lookup; for example, code "" ends in
     * loadDetail.
     */
    override fun onCreate() {
        goodsId = intent.getIntExtra("goods_id", 0)
        code = intent.getStringExtra("code")
        isEdit = intent.getBooleanExtra("isEdit", false)
        glId = intent.getIntExtra("glid", 0)
        quantity = intent.getIntExtra("quantity",0)
        goodsInfo = intent.getStringExtra("goods_info")
        operation = intent.getStringExtra("operation")
        ksNotes = intent.getIntExtra("KS_notes",0)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        if (code.isNullOrEmpty()){
            loadDetail()
        }else{
            loadDetailByCode()
        }
    }

    /**
     * Reached only when code is non-empty, which is why code!! holds. LOADING shows progress;
     * ERROR hides it and shows the stream's message; SUCCESS binds only when the body's code is 0
     * and otherwise shows its msg, which is null when the body itself is null.
     */
    private fun loadDetailByCode(){
        viewModel.loadGoodsDetailByCode(code!!, goodsId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING ->
                    progress.visibility = View.VISIBLE
                LoadState.ERROR ->{
                    progress.visibility = View.GONE
                    showMessage(it.message,banner)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code==0) {
                        bindData(data.data)
                    } else {
                        showMessage(data?.msg,banner)
                    }
                }
            }
        })
    }

    /**
     * Sends goodsId in edit mode and glId otherwise, passing isEdit as well; for example, isEdit
     * false with glId 12 calls loadGoodsDetail(12, false). State handling matches
     * loadDetailByCode.
     */
    private fun loadDetail() {
        viewModel.loadGoodsDetail(if (isEdit) goodsId else glId, isEdit).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING ->
                    progress.visibility = View.VISIBLE
                LoadState.ERROR ->{
                    progress.visibility = View.GONE
                    showMessage(it.message,banner)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        bindData(data.data)
                    } else {
                        showMessage(data?.msg,banner)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9 is the request code used when opening the edit screen
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // Reloads through the id lookup; a cancelled result leaves the screen unchanged.
            loadDetail()
        }
    }

    /**
     * goodsData is stored before rendering, so later menu actions act on the newest record. Each
     * populate step empties its container first, so a second bind replaces the rows instead of
     * appending to them.
     */
    private fun bindData(data: GoodsDetailData) {
        this.goodsData = data
        setupBanner(data)
        populateStatus(data)
        populateDetails(data)
    }

    private fun setupBanner(data: GoodsDetailData) {
        banner.setImageLoader(CoverImageLoader())
        banner.setImages(data.cover)
        banner.setIndicatorGravity(7)
        // start shows the images set just above; autoplay itself is toggled in onStart and onStop.
        banner.start()
    }

    /**
     * Rows are added in a fixed order: repair, borrow, pre-expired, then expired. A null list adds
     * nothing. All four lists hold Borrow items, but each kind uses its own layout.
     */
    private fun populateStatus(data: GoodsDetailData) {
        val borrow = data.borrow
        val repair = data.repair
        val expired = data.expired
        val preExpired = data.pre_expired
        // Cleared first so a reload after an edit does not show the status rows twice.
        goods_statu.removeAllViews()
        repair?.forEach { entry ->
            val view = createRepairView(entry)
            goods_statu.addView(view)
        }
        borrow?.forEach { entry ->
            val view = createBorrowView(entry)
            goods_statu.addView(view)
        }
        preExpired?.forEach { entry ->
            val view = createPreExpiredView(entry)
            goods_statu.addView(view)
        }
        expired?.forEach { entry ->
            val view = createExpiredView(entry)
            goods_statu.addView(view)
        }
    }

    /**
     * Name, category, price and attribute rows are always added. Brand, model, supplier and
     * expiration appear only when non-null and non-empty. An attribute of 0 shows the consumable
     * label, and any other value, such as 2, shows the non-consumable label.
     */
    private fun populateDetails(data: GoodsDetailData) {
        linearLayout.removeAllViews()
        linearLayout.addView(NameValueView(this).apply {
            setName(resources.getString(R.string.goods_name))
            setProperty(data.name)
        })
        linearLayout.addView(NameValueView(this).apply {
            setName(resources.getString(R.string.goods_category))
            setProperty(data.c_name)
        })
        linearLayout.addView(NameValueView(this).apply {
            setName(resources.getString(R.string.goods_price))
            setProperty(data.price)
        })
        linearLayout.addView(NameValueView(this).apply {
            setName(resources.getString(R.string.goods_attribute))
            setProperty(resources.getString(if (data.attribute == 0) R.string.attr_consumable else R.string.attr_non_consumable))
        })
        if (!data.brand.isNullOrEmpty()) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_brand))
                setProperty(data.brand)
            })
        }
        if (!data.model.isNullOrEmpty()) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_model))
                setProperty(data.model)
            })
        }
        if (!data.supplier.isNullOrEmpty()) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.supplier))
                setProperty(data.supplier)
            })
        }
        if (!data.expiration.isNullOrEmpty()) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.expiration))
                setProperty(data.expiration)
            })
        }
        // This location row and the quantity row below come from the launching Intent, not from
        // the loaded record.
        if (!goodsInfo.isNullOrEmpty()){
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_location))
                setProperty(goodsInfo)
            })
        }

        if (quantity > 0) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_quantity))
                setProperty(quantity.toString())
            })
        }
        // Each coordinate adds a location row followed by its own quantity row, so two coordinates
        // add four rows.
        data.coordinate?.forEach { coordinate ->
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_location))
                setProperty(coordinate.position)
            })
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.goods_quantity))
                setProperty(coordinate.quantity)
            })
        }
        // A value of 0 shows the off icon and any other value shows the on icon; taken below
        // follows the same rule.
        linearLayout.addView(createNameRow(resources.getString(R.string.borrow_enable)).apply {
            findViewById<ImageView>(R.id.iv_enable).setImageResource(if (data.lent == 0) R.mipmap.ic_switch_off else R.mipmap.ic_switch_on)
        })
        linearLayout.addView(createNameRow(resources.getString(R.string.apple_enable)).apply {
            findViewById<ImageView>(R.id.iv_enable).setImageResource(if (data.taken == 0) R.mipmap.ic_switch_off else R.mipmap.ic_switch_on)
        })
        // Alert and auto_order rows appear only for values above zero, so 0 or a negative value
        // hides them.
        if (data.alert > 0) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.early_warning))
                setProperty(data.alert.toString())
            })
        }
        if (data.auto_order > 0) {
            linearLayout.addView(NameValueView(this).apply {
                setName(resources.getString(R.string.auto_order))
                setProperty(data.auto_order.toString())
            })
        }
        // The link row needs a non-null, non-empty link_url. The button opens an ACTION_VIEW
        // intent only when isHttpUrl passes; otherwise the click does nothing.
        data.link_url?.let { link ->
            if(link.isNotEmpty()){
                val view = LayoutInflater.from(this).inflate(R.layout.item_goods_link,linearLayout,false).apply {
                    findViewById<TextView>(R.id.tv_link).apply {
                        text = link
                    }
                    findViewById<Button>(R.id.btn_jump).setOnClickListener {
                        if(link.isHttpUrl()){
                            val uri = Uri.parse(link)
                            startActivity(Intent(Intent.ACTION_VIEW).apply { this.data = uri })
                        }
                    }
                }
                linearLayout.addView(view)
            }
        }
    }
    /**
     * Matches the scheme text anywhere in the string, not only at its start; a value with no
     * scheme returns false.
     */
    private fun String.isHttpUrl(): Boolean{
        return this.contains("https://") || this.contains("http://")
    }

    /**
     * Inflated against goods_statu with attachToRoot false, so its layout params resolve while
     * populateStatus stays responsible for adding it.
     */
    private fun createBorrowView(item: Borrow): View {
        return LayoutInflater.from(this).inflate(R.layout.item_goods_borrow,goods_statu,false).apply {
            findViewById<TextView>(R.id.tv_submitter).text = item.submitter
            findViewById<TextView>(R.id.tv_quantity).text = item.quantity
            findViewById<TextView>(R.id.tv_lend_time).text = item.time
            findViewById<TextView>(R.id.tv_return_time).text = item.return_time
        }
    }

    /**
     * Shows the entry's time in the creation-time field and has no return time.
     */
    private fun createRepairView(item: Borrow): View {
        return LayoutInflater.from(this).inflate(R.layout.item_goods_repair,goods_statu,false).apply {
            findViewById<TextView>(R.id.tv_submitter).text = item.submitter
            findViewById<TextView>(R.id.tv_quantity).text = item.quantity
            findViewById<TextView>(R.id.tv_create_at).text = item.time
        }
    }

    /**
     * Has no submitter and adds the interval field.
     */
    private fun createPreExpiredView(item: Borrow): View {
        return LayoutInflater.from(this).inflate(R.layout.item_goods_pre_expired,goods_statu,false).apply {
            findViewById<TextView>(R.id.tv_quantity).text = item.quantity
            findViewById<TextView>(R.id.tv_time).text = item.time
            findViewById<TextView>(R.id.tv_interval_time).text = item.interval
        }
    }

    /**
     * Shows only the quantity and the time.
     */
    private fun createExpiredView(item: Borrow): View {
        return LayoutInflater.from(this).inflate(R.layout.item_goods_expired,goods_statu,false).apply {
            findViewById<TextView>(R.id.tv_quantity).text = item.quantity
            findViewById<TextView>(R.id.tv_time).text = item.time
        }
    }

    /**
     * Builds the label part of an enable row; callers set the iv_enable icon on the result.
     */
    private fun createNameRow(name: String): View{
        return LayoutInflater.from(this).inflate(R.layout.item_goods_enable,linearLayout,false).apply {
            findViewById<TextView>(R.id.tv_name).text = name
        }
    }

    /**
     * isUpdateOperation is null when operation is null, and the == true comparison treats that the
     * same as false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val dismissClickListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }
        val isUpdateOperation = operation?.contains("u")
        // Edit is handled only in edit mode and consumes the event. Request code 9 pairs with
        // onActivityResult to trigger the reload.
        if (isEdit && item?.itemId == R.id.menu_edit) {
            if (isUpdateOperation ==true){
                startActivityForResult(Intent(this, CreateGoodsActivity::class.java).apply {
                    putExtra("goods_info", goodsData)
                    putExtra("isEdit", true)
                }, 9)
            }else{
                showConfirmDialog(dismissClickListener)
            }
            return true
        }
        // Disable is not checked against isEdit here, and after handling it still returns the
        // superclass result rather than true.
        if (item?.itemId == R.id.menu_disabled) {
            if (isUpdateOperation ==true){
                deleteGoods()
            }else{
                showConfirmDialog(dismissClickListener)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses glId, not goodsId. On a response code of 0 it posts a MessageEvent to the default
     * EventBus and then finishes; any other code shows msg and keeps the screen open.
     */
    private fun deleteGoods(){
        viewModel.deleteLocationGoods(glId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING ->
                    progress.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message,banner)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        EventBus.getDefault().post(MessageEvent())
                        finish()
                    } else {
                        showMessage(data?.msg,banner)
                    }
                }
            }
        })
    }

    /**
     * Shows the notice with only a dismissing negative button, so no action is taken.
     */
    private fun showConfirmDialog(dismissClickListener: DialogInterface.OnClickListener){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.notice))
            .setMessage(resources.getString(R.string.no_permission))
            .setNegativeButton(resources.getString(R.string.got_it), dismissClickListener)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * A ksNotes value of 19 or a non-empty code defers to the superclass with no items of its own.
     * Otherwise isEdit chooses the resource; for example, isEdit false, a null code and ksNotes 0
     * inflate menu_goods_disable.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (this.ksNotes==19){
            return super.onCreateOptionsMenu(menu)
        }

        if(!code.isNullOrEmpty()){
            return super.onCreateOptionsMenu(menu)
        }
        if (isEdit) {
            menuInflater.inflate(R.menu.menu_goods_edit, menu)
        } else {
            menuInflater.inflate(R.menu.menu_goods_disable, menu)
        }
        return true
    }

    /**
     * Autoplay is paired with onStop so the banner rotates only while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

}
