/*
 * Shows one kindergarten member, looked up by gartenId and userId through MemberDetailViewModel,
 * and lets the user change the nickname and avatar and add, edit or swipe-delete the member's
 * roles. Each read or write is a ViewModel call whose LiveData is observed for LoadState; a write
 * that returns code 0 posts a MemberFragment event on EventBus and runs loadDetail again, so the
 * screen is redrawn from server data. Adding and editing roles go through AssignJobActivity with
 * request codes 9 and 10, and avatar picking goes through Matisse with code 13; onActivityResult
 * turns each result into a FormBody request. avatarUri links the picker result to the later menu
 * save.
 */
package com.ks.notes.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.image2.ImageCompressor
import app.image.ImageLoaderImpl
import app.image.ImageLoaders
import app.garten3.MemberFragment
import app.garten3.needCameraPermissionsWithPermissionCheck
import app.garten3.onRequestPermissionsResult
import app.manager.viewmodel.MemberDetailViewModel
import app.remote.OssUploader
import app.remote.UploadCallback
import app.state.LoadState
import app.ui.notes.SwipeCallback
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.manager.data.MemberDetailData
import com.ks.notes.manager.data.MemberRole
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

/**
 * 幼儿园成员详情页
 */
class MemberDetailActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate, defaulting to 0 when the extra is missing; sent with the
     * detail fetch and every role request.
     */
    private var gartenId = 0
    /**
     * Read from the "userid" extra, defaulting to 0; sent as "userId" in every form this screen
     * builds.
     */
    private var userId = 0

    /**
     * Null until the first successful detail load; displayRoles creates a new adapter on every
     * reload, and deleteRole removes rows through whichever adapter is current.
     */
    private var roleAdapter: BaseRecyclerAdapter<MemberRole>? = null
    private lateinit var viewModel: MemberDetailViewModel
    /**
     * Set only by a successful image-picker result; a non-null value makes the menu save compress
     * and upload the image before the profile request.
     */
    private var avatarUri: Uri? = null

    /**
     * The ViewModel must exist before loadDetail runs, because loadDetail observes it straight
     * away. The title is replaced only when "gartenName" is non-empty. A tap on the avatar calls
     * the imported permission-check function from app.garten3 instead of opening the picker
     * directly.
     */
    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(MemberDetailViewModel::class.java)
        gartenId = intent.getIntExtra("garten_id", 0)
        userId = intent.getIntExtra("userid", 0)
        val extra = intent.getStringExtra("gartenName")
        if (!extra.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = extra
        }
        loadDetail()
        findViewById<CircleImageView>(R.id.civ_icon).setOnClickListener {
            needCameraPermissionsWithPermissionCheck()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results to the two-argument onRequestPermissionsResult
        // imported from app.garten3, after the platform's own handling.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Allows images only and turns on camera capture through the "com.ks.notes.fileprovider"
     * authority. The result comes back to onActivityResult as request 13, where only the first
     * chosen image is kept.
     */
    fun openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .captureStrategy(CaptureStrategy(false, "com.ks.notes.fileprovider"))
                .capture(true)
                .imageEngine(ImageLoaderImpl())
                .forResult(13)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.manager_detail_menu, menu)
        return true
    }

    /**
     * The nickname is trimmed, and "username" is sent only if text is left: "  Amy " becomes
     * "Amy", while "   " omits the field, so the request then carries only userId. The progress
     * bar is shown before the branch. An upload error hides it; otherwise updateProfile hides it
     * when its request succeeds or fails.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == R.id.action_update_info) {
            val nickText = findViewById<EditText>(R.id.et_nick_name).text
            val nickName = nickText.trim().toString()
            val builder = FormBody.Builder()
            builder.add("userId", userId.toString())
            if (nickName.isNotEmpty()) {
                builder.add("username", nickName)
            }
            findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            if (null != avatarUri) {
                // The selected URI is compressed to a file path, and that path, not the original
                // image, is uploaded under the "img/avatar/" prefix.
                val compressedPath = ImageCompressor(this).compress(avatarUri!!)
                val uploader = OssUploader("img/avatar/")
                uploader.upload(compressedPath, object : UploadCallback {
                    override fun onError(msg: String) {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        this@MemberDetailActivity.showMessage(msg, this@MemberDetailActivity.findViewById(R.id.tv_add_role))
                    }

                    // The form is built only after the upload reports success, so the returned
                    // image string goes in as "headImg" together with userId and any username.
                    override fun onSuccess(img: String) {
                        builder.add("headImg", img)
                        this@MemberDetailActivity.updateProfile(builder.build())
                    }

                })
            } else {
                updateProfile(builder.build())
            }
            return true

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Has no LOADING branch because the caller has already shown the progress bar. Code 0 reloads
     * the detail and notifies other screens; any other code shows the server message anchored to
     * tv_add_role.
     */
    private fun updateProfile(body: FormBody) {
        viewModel.saveMemberDetail(body).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        loadDetail()
                        EventBus.getDefault().post(MemberFragment())
                    } else {
                        this.showMessage(vo?.msg, this.findViewById(R.id.tv_add_role))
                    }
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Handles three request codes. Because each value is converted with toString, a missing
     * MemberRole extra or a null superior is sent as the text "null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9
            && resultCode == Activity.RESULT_OK) {

            // Request 9 comes from addRole and creates a role, so there is no "id" field;
            // kgRoleId, groupId and superior come from the role returned under "KS_notes".
            val role = data?.getParcelableExtra<MemberRole>("KS_notes")
            val builder = FormBody.Builder()
            builder.add("gartenId", gartenId.toString())
            builder.add("userId", userId.toString())
            builder.add("kgRoleId", role?.id.toString())
            builder.add("groupId", role?.groupId.toString())
            builder.add("superior", role?.superior?.id.toString())
            assignRole(builder.build())
        }

        if (requestCode == 10
            && resultCode == Activity.RESULT_OK) {
            val memberRole = data?.getParcelableExtra<MemberRole>("KS_notes")
            // Request 10 comes from tapping a role row, and "roleId" names the role being edited.
            // A missing extra gives 0, and a null result intent gives "null".
            val roleId = data?.getIntExtra("roleId", 0)
            val builder = FormBody.Builder()
            builder.add("id", roleId.toString())
            builder.add("gartenId", gartenId.toString())
            builder.add("userId", userId.toString())
            builder.add("kgRoleId", memberRole?.id.toString())
            builder.add("groupId", memberRole?.groupId.toString())
            builder.add("superior", memberRole?.superior?.id.toString())
            editRole(builder.build())
        }

        // 13 is the request code passed to forResult in openImagePicker.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // Only the first URI is used. It is shown in the avatar view at once but is uploaded
            // only when the update menu item is pressed.
            val list = Matisse.obtainResult(data)
            if (list?.isNotEmpty() == true) {
                avatarUri = list[0]
                ImageLoaders.with(this)
                        .load(avatarUri)
                        .into(findViewById<CircleImageView>(R.id.civ_icon))
            }
        }
    }

    /**
     * 分配新角色
     */
    private fun assignRole(body: FormBody) {
        // Code 0 notifies other screens and reloads; any other code only hides the progress bar
        // and shows no message.
        viewModel.assignRole(body).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        EventBus.getDefault().post(MemberFragment())
                        loadDetail()
                    }
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    this.showMessage(it.message, findViewById(R.id.text))
                }
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 删除角色
     */
    private fun deleteRole(body: FormBody, viewHolder: RecyclerView.ViewHolder) {
        // The ViewHolder is passed through so the row is removed from the adapter only after the
        // server confirms. Its position is read at that moment, and loadDetail then rebuilds the
        // list from fresh data.
        viewModel.deleteRole(body).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        EventBus.getDefault().post(MemberFragment())
                        roleAdapter?.delete(viewHolder.adapterPosition)
                        loadDetail()
                    } else {
                        this.showMessage(vo?.msg, findViewById(R.id.text))
                    }
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    this.showMessage(it.message, findViewById(R.id.text))
                }
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 编辑角色
     */
    private fun editRole(body: FormBody) {
        // Same flow as assignRole, for request 10: on code 0 it posts the event and reloads, and
        // on ERROR it hides the progress bar and shows the message.
        viewModel.editRole(body).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo?.code == 0) {
                        EventBus.getDefault().post(MemberFragment())
                        loadDetail()
                    }
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    this.showMessage(it.message, findViewById(R.id.text))
                }
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The server's "operation" flag decides three things: whether the add-role view is visible,
     * whether tapping a row opens the editor, and whether swipe-to-delete is attached. A null body
     * or a non-zero code shows the message and leaves the current views unchanged.
     */
    private fun loadDetail() {
        viewModel.fetchDetail(gartenId, userId).observe(this, Observer {
            when (it.status) {
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val vo = it.data
                    if (vo != null && vo.code == 0) {
                        val data = vo.data
                        findViewById<TextView>(R.id.tv_add_role)
                                .visibility = if (data.operation) View.VISIBLE else View.GONE
                        fillDetail(data)
                        displayRoles(data.roles, data.operation)
                    } else {
                        this.showMessage(vo?.msg, findViewById(R.id.text))
                    }
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    this.showMessage(it.message, findViewById(R.id.text))
                }
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Loads head_img with ic_avatar as the placeholder. setText replaces any nickname typed but
     * not yet saved, so each reload resets the field to the server value.
     */
    private fun fillDetail(data: MemberDetailData) {
        val civ = findViewById<CircleImageView>(R.id.civ_icon)
        ImageLoaders.with(this)
                .load(data.head_img)
                .placeholder(R.drawable.ic_avatar)
                .into(civ)
        findViewById<TextView>(R.id.tv_mobile).text = data.mobile
        findViewById<EditText>(R.id.et_nick_name).setText(data.username)
    }

    /**
     * Builds a new adapter from rolesData on every call and sets it on the RecyclerView last,
     * after the click listener and the optional swipe helper are set up.
     */
    fun displayRoles(rolesData: List<MemberRole>, operation: Boolean) {
        roleAdapter = object : BaseRecyclerAdapter<MemberRole>(this, rolesData) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.view_role_item
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: MemberRole?) {
                if (null != holder && null != item) {
                    holder.getTextView(R.id.tv_role).text = item.role
                    holder.getTextView(R.id.tv_group_name).text = item.name
                    ImageLoaders.with(this@MemberDetailActivity)
                            .load(item.superior?.head_img)
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .into(holder.getImageView(R.id.civ_superior_avatar))
                    // The superior's avatar uses ic_avatar both while loading and on error or
                    // null. A null or empty superior name shows the empty_superior string, while
                    // the direct-role text is set even when it is null.
                    val superior = item.superior?.name
                    holder.getTextView(R.id.tv_job_name)
                            .text = if (superior.isNullOrEmpty()) 
                        resources.getString(R.string.empty_superior) else superior
                    holder.getTextView(R.id.tv_direct_role)
                            .text = item.superior?.role
                }
            }
        }
        roleAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Rows can be opened for editing only when operation is true. The tapped role's id
                // goes to AssignJobActivity as "roleId", and the result comes back as request 10.
                if (operation) {
                    val role = roleAdapter?.data?.get(position)
                    val intent = Intent(this@MemberDetailActivity, AssignJobActivity::class.java)
                    intent.putExtra("roleId", role?.id)
                    startActivityForResult(intent, 10)
                }
            }
        })

        val swipeCallback = object : SwipeCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The role is looked up by the swiped row's current adapter position; the delete
                // request sends its id together with gartenId and userId.
                val role = roleAdapter?.data?.get(viewHolder.adapterPosition)
                val builder = FormBody.Builder()
                builder.add("id", role?.id.toString())
                builder.add("gartenId", gartenId.toString())
                builder.add("userId", userId.toString())
                deleteRole(builder.build(), viewHolder)
            }
        }
        // The swipe callback is always created, but it is attached to the list only when operation
        // is true.
        if (operation) {
            ItemTouchHelper(swipeCallback).attachToRecyclerView(findViewById(R.id.recyclerView))
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = roleAdapter
    }

    /**
     * Opens AssignJobActivity without a roleId, so its result is handled as a new assignment under
     * request 9.
     */
    fun addRole(view: View) {
        val intent = Intent(this, AssignJobActivity::class.java)
        startActivityForResult(intent, 9)
    }

    override fun getLayout(): Int {
        return R.layout.activity_member_detail
    }

    // Intentionally does nothing.
    fun onPermissionDenied() {}
}
