/*
 * Loads a member's profile, shows it, and lets the user change the nickname and avatar. On
 * creation it fetches the member detail through the view model, binds it to the views and caches
 * it in profile. Edits are sent as a form body through saveMemberDetail, and a successful save
 * fetches the profile again so the screen shows what the server holds. A nickname is sent when the
 * keyboard's send action fires. An avatar goes through the picker result, compression and upload,
 * and the returned URL is then saved. Each save also fills in the field that was not edited from
 * the cached profile, if it has loaded.
 */
package com.ks.notes.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.image2.ImageCompressor
import app.image.ImageLoaders
import app.image.ImageLoaderImpl
import app.remote.OssUploader
import app.remote.UploadCallback
import app.manager.viewmodel.MemberDetailViewModel2
import app.state.LoadState
import app.garten3.needCameraPermissionsWithPermissionCheck
import app.garten3.onRequestPermissionsResult
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.manager.data.MemberDetailData
import com.ks.notes.manager.data.MemberRole

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.FormBody

class UserProfileActivity : BaseActivity() {
    /**
     * Last bound profile. It stays null until the first successful fetch, and until then saves
     * carry only the field being edited.
     */
    private var profile : MemberDetailData? = null

    private lateinit var viewModel : MemberDetailViewModel2

    override fun getLayout(): Int {
        return R.layout.activity_user_profile
    }

    fun onPermissionDenied() {
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(MemberDetailViewModel2::class.java)

        loadProfile()

        // A tap on the avatar goes through the generated permission-check helper instead of
        // opening the picker directly.
        findViewById<CircleImageView>(R.id.civ_icon).setOnClickListener {
            needCameraPermissionsWithPermissionCheck()
        }

        // Only IME_ACTION_SEND is consumed, and it returns true even when nothing is sent. Other
        // actions return false, so default editor handling still runs.
        findViewById<EditText>(R.id.et_nick_name).setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                // Trimming first means a whitespace-only nickname counts as empty, and no request
                // is made.
                var nick = findViewById<EditText>(R.id.et_nick_name).text.trim().toString()
                if (nick.isNotEmpty()) {
                    val formBody = FormBody.Builder()
                    formBody.add("username", nick)

                    // The cached avatar URL goes with the new name so the save keeps the current
                    // avatar.
                    val current = this@UserProfileActivity.profile
                    if (current != null) {
                        formBody.add("headImg", current.head_img)
                    }

                    this.updateProfile(formBody.build())
                }

                return@setOnEditorActionListener true
            }

            false
        }
    }

    private fun loadProfile() {
        // Only a SUCCESS state whose response code is 0 binds data. Loading, failure and non-zero
        // codes are ignored without any message.
        viewModel.fetchMemberDetail().observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    it.data?.apply {
                        if (this.code == 0) {
                            this@UserProfileActivity.bindProfile(this.data)
                        }
                    }
                }

                else -> {
                }
            }
        })
    }

    private fun bindProfile(profile : MemberDetailData) {
        // The profile is cached before binding so that later saves can copy the unedited field
        // from it.
        this.profile = profile

        ImageLoaders.with(this)
            .load(profile.head_img)
            .placeholder(R.mipmap.ic_default_avatar)
            .into(findViewById<CircleImageView>(R.id.civ_icon))

        findViewById<EditText>(R.id.et_nick_name).setText(profile.username)
        findViewById<TextView>(R.id.tv_mobile).apply {
            this.text = profile.mobile
        }

        showRoles(profile.roles)
    }

    /**
     * A new adapter is set on every bind, so a reload after a save rebuilds the role list from
     * fresh data.
     */
    private fun showRoles(roles : List<MemberRole>) {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = object : BaseRecyclerAdapter<MemberRole>(this@UserProfileActivity, roles) {
                override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, role: MemberRole?) {
                    // A null holder or role leaves the row as it was.
                    if (holder == null || role == null) {
                        return
                    }
                    holder.getTextView(R.id.tv_role).text = role.role
                    holder.getTextView(R.id.tv_group_name).text = role.name

                    // The superior may be null, so the default avatar is set both as the
                    // placeholder and as the error image.
                    ImageLoaders.with(this@UserProfileActivity)
                        .load(role.superior?.head_img)
                        .placeholder(R.mipmap.ic_default_avatar)
                        .error(R.mipmap.ic_default_avatar)
                        .into(holder.getImageView(R.id.iv_superior_head))

                    // A missing or empty superior name shows the superior_empty text, and the role
                    // line below then shows whatever superior?.role yields.
                    holder.getTextView(R.id.tv_job_name).text = if (role.superior?.name.isNullOrEmpty()) {
                        this@UserProfileActivity.resources.getString(R.string.superior_empty)
                    } else {
                        role.superior?.name
                    }
                    holder.getTextView(R.id.tv_direct_role).text = role.superior?.role
                }

                override fun getItemLayoutId(position: Int): Int {
                    return R.layout.item_profile_role
                }
            }
        }
    }

    /**
     * Code 0 triggers a reload. A null result or a non-zero code shows the server message, which
     * may be null, anchored on the recycler view. Other states are ignored.
     */
    private fun updateProfile(body : FormBody) {
        viewModel.saveMemberDetail(body).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    val result = it.data
                    if (result != null && result.code == 0) {
                        this@UserProfileActivity.loadProfile()
                    } else {
                        this@UserProfileActivity.showMessage(result?.msg, findViewById(R.id.recyclerView))
                    }
                }

                else -> {
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Passes the result on to the two-argument permission handler that was imported alongside
        // the check helper.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    fun openImagePicker() {
        // Request code 13 must match the check in onActivityResult. Capture uses the given
        // file-provider authority for camera photos.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .capture(true)
            .captureStrategy(CaptureStrategy(false, "com.ks.notes.fileprovider"))
            .countable(true)
            .imageEngine(ImageLoaderImpl())
            .forResult(13)

    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first picked item is used. An empty or null result list returns without any
        // change.
        if (13 == requestCode && Activity.RESULT_OK == resultCode) {
            val list = Matisse.obtainResult(data)
            if (null == list || list.isEmpty()) {
                return
            }

            // The local image is shown at once. If the upload fails, the view keeps showing it
            // while profile still holds the old URL.
            ImageLoaders.with(this).load(list[0]).into(findViewById<CircleImageView>(R.id.civ_icon))

            val compressor = ImageCompressor(this)
            val path = compressor.compress(list[0])
            OssUploader("img/avatar/").upload(path, object : UploadCallback {
                // The uploaded URL is saved together with the cached username, so the nickname is
                // not cleared.
                override fun onSuccess(imgUrl: String) {
                    val formBody = FormBody.Builder()
                    formBody.add("headImg", imgUrl)

                    val current = this@UserProfileActivity.profile
                    if (current != null) {
                        formBody.add("username", current.username)
                    }

                    this@UserProfileActivity.updateProfile(formBody.build())
                }

                override fun onError(msg: String) {
                    showMessage(msg, findViewById(R.id.recyclerView))
                }
            })
        }
    }
}
