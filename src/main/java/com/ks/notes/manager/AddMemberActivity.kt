/*
 * Collects a new member's mobile number, nickname, optional head image and a list of assigned
 * roles, then submits them for the checked garten. Roles come back from AssignJobActivity under
 * request 9 and are inserted into the adapter's list. The head image comes from the Matisse picker
 * under request 13 after the camera permission check, and its compressed path is stored. The
 * menu's sure item runs submitMember, which validates the input, builds a form with the roles as
 * JSON and uploads the image first if there is one. observeSubmit then sends the form through
 * viewModel.addMember and finishes on response code 0.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.image.ImageLoaderImpl
import app.image.ImageLoaders
import app.image2.ImageCompressor
import app.garten3.needCameraPermissionsWithPermissionCheck
import app.garten3.onRequestPermissionsResult
import app.garten3.MemberFragment
import app.manager.viewmodel.MemberDetailViewModel
import app.remote.OssUploader
import app.remote.UploadCallback
import app.state.LoadState
import app.ui.notes.SwipeCallback
import app.util.JsonUtils

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.MainActivity
import com.ks.notes.main.data.GartenData
import com.ks.notes.manager.data.MemberRole
import com.ks.notes.manager.data.RolesPost

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_add_member.*

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus

/**
 * 添加成员
 */
class AddMemberActivity : BaseActivity() {

    private lateinit var viewModel: MemberDetailViewModel
    /**
     * Set only by bindGarten, once the background query finds a checked garten.
     */
    private var garten: GartenData? = null
    private var adapter: BaseRecyclerAdapter<MemberRole>? = null
    /**
     * Holds the compressed image path from onActivityResult. While it is null or empty,
     * submitMember skips the upload and sends no headImg.
     */
    private var headImagePath: String? = null
    /**
     * Backing list handed to the adapter, so adapter additions and swipe deletions change this
     * list.
     */
    private val roles = ArrayList<MemberRole>()

    /**
     * 构建角色json
     */
    private fun buildRolesJson(): String {
        // If the adapter is null, nothing is added and an empty list is serialized.
        val list = adapter?.data
        val rolesPost = ArrayList<RolesPost>()
        list?.forEach {
            // Each role maps to its groupId, its id and its superior's id, in that order, with "0"
            // when there is no superior.
            rolesPost.add(
                RolesPost(
                    it.groupId.toString(), it.id.toString(),
                    it.superior?.id ?: "0"
                )
            )
        }

        return JsonUtils.toJson(rolesPost)
    }

    override fun getLayout() = R.layout.activity_add_member

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(MemberDetailViewModel::class.java)

        AppExecutors.instance.diskIO().execute {
            val garten = AppDatabase.getInstance(this).getGartenDao()
                .queryGartenByChecked() ?: return@execute
            AppExecutors.instance.mainThread().execute {
                bindGarten(garten)
            }
        }

        tv_add_role.setOnClickListener {
            // Request code 9 is matched in onActivityResult, where the returned role is read.
            startActivityForResult(Intent(this, AssignJobActivity::class.java), 9)
        }

        ll_add_icon.setOnClickListener {
            needCameraPermissionsWithPermissionCheck()
        }

