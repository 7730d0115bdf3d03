/*
 * Collects a goods item's form (category, name, price, covers, attributes and shelf rows), posts
 * it as form fields to create or edit the item, and returns the result to the caller. onCreate
 * reads the mode from intent extras, builds the cover grid and shelf rows, then fills the fields
 * from an existing detail when one is passed. Submitting validates the form, then walks the cover
 * URIs one at a time through uploadImages and appendCover. Local images are compressed and
 * uploaded, while remote ones are kept as they are. Only after the last cover does
 * buildGoodsRequest finish the body and choose editGoods or createGoods. Shelf rows keep their
 * state in shelfInfos, which must stay in step with the rows in linearLayout.
 */
package com.ks.notes.repository

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import app.image.ImageLoaderImpl
import app.remote.OssUploader
import app.remote.UploadCallback
import app.state.LoadState
import app.checking.AddressPickerDialog
import app.checking.AddressSelectListener
import app.checking.CategorySelectListener
import app.checking.GardenCategoryFragment
import app.checking.onRequestPermissionsResult
import app.ui.picker.AddImageListener
import app.ui.picker.CoverAdapter
import app.checking.needCameraPermissionsWithPermissionCheck
import app.viewmodel.GoodsListViewModel
import app.util.PreferenceHelper
import app.image2.ImageCompressor

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.GoodsDetailData
import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.Layer
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.repository.data.RepoDetailData
import com.ks.notes.repository.data.ShelfInfo

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_create_goods.*
import kotlinx.android.synthetic.main.layout_goods_location.view.*

import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * Implements AddImageListener so the cover grid's add tile can call back onAddClick.
 */
class CreateGoodsActivity : BaseActivity(), AddImageListener {

    /**
     * Holds one ShelfInfo per inflated location row, in the same order as linearLayout's children;
     * the add-shelf check and the row removal both rely on that pairing.
     */
    private val shelfInfos = ArrayList<ShelfInfo>()
    /**
     * URLs of the covers collected during one submit, in picking order; cleared before each submit
     * and joined into the cover field.
     */
    private val coverPaths = ArrayList<String>()
    /**
     * Request code passed to the picker and checked again in onActivityResult.
     */
    private val imagePickerRequestCode = 4
    private var adapter: CoverAdapter? = null
    /**
     * 0 for the rb_attribute choice and 1 for rb_non_consume; sent as the attribute field.
     */
    private var attribute = 0
    /**
     * 0 means no category has been chosen yet, and submit refuses to send while it is 0.
     */
    private var categoryId = 0
    private lateinit var viewModel: GoodsListViewModel
    private var isPurchase = false
    private var isEdit = false
    /**
     * Raw purchasing extra; the value "2" makes the request send purchasing as 1.
     */
    private var purchasing: String? = null
    /**
     * Existing item when editing; its presence adds the id field and routes the request to
     * editGoods instead of createGoods.
     */
    var goodsDetail: GoodsDetailData? = null

    override fun getLayout(): Int = R.layout.activity_create_goods

    override fun onCreate() {
        viewModel =
            ViewModelProviders.of(this).get(GoodsListViewModel::class.java)
        isPurchase = intent.getBooleanExtra("isPurchase", false)
        purchasing = intent.getStringExtra("purchasing")
        isEdit = intent.getBooleanExtra("isEdit", false)
        goodsDetail = intent.getParcelableExtra("goods_info")
        // setupViews runs before fillForm because fillForm adds covers through the adapter, which
        // stays null until setupViews creates it.
        setupViews()
        // Purchase and edit modes hide the shelf and lending options and add no shelf row, so
        // shelfInfos stays empty; purchase mode also hides the auto-order and alert rows.
        if (isPurchase || isEdit) {
            if (isPurchase){
                rl_auto_order.visibility = View.GONE
                rl_alert.visibility = View.GONE
            }
            rl_borrow_enable.visibility = View.GONE
            rl_apply_enable.visibility = View.GONE
            tv_add_shelf.visibility = View.GONE
            tv_shelf_info.visibility = View.GONE
        }else{
            // Plain create mode starts with one empty shelf row.
            addShelfRow()
        }
        purchase_count.visibility = if (isPurchase) View.VISIBLE else View.GONE
        setupListeners()
        fillForm()
    }

