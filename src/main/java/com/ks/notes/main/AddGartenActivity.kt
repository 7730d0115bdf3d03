/*
 * Runs a form for creating or editing a garten record: a name, a province/city/district picked
 * from three linked wheels, a detail address and an optional logo image. In edit mode it loads the
 * stored detail and fills the form. onComplete checks the fields and builds a form body. If a logo
 * image was picked, it compresses and uploads the image first, then submits an add or an update.
 * The address text view is shared state: the picker's confirm button and fillForm write it, and
 * onComplete splits it back into its three parts. Each view-model call returns LiveData whose
 * LoadState drives a progress bar and error messages.
 */
package com.ks.notes.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.contrarywind.listener.OnItemSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import app.data.viewmodel.AddressViewModel
import app.garten.AreaLevel
import app.garten.choiceImageWithPermissionCheck
import app.garten.onRequestPermissionsResult
import app.garten2.AddressWheelAdapter
import app.image.ImageLoaderImpl
import app.image.ImageLoaders
import app.remote.OssUploader
import app.remote.UploadCallback
import app.state.LoadState
import app.util.PreferenceHelper

import com.contrarywind.view.WheelView
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.data.AddressData
import com.ks.notes.main.data.GartenDetailData

import okhttp3.FormBody

class AddGartenActivity : BaseActivity() {
    /**
     * These wheel fields are set again each time showAddressPicker builds a dialog. loadAddresses
     * writes its adapters into whichever wheels were set last.
     */
    private var provinceWheel: WheelView? = null
    private var cityWheel: WheelView? = null
    private var districtWheel: WheelView? = null
    private lateinit var viewmodel: AddressViewModel
    /**
     * This is the spinner inside the picker dialog, separate from the R.id.progress bar on the
     * activity layout.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Set in onActivityResult. When it is non-null, onComplete goes through compression and upload
     * before submitting.
     */
    private var imageUri: Uri? = null
    /**
     * Decides whether the form is submitted through updateGarten with an "id" field or through
     * addGarten without one.
     */
    private var isEdit = false
    /**
     * Set only by fillForm from the loaded detail. It stays 0 if the detail never loads
     * successfully.
     */
    private var gartenId = 0
    /**
     * Together with city and district, these hold the names the wheels currently show. Both the
     * default first entries in loadAddresses and user scrolling update them, and the confirm
     * button joins them with "/".
     */
    private var province = ""
    private var city = ""
    private var district = ""

    override fun getLayout(): Int {
        return R.layout.activity_add_garten
    }

    override fun onCreate() {
        viewmodel = ViewModelProviders.of(this).get(AddressViewModel::class.java)
        // Falls back to false when the intent has no "isEdit" extra.
        isEdit = intent.getBooleanExtra("isEdit", false)
        findViewById<TextView>(R.id.tv_enter_garten_address)
            .setOnClickListener {
                showAddressPicker()
            }
        findViewById<ImageView>(R.id.iv_add_logo).setOnClickListener { choiceImageWithPermissionCheck() }
        if (isEdit) {
            loadGartenDetail()
        }
    }