        initAdapter()
    }

    /**
     * 配置适配器
     */
    private fun initAdapter() {
        // The adapter wraps roles, so rows added or deleted here are the roles that
        // buildRolesJson sends.
        adapter = object : BaseRecyclerAdapter<MemberRole>(this, roles) {
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: MemberRole?) {
                // A null holder or role leaves the row unbound.
                if (holder == null || data == null) return
                holder.getTextView(R.id.tv_role).text = data.role
                holder.getTextView(R.id.tv_group_name).text = data.name
                ImageLoaders.with(this@AddMemberActivity)
                    .load(data.superior?.head_img)
                    .placeholder(R.drawable.no_photo_icon)
                    .error(R.drawable.no_photo_icon)
                    .into(holder.getImageView(R.id.iv_head))
                val name = data.superior?.name
                // A missing or empty superior name shows the "none" string instead of a blank.
                holder.getTextView(R.id.tv_job_name).text = if (name.isNullOrEmpty()) {
                    getString(R.string.none)
                } else {
                    name
                }
                holder.getTextView(R.id.tv_direct_role).text = data.superior?.role
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_symbol_duty
            }
        }

        val callback = object : SwipeCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Removing the swiped row also removes that role from the JSON sent on submit.
                adapter?.delete(viewHolder.adapterPosition)
            }
        }
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)

        recyclerView.adapter = adapter
    }

    /**
     * 打开图片选择器
     */
    fun openImagePicker() {
        // Picks a single image with camera capture enabled through the app's file provider. Result
        // code 13 is handled in onActivityResult.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .capture(true)
            .countable(false)
            .showSingleMediaType(true)
            .captureStrategy(CaptureStrategy(false, "com.ks.notes.fileprovider"))
            .imageEngine(ImageLoaderImpl())
            .showSingleMediaType(true)
            .forResult(13)
    }

    private fun bindGarten(garten: GartenData) {
        this.garten = garten
        tv_garten_name.text = garten.name
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            R.id.menu_sure -> {
                submitMember()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also passes the code and results to the imported two-argument onRequestPermissionsResult
        // helper.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun submitMember() {
        val mobile = et_mobile.text.toString().trim()
        val nickname = et_nick_name.text.toString().trim()

        // Checks run in order: mobile, then at least one role, then nickname. The first one that
        // fails shows its message and returns without sending anything.
        if (mobile.isEmpty()) {
            Snackbar.make(tv_add_role, getString(R.string.please_input_mobile), Snackbar.LENGTH_SHORT).show()
            return
        }

        if (adapter?.data.isNullOrEmpty()) {
            showMessage(getString(R.string.assign_job_job), tv_add_role)
            return
        }

        if (nickname.isEmpty()) {
            showMessage(getString(R.string.please_input_nick_name), tv_add_role)
            return
        }

        // The builder is left unbuilt so that, after an upload, the image URL can still be
        // appended as headImg.
        val requestForm = FormBody.Builder()
            .add("gartenId", garten?.id.toString())
            .add("mobile", mobile)
            .add("username", nickname)
            .add("roles", buildRolesJson())
        if (headImagePath.isNullOrEmpty()) {
            observeSubmit(requestForm.build())
        } else {
            // Uploads under the "img/garten/" prefix. The progress bar is shown here; onError
            // hides it, and on success observeSubmit's states take over.
            val uploader = OssUploader("img/garten/")
            progress.visibility = View.VISIBLE
            uploader.upload(headImagePath!!, object : UploadCallback {
                override fun onError(msg: String) {
                    progress.visibility = View.GONE
                    showMessage(msg, tv_add_role)
                }

                override fun onSuccess(imgUrl: String) {
                    requestForm.add("headImg", imgUrl)
                    observeSubmit(requestForm.build())
                }
            })
        }
    }

    private fun observeSubmit(requestBody: FormBody) {
        viewModel.addMember(requestBody).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_add_role)
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        // On success, posts a new MemberFragment and a new MainActivity on the
                        // default EventBus, then finishes without setting a result.
                        EventBus.getDefault().post(MemberFragment())
                        EventBus.getDefault().post(MainActivity())
                        finish()
                    } else {
                        showMessage(vo?.msg, tv_add_role)
                    }
                }
            }
        })
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // The role arrives as a parcelable under "KS_notes". It is inserted at position 0, so
            // the newest role is listed first.
            val duty = data?.getParcelableExtra<MemberRole>("KS_notes")
            adapter?.add(0, duty)
        }

        if (requestCode == 13 && resultCode == RESULT_OK) {
            val pathList = Matisse.obtainPathResult(data)
            val uriList = Matisse.obtainResult(data)
            // Only the first selection is used: its URI is previewed in civ_icon and compressed,
            // and the resulting path is kept for upload.
            if (pathList != null && pathList.isNotEmpty()) {
                ImageLoaders.with(this)
                    .load(uriList[0])
                    .into(civ_icon)

                val compressor = ImageCompressor(this)
                headImagePath = compressor.compress(uriList[0])
            }
        }
    }

    /**
     * Does nothing, so after a denial headImagePath keeps its earlier value.
     */
    fun onPermissionDenied() {}
}