    private fun fillForm() {
        // Runs only when a detail was passed; inside run, bare names such as attribute refer to
        // the detail's properties, so the activity's own fields are set through
        // this@CreateGoodsActivity.
        goodsDetail?.run {
            adapter?.addCovers(cover)
            tv_category.text = c_name
            this@CreateGoodsActivity.categoryId = category_id
            et_goods_name.setText(name)
            et_googs_price.setText(price)
            // Checking a button also fires the radioGroup listener set in setupListeners, and the
            // assignment below copies the detail's value directly as well.
            if (attribute == 0) {
                rb_attribute.isChecked = true
            }
            if (attribute == 1) {
                rb_non_consume.isChecked = true
            }
            this@CreateGoodsActivity.attribute = attribute
            if (!expiration.isNullOrEmpty()) {
                tv_expiration.text = expiration
            }
            if (!brand.isNullOrEmpty()) {
                et_goods_brand.setText(brand)
            }
            if (!model.isNullOrEmpty()) {
                et_goods_mode.setText(model)
            }
            if (!supplier.isNullOrEmpty()) {
                et_supplier.setText(supplier)
            }
            if (!link_url.isNullOrEmpty()) {
                et_linked.setText(link_url)
            }
            // Zero or negative alert and auto-order values leave their fields empty.
            if (alert > 0 ){
                et_goods_early_warning.setText("$alert")
            }
            if (auto_order > 0){
                et_auto_order.setText("$auto_order")
            }
        }
    }

    private fun setupViews() {
        adapter =
            CoverAdapter()
        adapter?.setAddImageListener(this)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        tv_add_shelf.setOnClickListener {
            // Takes the ShelfInfo paired with the last row; a new row is refused while that row
            // still has no location.
            val lastOne = shelfInfos[linearLayout.childCount - 1]
            if (lastOne.location.isEmpty()){
                Snackbar.make(tv_add_shelf, resources.getString(R.string.str_select_location_first), Snackbar.LENGTH_SHORT).show()
            } else {
                addShelfRow()

            }
        }
    }