    private fun loadGartenDetail() {
        // This local value shadows the gartenId field and is read from preferences, not from the
        // intent. The field is filled later from the response in fillForm.
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewmodel.loadGartenDetail(gartenId).observe(
            this
        ) {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val gartenVO = it.data
                    // A code of 0 means success. A null body or any other code shows the server's
                    // msg next to the logo view.
                    if (gartenVO != null && gartenVO.code == 0) {
                        fillForm(gartenVO.data)
                    } else {
                        showMessage(gartenVO?.msg, findViewById(R.id.iv_add_logo))
                    }
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.iv_add_logo))
                }

                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun fillForm(detailData: GartenDetailData) {
        // An empty logo leaves the logo view showing whatever the layout puts there.
        if (detailData.logo.isNotEmpty()) {
            ImageLoaders.with(this)
                .load(detailData.logo)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.iv_add_logo))
        }
        // Kept so that a later update, with or without a new logo, can send it as "id".
        gartenId = detailData.id
        findViewById<EditText>(R.id.tv_enter_garten_name).setText(detailData.name)
        // 省市区
        val address = StringBuilder()
        // Three parts, as the picker's confirm button writes them, a missing one left empty. For
        // example "A", "B", "C" gives "A/B/C", while an empty city gives "A//C".
        address.append(detailData.province.orEmpty()).append("/")
            .append(detailData.city.orEmpty()).append("/")
            .append(detailData.district.orEmpty())
        findViewById<TextView>(R.id.tv_enter_garten_address).text = address.toString()
        // 详细地址
        findViewById<EditText>(R.id.tv_enter_garten_address_detail).setText(detailData.detail_address)
    }

    /**
     * Checks the name, then the address, then the detail address. The first failure shows a
     * Snackbar and returns before any request starts.
     */
    fun onComplete(view: View) {
        val name = findViewById<EditText>(R.id.tv_enter_garten_name).text.trim().toString()
        // Rejects a blank trimmed name, or one equal to the prompt text in the write_garten_name
        // string.
        if (name.isNullOrEmpty() || name == resources.getString(R.string.write_garten_name)) {
            Snackbar.make(
                findViewById<EditText>(R.id.tv_enter_garten_name),
                resources.getString(R.string.write_garten_name),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        val address = findViewById<TextView>(R.id.tv_enter_garten_address).text.toString()
        // Only emptiness is checked here. The three-part format is assumed further down.
        if (address.isNullOrEmpty()) {
            Snackbar.make(
                findViewById<EditText>(R.id.tv_enter_garten_name),
                resources.getString(R.string.choice_address),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        val detailAddress =
            findViewById<EditText>(R.id.tv_enter_garten_address_detail).text.trim().toString()
        // A detail address equal to the tips string counts as empty, the same way the name check
        // treats its prompt.
        if (detailAddress.isNullOrEmpty() || detailAddress == resources.getString(R.string.write_garten_address_tips)) {
            Snackbar.make(
                findViewById<EditText>(R.id.tv_enter_garten_name),
                resources.getString(R.string.write_garten_address_tips),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        // The address text must hold exactly three "/"-separated parts, as the picker's confirm
        // button and fillForm write it. Parts 0, 1 and 2 are read directly as province, city and
        // district.
        val addresses = address.split("/")
        val builder = FormBody.Builder()
        builder.add("name", name)
        builder.add("province", addresses[0])
        builder.add("city", addresses[1])
        builder.add("district", addresses[2])
        builder.add("detailAddress", detailAddress)
        // Shown before either branch. The add/update observers or the upload callback hide it
        // again.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // With a picked image, ImageUploadObserver receives the compressed path, uploads it and
        // adds "logo" before submitting. Without one, the body carries no "logo" field.
        if (imageUri != null) {
            viewmodel.compressImage(this, imageUri!!)
                .observe(this, ImageUploadObserver(this, builder))
        } else {
            if (isEdit) {
                // "id" goes only into update requests.
                builder.add("id", gartenId.toString())
                val body = builder.build()
                updateGarten(body)
            } else {
                val body = builder.build()
                addGarten(body)
            }
        }
    }


    /**
     * Builds a new bottom-sheet dialog on every call. The cancel button just dismisses it, and the
     * confirm button copies the current names into the address view.
     */
    private fun showAddressPicker() {
        val pickerDialog = BottomSheetDialog(this)
        pickerDialog.setContentView(R.layout.wheel_part)
        pickerDialog.setCancelable(false)
        pickerDialog.setCanceledOnTouchOutside(true)
        provinceWheel = pickerDialog.findViewById(R.id.province)
        cityWheel = pickerDialog.findViewById(R.id.city)
        districtWheel = pickerDialog.findViewById(R.id.dis)
        progressBar = pickerDialog.findViewById(R.id.progress_circular)
        val cancelView = pickerDialog.findViewById<TextView>(R.id.tv_cancel)
        cancelView?.setOnClickListener(DismissClickListener(pickerDialog))
        val confirmView = pickerDialog.findViewById<TextView>(R.id.tv_confirm)
        confirmView?.setOnClickListener {
            val address = findViewById<TextView>(R.id.tv_enter_garten_address)
            // If the user never scrolls, these are the first entries that loadAddresses chose, so
            // confirming right away gives the first province, its first city and that city's first
            // district.
            address.text = "$province/$city/$district"
            pickerDialog.dismiss()
        }

        provinceWheel?.setCyclic(false)
        cityWheel?.setCyclic(false)
        districtWheel?.setCyclic(false)
        // Picking a province requests its cities. When that response arrives, the first city's
        // districts are requested in turn, so one province change refreshes both lower wheels.
        provinceWheel?.setOnItemSelectedListener(object :
            OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val addressData = provinceWheel?.adapter?.getItem(index) as AddressData
                loadAddresses(AreaLevel.CITY, addressData.adcode)
                // The province name changes at once, but city and district keep their old names
                // until the new lists arrive and reset them.
                province = addressData.name
            }
        })
        cityWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val addressData = cityWheel?.adapter?.getItem(index) as AddressData
                loadAddresses(AreaLevel.DISTRICT, addressData.adcode)
                city = addressData.name
            }
        })
        districtWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val addressData = districtWheel?.adapter?.getItem(index) as AddressData
                district = addressData.name
            }
        })
        // Starts the chain: the list for code 100000 fills the province wheel, and each level's
        // first entry then loads the next level.
        loadAddresses(AreaLevel.PROVINCE, 100000)
        pickerDialog.show()
    }

    /**
     * Each call observes a new LiveData for as long as the activity lives, and level decides which
     * wheel gets the result. For example, PROVINCE fills the province wheel and calls CITY with
     * data[0].adcode, which fills the city wheel and calls DISTRICT.
     */
    private fun loadAddresses(level: AreaLevel, adCode: Int) {
        viewmodel.loadAddresses(this, adCode).observe(this) {
            when (it.status) {
                LoadState.SUCCESS -> {
                    progressBar?.visibility = View.GONE
                    val addressVO = it.data
                    if (addressVO != null) {
                        // A response with a non-zero code changes nothing and shows no message.
                        // The spinner is still hidden.
                        if (addressVO.code == 0) {
                            when (level) {
                                AreaLevel.PROVINCE -> {
                                    provinceWheel?.adapter =
                                        AddressWheelAdapter(addressVO.data)
                                    // The first province becomes the default selection, and its
                                    // cities are fetched next.
                                    loadAddresses(AreaLevel.CITY, addressVO.data[0].adcode)
                                    province = addressVO.data[0].name
                                }

                                AreaLevel.CITY -> {
                                    cityWheel?.adapter =
                                        AddressWheelAdapter(addressVO.data)
                                    // Puts the city wheel back on its first entry, matching the
                                    // default city name set below.
                                    cityWheel?.currentItem = 0
                                    loadAddresses(AreaLevel.DISTRICT, addressVO.data[0].adcode)
                                    city = addressVO.data[0].name
                                }

                                AreaLevel.DISTRICT -> {
                                    districtWheel?.adapter =
                                        AddressWheelAdapter(addressVO.data)
                                    // Puts the district wheel back on its first entry, matching
                                    // the default name set on the next line.
                                    districtWheel?.currentItem = 0
                                    district = addressVO.data[0].name
                                }
                            }
                        }
                    }
                }

                LoadState.ERROR -> {
                    progressBar?.visibility = View.GONE
                    // A Snackbar appears only when the error carries a message. Otherwise only the
                    // spinner is hidden.
                    if (it != null) {
                        val msg = it.message
                        if (msg != null) {
                            Snackbar.make(
                                findViewById<EditText>(R.id.tv_enter_garten_name),
                                msg,
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                LoadState.LOADING -> {
                    progressBar?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * On code 0 it returns RESULT_OK to the caller and closes. Any other outcome hides the
     * progress bar and keeps the form open, so the user can submit again. LOADING does nothing
     * because onComplete already shows the progress bar.
     */
    private fun addGarten(body: FormBody) {
        viewmodel.addGarten(body).observe(this) {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (it.data?.code == 0) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        showMessage(it.data?.msg, findViewById(R.id.iv_add_logo))
                    }
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.iv_add_logo))
                }

                LoadState.LOADING -> {}
            }
        }
    }

    /**
     * Handles results the same way addGarten does, but sends the body, which includes "id",
     * through updateGarten.
     */
    private fun updateGarten(body: FormBody) {
        viewmodel.updateGarten(body).observe(this) {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (it.data?.code == 0) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        showMessage(it.data?.msg, findViewById(R.id.iv_add_logo))
                    }
                }

                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.iv_add_logo))
                }

                LoadState.LOADING -> {}
            }
        }
    }

    /**
     * Request code 9 matches forResult(9) in openImagePicker. Only the first returned Uri is kept.
     * The logo is shown right away but uploaded only when onComplete runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && resultCode == RESULT_OK) {
            imageUri = Matisse.obtainResult(data)[0]
            ImageLoaders.with(this)
                .load(imageUri)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.iv_add_logo))
        }
    }

    fun noOp() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the two-argument helper imported with
        // choiceImageWithPermissionCheck, which the logo click calls.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Opens the Matisse image picker. Its result comes back in onActivityResult under code 9.
     */
    fun openImagePicker() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(false)
            .spanCount(1)
            .thumbnailScale(0.85f)
            .imageEngine(ImageLoaderImpl())
            .forResult(9)
    }

    /**
     * Shares the same FormBody.Builder that onComplete filled with name and address, so the upload
     * result is added to those fields.
     */
    internal class ImageUploadObserver(
        private val activity: AddGartenActivity,
        private val builder: FormBody.Builder
    ) : Observer<String> {
        /**
         * Every value emitted by compressImage starts a new upload under the "img/garten/" prefix.
         */
        override fun onChanged(imgPath: String) {
            val uploader = OssUploader("img/garten/")
            uploader.upload(imgPath, ImageUploadCallback())
        }

        /**
         * Inner so that it can reach the outer observer's activity and builder.
         */
        inner class ImageUploadCallback : UploadCallback {
            override fun onError(msg: String) {
                Snackbar.make(
                    activity.findViewById<EditText>(R.id.tv_enter_garten_name),
                    msg,
                    Snackbar.LENGTH_SHORT
                ).show()
                // On a failed upload the form stays open with no request sent, and the picked
                // imageUri is kept, so submitting again repeats the upload.
                activity.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }

            override fun onSuccess(imgUrl: String) {
                activity.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // After the logo is added, the add/update choice is the same as in onComplete's
                // no-image branch.
                builder.add("logo", imgUrl)
                if (activity.isEdit) {
                    builder.add("id", activity.gartenId.toString())
                    val body = builder.build()
                    activity.updateGarten(body)
                } else {
                    val body = builder.build()
                    activity.addGarten(body)
                }
            }
        }
    }


    /**
     * Closes the picker without touching the address view, so any address already written there
     * stays.
     */
    private class DismissClickListener constructor(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
