/*
 * Lets the user choose a job, a department and a direct superior from bottom-sheet lists, gathers
 * the choices in one MemberRole, and returns it to the caller as an activity result. Each picker
 * asks GroupRoleViewModel for its list using the garden id stored in preferences. It shows the
 * progress view while loading and opens the dialog only when the response code is 0. If the
 * activity is started with a non-zero "roleId" extra, it first loads that role's detail and fills
 * memberRole and the views from it. The create-user menu action checks that a job and a department
 * are set, then returns memberRole and roleId and finishes.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import app.image.ImageLoaders
import com.ks.notes.manager.data.MemberData
import com.ks.notes.manager.data.MemberGroupListData
import com.ks.notes.manager.data.MemberJobListData
import com.ks.notes.manager.data.MemberRole
import com.ks.notes.manager.data.RoleDetailData
import com.ks.notes.manager.data.Superior
import app.manager.viewmodel.GroupRoleViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import kotlinx.android.synthetic.main.jual_komputer.*

class AssignJobActivity : BaseActivity() {

    // Assigned in onCreate. The click listeners that use it are registered before that assignment,
    // but they only run on later user taps, so it is already set by then.
    lateinit var viewModel: GroupRoleViewModel

    override fun getLayout(): Int {
        return R.layout.jual_komputer
    }

    override fun onCreate() {

        // Job, department and superior each open their own picker. Every picker writes its
        // selection into memberRole and into the matching views.
        tv_job.setOnClickListener {
            showJobPicker()
        }

        tv_group.setOnClickListener {
            showGroupPicker()
        }

        tv_direct_boss.setOnClickListener {
            showMemberPicker()
        }

        // Both the plain superior label and relativeLayout open the member picker. After a
        // superior is chosen, the label is hidden and relativeLayout is shown, so relativeLayout
        // is how the user picks again.
        relativeLayout.setOnClickListener {
            showMemberPicker()
        }

        viewModel = ViewModelProviders.of(this)
            .get(GroupRoleViewModel::class.java)

        // A missing extra gives 0, which means no existing role is loaded. Any other value
        // triggers loadRoleDetail.
        roleId = intent.getIntExtra("roleId", 0)

        if (roleId != 0)
            loadRoleDetail()

        // Starts with empty strings, zero ids and no superior. Until the job and department
        // pickers fill it, the menu validation rejects it.
        memberRole = MemberRole("",0,"",0,"",null)
    }

    private fun showJobPicker() {
        // The garden id is read again each time a picker opens, so every fetch uses the current
        // stored value.
        val garden = PreferenceHelper.getInt("garten_id")
        val dialog = BottomSheetDialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.content_picker_bottom_sheet_dialog)
        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val recyclerview = dialog.findViewById<RecyclerView>(R.id.recyclerview)
        dialogTitle?.text = resources.getString(R.string.select_job)

        // A new dialog and observer are created on each open. On ERROR, or on a response whose
        // code is not 0, the progress view is hidden and nothing else happens: no dialog and no
        // message.
        viewModel.fetchJobList(garden).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val response = it.data
                    if (response != null && response.code == 0){
                        val adapter = createJobAdapter(response.data)

                        adapter.setOnItemClickListener(
                            object : OnItemClickListener {
                                override fun onItemClick(itemView: View, position: Int) {
                                    // The clicked row's item. Its name goes to memberRole.role and
                                    // its id to memberRole.id, and those two fields together
                                    // identify the job.
                                    val data = adapter.data[position]
                                    tv_job.text = data.name
                                    memberRole?.role = data.name
                                    memberRole?.id = data.id
                                    dialog.dismiss()
                                }
                            }
                        )

                        // The grey divider and the adapter are attached only after a successful
                        // load. The dialog is shown only once its list is populated.
                        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.draw_line_grey))
                        recyclerview?.addItemDecoration(dividerItemDecoration)
                        recyclerview?.adapter = adapter

                        dialog.show()
                    }
                }
            }
        })
    }

    // Same flow as showJobPicker, but the list comes from fetchGroupList and rows show the group
    // title.
    private fun showGroupPicker() {
        val garden = PreferenceHelper.getInt("garten_id")
        val dialog = BottomSheetDialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.content_picker_bottom_sheet_dialog)
        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val recyclerview = dialog.findViewById<RecyclerView>(R.id.recyclerview)
        dialogTitle?.text = resources.getString(R.string.department)

        viewModel.fetchGroupList(garden).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val response = it.data
                    if (response != null && response.code == 0){
                        val adapter = createGroupAdapter(response.data)

                        adapter.setOnItemClickListener(
                            object : OnItemClickListener {
                                override fun onItemClick(itemView: View, position: Int) {
                                    val data = adapter.data[position]
                                    tv_group.text = data.title
                                    // memberRole.name holds the department title, not a person's
                                    // name. Because of this, the menu's check on name is the
                                    // department check.
                                    memberRole?.groupId = data.id
                                    memberRole?.name = data.title

                                    dialog.dismiss()
                                }
                            }
                        )

                        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.draw_line_grey))
                        recyclerview?.addItemDecoration(dividerItemDecoration)
                        recyclerview?.adapter = adapter

                        dialog.show()
                    }
                }
            }
        })
    }

    // Same flow as the other pickers, over the member list. Selecting a row also switches the
    // superior area to show the avatar, name and role.
    private fun showMemberPicker(){
        val garden = PreferenceHelper.getInt("garten_id")
        val dialog = BottomSheetDialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.content_picker_bottom_sheet_dialog)
        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val recyclerview = dialog.findViewById<RecyclerView>(R.id.recyclerview)
        dialogTitle?.text = resources.getString(R.string.kplan)

        viewModel.fetchMember(garden).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val response = it.data
                    if (response != null && response.code == 0){
                        val adapter = createMemberAdapter(response.data)

                        adapter.setOnItemClickListener(
                            object : OnItemClickListener {
                                override fun onItemClick(itemView: View, position: Int) {
                                    val data = adapter.data[position]
                                    // This label is hidden on the next line. The visible name is
                                    // the one written to tv_direct_name.
                                    tv_direct_boss.text = data.username
                                    //handle superior layout
                                    tv_direct_boss.visibility = View.GONE
                                    relativeLayout.visibility = View.VISIBLE
                                    ImageLoaders.with(this@AssignJobActivity)
                                        .load(data.head_img)
                                        .placeholder(R.mipmap.profile_placeholder_white)
                                        .into(civ_direct_icon)
                                    tv_direct_name.text = data.username
                                    tv_role.text = data.role

                                    // The argument order is id (as text), head image, username,
                                    // role. applyRoleDetail builds the Superior with the same
                                    // order.
                                    memberRole?.superior = Superior(
                                        data.id.toString(),
                                        data.head_img,
                                        data.username,
                                        data.role
                                    )
                                    dialog.dismiss()
                                }
                            }
                        )

                        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.draw_line_grey))
                        recyclerview?.addItemDecoration(dividerItemDecoration)
                        recyclerview?.adapter = adapter

                        dialog.show()
                    }
                }
            }
        })
    }

    private fun loadRoleDetail() {
        // Unlike the pickers, failures here are reported: an ERROR shows its message, and a
        // non-zero code shows the response msg. Both messages are anchored to tv_group.
        viewModel.fetchRole(roleId).observe(this@AssignJobActivity, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_group)
                }

                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val response = it.data
                    if (response != null && response.code == 0) {
                        applyRoleDetail(response.data)
                    } else {
                        showMessage(response?.msg, tv_group)
                    }
                }
            }
        })
    }

    // 0 means a new assignment. The value is passed back unchanged in the result so the caller can
    // tell an edit from a new entry.
    private var roleId = 0

    // Copies memberRole into the job, department and superior views. It always shows
    // relativeLayout, even when no superior name is set.
    private fun refreshViews() {
        val superior = memberRole?.superior
        tv_job.text = memberRole?.role
        tv_group.text = memberRole?.name
        tv_direct_boss.text = memberRole?.superior?.name
        //handle superior layout
        tv_direct_boss.visibility = View.GONE
        relativeLayout.visibility = View.VISIBLE
        ImageLoaders.with(this@AssignJobActivity)
            .load(superior?.head_img)
            .placeholder(R.mipmap.profile_placeholder_white)
            .into(civ_direct_icon)
        // Falls back to the superior_empty text. For example, a superior with a null username
        // becomes "" in applyRoleDetail, so this line shows that fallback text.
        tv_direct_name.text = if(superior?.name.isNullOrEmpty()) resources.getString(R.string.superior_empty) else superior?.name
        tv_role.text = superior?.role
    }

    // Maps the loaded role detail onto memberRole with the same field meanings the pickers use:
    // role and id for the job, name and groupId for the department. Null superior fields become
    // "", and then the views are refreshed.
    private fun applyRoleDetail(data: RoleDetailData) {
        memberRole?.role = data.role.name
        memberRole?.id = data.role.id.toInt()
        // The name is the department (group) title, as the group picker sets it.
        memberRole?.name = data.group.name
        memberRole?.groupId = data.group.id.toInt()
        val superior = data.superior
        memberRole?.superior = Superior(
            superior.id ?: "",
            superior.head_img ?: "",
            superior.username ?: "",
            superior.role ?: ""
        )
        refreshViews()
    }


    // Nullable, but assigned in onCreate. Every write uses ?., so a write made while it is still
    // null is skipped silently.
    private var memberRole: MemberRole? = null

    // Builds the member list for the superior picker. Each row shows the avatar, a display name
    // and the member's role.
    private fun createMemberAdapter(memberData: List<MemberData>): BaseRecyclerAdapter<MemberData>{
        return object : BaseRecyclerAdapter<MemberData>(this, memberData){
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.content_user_row
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                data: MemberData?
            ) {
                if (data != null && holder != null) {
                    ImageLoaders.with(this@AssignJobActivity)
                        .load(data.head_img)
                        .centerCrop()
                        .placeholder(R.mipmap.profile_placeholder_white)
                        .into(holder.getImageView(R.id.img_head))
                    // If the username is empty, the mobile number is shown instead. For example,
                    // username "" with mobile "123" shows "123".
                    if (data.username.length == 0) {
                        holder.getTextView(R.id.tv_nick_name).text = data.mobile
                    } else {
                        holder.getTextView(R.id.tv_nick_name).text = data.username
                    }
                    holder.getTextView(R.id.tv_mobile).text = data.role
                }
            }
        }
    }

    // The job and group adapters share one row layout. The job rows show the name field and the
    // group rows show title.
    private fun createJobAdapter(jobData: List<MemberJobListData>): BaseRecyclerAdapter<MemberJobListData>{
        return object : BaseRecyclerAdapter<MemberJobListData>(this, jobData){
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.content_group_list_row
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                data: MemberJobListData?
            ) {
                if (data != null && holder != null) {
                    holder.getTextView(R.id.tv_name).text = data.name
                }
            }
        }
    }

    private fun createGroupAdapter(groupData: List<MemberGroupListData>): BaseRecyclerAdapter<MemberGroupListData>{
        return object : BaseRecyclerAdapter<MemberGroupListData>(this, groupData){
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.content_group_list_row
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                data: MemberGroupListData?
            ) {
                if (data != null && holder != null) {
                    holder.getTextView(R.id.tv_name).text = data.title
                }
            }
        }
    }

    // Inflates the menu that holds the create-user action handled below.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_create_user, menu)
        return true
    }

    // Validation runs in order: job first, then department. Each failure shows a message anchored
    // to that field and returns true, so the activity stays open. No superior is required.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item?.itemId == R.id.action_create_user){
            if (memberRole?.role.isNullOrEmpty()){
                showMessage(resources.getString(R.string.select_a_job), tv_job)
                return true
            }
            if (memberRole?.name.isNullOrEmpty()){
                showMessage(resources.getString(R.string.select_a_dept), tv_group)
                return true
            }
            // The result carries memberRole under "KS_notes" and the role id under "roleId",
            // returned with RESULT_OK.
            val intent = Intent()
            intent.putExtra("KS_notes", memberRole)
            intent.putExtra("roleId", roleId)
            setResult(RESULT_OK, intent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