    private fun setupListeners() {
        tv_category.setOnClickListener { showCategoryPicker() }
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_attribute -> attribute = 0
                R.id.rb_non_consume -> attribute = 1
            }
        }
        tv_expiration.setOnClickListener {
            DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // monthOfYear counts from 0, so one is added, and the parts are not
                    // zero-padded: month index 2 and day 5 give a text ending in -3-5.
                    val date = "$year-${monthOfYear + 1}-$dayOfMonth"
                    tv_expiration.text = date
                }
            }).show(supportFragmentManager, "datepickerdialog")

        }
    }

    fun openImagePicker() {
        Matisse.from(this).choose(MimeType.ofImage()).apply {
            countable(true)
            captureStrategy(CaptureStrategy(false, "com.ks.notes.fileprovider"))
            // The grid holds at most nine covers in all: with four already in the adapter, five
            // more can be picked.
            maxSelectable(9 - adapter?.getImageUris()!!.size)
            capture(true)
            imageEngine(ImageLoaderImpl())
            forResult(imagePickerRequestCode)
        }
    }

    fun onStoragePermissionDenied() {
        // Nothing to do here.
    }

    private fun showCategoryPicker() {
        // Passes the current categoryId to the fragment; a pick stores the new id and name, then
        // closes the sheet.
        GardenCategoryFragment.newInstance(categoryId).apply {
            setOnItemListener(object : CategorySelectListener {
                override fun onCategorySelected(category: Category) {
                    this@CreateGoodsActivity.categoryId = category.id.toInt()
                    this@CreateGoodsActivity.tv_category.text = category.name
                    dismiss()
                }
            })
            show(supportFragmentManager, tag)
        }
    }

    private fun addShelfRow(){
        // Row-local count captured by the listeners below, starting at 1; each row has its own
        // copy, mirrored into its ShelfInfo on every change.
        var quantity = 1
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_goods_location, linearLayout, false)
        val locationName = view.tv_location
        val goodsCount = view.goods_count
        val plus = view.increase_store_count
        val minus = view.decrease_store_count
        // An empty location marks the row as unplaced until an address is picked.
        val shelfInfo = ShelfInfo("", "", quantity, "", "", "")
        shelfInfos.add(shelfInfo)
        goodsCount.setOnClickListener {
            et_quantity.visibility = View.VISIBLE
            et_quantity.showSoftKeyboard()
            // The editor writes into the row that was tapped.
            et_quantity.setOnEditorActionListener { view, actionId, event ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Blank or non-integer input keeps the previous count.
                    quantity = et_quantity.text.toString().trim().toIntOrNull() ?: quantity
                    goodsCount.text = "$quantity"
                    shelfInfo.quantity = quantity
                    et_quantity.visibility = View.GONE
                    et_quantity.hideSoftKeyboard()
                    true
                } else false
            }
        }
        goodsCount.text = "$quantity"
        locationName?.setOnClickListener {
            val dialog = AddressPickerDialog(this@CreateGoodsActivity, R.style.dialog_full)
            dialog.setOnSelectedListener(object : AddressSelectListener {
                override fun onAddressSelected(data: RepoDetailData?, layer: Layer?, drawer: Drawer?) {
                    val shelfPlace =
                        String.format(resources.getString(R.string.shelf_location), layer?.code, drawer?.code)
                    val displayText = "${data?.name}, $shelfPlace"
                    locationName.text = displayText
                    // Location is sent as the repository, layer and drawer ids joined with " _":
                    // ids 3, 5 and 7 give "3 _5 _7". postion keeps the display text.
                    shelfInfo.location = "${data?.id} _${layer?.id} _${drawer?.id}"
                    shelfInfo.postion = displayText
                }
            })
            dialog.show()
        }
        // The increase has no upper bound.
        plus.setOnClickListener {
            quantity++
            goodsCount.text = "$quantity"
            shelfInfo.quantity = quantity
        }
        minus.setOnClickListener {
            when {
                quantity > 1 -> {
                    quantity--
                    goodsCount.text = "$quantity"
                    shelfInfo.quantity = quantity
                }
                // At 1, the minus button deletes the row and its ShelfInfo together, keeping both
                // lists aligned; the only remaining row is never removed.
                quantity == 1 -> {
                    if (linearLayout.childCount > 1){
                        linearLayout.removeView(view)
                        shelfInfos.remove(shelfInfo)
                    }
                }
            }

        }
        linearLayout.addView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the picker's request code are added, so a cancelled pick
        // changes nothing.
        if (requestCode == imagePickerRequestCode && resultCode == RESULT_OK) {
            Matisse.obtainPathResult(data)
            val uris = Matisse.obtainResult(data)
            adapter?.addUris(uris)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            R.id.menu_done -> {
                submit()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks run in order and stop at the first failure with a snackbar: category, name, price, at
     * least one cover, shelf locations in plain create mode, and the purchase count in purchase
     * mode. Nothing is sent here; the body is handed to the upload chain.
     */
    private fun submit() {
        val formBody = FormBody.Builder()
        if (categoryId == 0) {
            Snackbar.make(tv_category, resources.getString(R.string.str_select_category), Snackbar.LENGTH_SHORT).show()
            return
        }
        val goodsName = et_goods_name.text.toString().trim()
        if (goodsName.isEmpty()) {
            Snackbar.make(tv_category, resources.getString(R.string.empty_goods_name), Snackbar.LENGTH_SHORT).show()
            return
        }
        val price = et_googs_price.text.toString().trim()
        if (price.isEmpty()){
            Snackbar.make(et_googs_price, resources.getString(R.string.str_price_input), Snackbar.LENGTH_SHORT).show()
            return
        }
        val imageUris = adapter?.getImageUris()
        if (imageUris.isNullOrEmpty()) {
            Snackbar.make(tv_category, resources.getString(R.string.str_non_cover), Snackbar.LENGTH_SHORT).show()
            return
        }
        if (!isPurchase && !isEdit) {
            // Every row must have a location, not only the last one.
            if (shelfInfos.any { it.location.isEmpty() }) {
                Snackbar.make(tv_shelf_layer, resources.getString(R.string.str_select_location), Snackbar.LENGTH_SHORT).show()
                return
            }
        }

        if (isPurchase){
            val count = et_purchase_count.text.toString()
            if (count.isEmpty()){
                Snackbar.make(tv_category, resources.getString(R.string.input_purchase_count), Snackbar.LENGTH_SHORT).show()
                return
            }
        }
        // The progress bar stays visible until an upload error or the server response hides it.
        progressBar.visibility = View.VISIBLE
        val uris = imageUris.iterator()
        // Cleared so that covers from an earlier, failed attempt are not sent again.
        coverPaths.clear()
        formBody.add("gartenId", PreferenceHelper.getInt("garten_id").toString())
        // Sent as 1 in purchase mode, when the purchasing extra is "2", or when the existing
        // detail has purchasing 1; otherwise 0.
        formBody.add("purchasing", if ( isPurchase || purchasing == "2" || goodsDetail?.purchasing == 1) "1" else "0")
        formBody.add("attribute", "$attribute")
        formBody.add("price", price)
        formBody.add("categoryId", "$categoryId")
        formBody.add("name", goodsName)
        uploadImages(uris, formBody)

    }

    override fun onAddClick() {
        // Starts the imported camera-permission check when the grid's add tile is tapped.
        needCameraPermissionsWithPermissionCheck()
    }

    override fun onRequestPermissionsResult(request: Int, permission: Array<out String?>, result: IntArray) {
        super.onRequestPermissionsResult(request, permission, result)
        // Also forwards to the imported two-argument overload, which handles the result of that
        // permission check.
        onRequestPermissionsResult(request, result)
    }

    /**
     * Handles one URI per call. The iterator is non-empty on the first call because submit rejects
     * an empty cover list, and appendCover calls back here only while more remain, so uploads run
     * one after another and keep the picked order.
     */
    private fun uploadImages(uris: Iterator<Uri>, formBody: FormBody.Builder) {
        val uri = uris.next()
        // Covers already on the server, such as those loaded from an existing detail, are kept
        // without compressing or uploading.
        if (isRemoteUri(uri)) {
            val uriString = uri.toString()
            appendCover(uriString, uris, formBody)
            return
        }
        val compressor = ImageCompressor(this@CreateGoodsActivity)
        val compressedFile = compressor.compress(uri)
        val uploader = OssUploader("img/goods/")
        uploader.upload(compressedFile, object : UploadCallback {
            override fun onSuccess(url: String) {
                appendCover(url, uris, formBody)
            }

            // An upload error ends the chain: no later cover is uploaded and no request is sent.
            override fun onError(error: String) {
                progressBar.visibility = View.GONE
                Snackbar.make(tv_category, error, Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Records one finished cover, then either continues with the next URI or, after the last one,
     * completes the form.
     */
    private fun appendCover(uriString: String, uris: Iterator<Uri>, formBody: FormBody.Builder) {
        coverPaths.add(uriString)
        if (uris.hasNext()) {
            uploadImages(uris, formBody)
        } else {
            val builder = StringBuilder()
            for (s in coverPaths) {
                builder.append(s).append(",")
            }
            // Drops the trailing comma: covers a and b build "a,b,", which becomes "a,b".
            // coverPaths is never empty here, so the builder holds at least one character.
            val coverPath = builder.substring(0, builder.length - 1)
            formBody.add("cover", coverPath)
            buildGoodsRequest(formBody)
        }
    }

    private fun isRemoteUri(uri: Uri): Boolean {
        // The uploader's own URLs (setting ks.oss.prefix, as OssUploader builds them).
        return uri.toString().contains(System.getProperty("ks.oss.prefix") ?: getString(R.string.oss_url_prefix))
    }

    private fun buildGoodsRequest(formBody: FormBody.Builder) {
        val brand = et_goods_brand.text.toString().trim()
        val model = et_goods_mode.text.toString().trim()
        val supplier = et_supplier.text.toString().trim()
        val linked = et_linked.text.toString().trim()
        val alertAt = et_goods_early_warning.text.toString().trim()
        val autoOrder = et_auto_order.text.toString().trim()
        val expiration = tv_expiration.text.toString()
        // The id field is added only when editing.
        goodsDetail?.run { formBody.add("id", "$id") }
        // Optional fields are always sent, empty when left blank; only the expiration is left out
        // when no date was picked.
        formBody.add("model", model)
        formBody.add("brand", brand)
        formBody.add("supplier", supplier)
        formBody.add("linkUrl", linked)
        formBody.add("alert", alertAt)
        formBody.add("autoOrder", autoOrder)
        if (!TextUtils.isEmpty(expiration)) {
            formBody.add("expiration", expiration)
        }
        // The same goodsDetail check chooses between the edit and create calls.
        if (goodsDetail != null){
            val requestBody = formBody.build()
            editGoods(requestBody)
        }else{
            val requestBody = formBody.build()
            createGoods(requestBody)
        }
    }

    private fun editGoods(body: FormBody) {
        // Observes the returned data with this activity as lifecycle owner; LOADING is ignored
        // because submit already shows the progress bar.
        viewModel.editGoods(body).observe(this, object : Observer<Resource<BaseVO<Int>>> {
            override fun onChanged(resource: Resource<BaseVO<Int>>?) {
                when (resource?.status) {
                    LoadState.LOADING -> {}
                    LoadState.SUCCESS -> {
                        progressBar.visibility = View.GONE
                        val baseVo = resource.data
                        // A code of 0 means success: the activity returns RESULT_OK with no data.
                        // Other codes show the server message and keep the form open.
                        if (baseVo?.code == 0 ) {
                            setResult(android.app.Activity.RESULT_OK)
                            finish()
                        } else {
                            showMessage(baseVo?.msg, tv_category)
                        }
                    }
                    LoadState.ERROR -> {
                        progressBar.visibility = View.GONE
                        showMessage(resource.message, tv_category)
                    }
                }
            }
        })
    }

    private fun createGoods(body: RequestBody) {
        // On success, the created item goes back to the caller as the goods_info extra; other
        // codes or errors show a message and keep the form open.
        viewModel.createGoods(body).observe(this, object : Observer<Resource<BaseVO<ListGoodsVO>>> {
            override fun onChanged(resource: Resource<BaseVO<ListGoodsVO>>?) {
                when (resource?.status) {
                    LoadState.LOADING -> {}
                    LoadState.SUCCESS -> {
                        progressBar.visibility = View.GONE
                        val baseVo = resource.data
                        if (baseVo?.code == 0) {
                            // With the edit flag set, the server's data is returned as it came,
                            // without shelf rows or purchase count.
                            if (isEdit){
                                Intent().apply {
                                    putExtra("goods_info", baseVo.data)
                                }.run {
                                    setResult(RESULT_OK, this)
                                    finish()
                                }
                                return
                            }
                            val goods = baseVo.data!!
                            // Every shelf row gets the new goods id and the same lent and taken
                            // flags, read from the two switches.
                            for (shelfInfo in shelfInfos){
                                shelfInfo.goodsId = "${goods.id}"
                                shelfInfo.lent = if (borrow_enable.isChecked) "1" else "0"
                                shelfInfo.taken = if (switch_apply.isChecked) "1" else "0"
                            }
                            goods.shelfInfo = shelfInfos
                            if (isPurchase){
                                // Purchase mode also returns the purchase count; submit already
                                // checked that it is not empty.
                                goods.quantity = et_purchase_count.text.toString().trim().toInt()
                            }
                            Intent().apply {
                                putExtra("goods_info", goods)
                            }.run {
                                setResult(RESULT_OK, this)
                                finish()
                            }
                        } else {
                            showMessage(baseVo?.msg, tv_category)
                        }
                    }
                    LoadState.ERROR -> {
                        progressBar.visibility = View.GONE
                        showMessage(resource.message, tv_category)
                    }
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open quantity editor and its keyboard and consumes the key; a
            // second back falls through to the default handling.
            if (et_quantity.visibility == View.VISIBLE){
                et_quantity.visibility = View.GONE
                et_quantity.hideSoftKeyboard()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
