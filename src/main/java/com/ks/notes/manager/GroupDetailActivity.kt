/*
 * Shows the details of one group: its title, its member list and, when the caller's operation
 * string allows it, an inline field for renaming the group. The group arrives as a parcelable
 * extra, and its id drives the member request. The garten id for that request is read from
 * preferences rather than from the intent. Both the member fetch and the rename go through
 * MemberLookupViewModel and return LiveData of Resource, whose LOADING, ERROR and SUCCESS states
 * toggle the shared progress bar. A successful rename notifies subscribers through EventBus and
 * closes the screen.
 */
package com.ks.notes.manager

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoaders
import app.garten3.GroupListFragment
import app.manager.viewmodel.MemberLookupViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.GroupData
import com.ks.notes.manager.data.MemberData
import com.ks.notes.manager.data.MemberVO
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus

class GroupDetailActivity : BaseActivity() {
    lateinit var viewModel: MemberLookupViewModel
    override fun getLayout() = R.layout.activity_group_detail

    override fun onCreate() {


        val group: GroupData? = intent.getParcelableExtra<GroupData>("KS_notes")
        // Garten id from the intent, used only in the rename form below.
        var gartenId  =  intent.getIntExtra("garten_id", 0)
        var operation: String? = intent.getStringExtra("operation")

        viewModel = ViewModelProviders.of(this).get(MemberLookupViewModel::class.java)

        findViewById<TextView>(R.id.tv_name).text = group?.title
        // The edit link appears only when the operation string contains "u": "ru" shows it and "r"
        // hides it.
        findViewById<TextView>(R.id.tv_edit).visibility =
            if (operation?.contains("u") == true) View.VISIBLE else View.GONE

        // 刷新组人员
        loadMember(group?.id)

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // Reveals the name field, fills it with the current title and places the caret after
            // its last character.
            with(findViewById<EditText>(R.id.et_group_name)) {
                visibility = View.VISIBLE
                setText(group?.title)
                setSelection(group?.title?.length!!)
            }
        }

        // On the keyboard's Done action the trimmed name is submitted. A blank name sends nothing,
        // yet the action is still consumed by returning true. Other actions return false, so
        // default handling runs.
        findViewById<EditText>(R.id.et_group_name).setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val groupName: String = findViewById<EditText>(R.id.et_group_name).text.trim().toString()
                if (groupName.length > 0) {
                    // Fields of the edit request are the group id, the new title, the intent's
                    // garten id and the unchanged group type.
                    val body = FormBody.Builder().run {
                        add("id", group?.id.toString())
                        add("title", groupName)
                        add("gartenId", gartenId.toString())
                        add("type", group?.type.toString())
                        build()
                    }

                    submitGroup(body)
                }
                true
            } else {
                false
            }
        }
    }

    private fun submitGroup(body: FormBody) {
        // Each call starts a new request and adds a new observer tied to this activity's
        // lifecycle.
        viewModel.editGroup(body).observe(this, object : Observer<Resource<BaseVO<Any>>> {
            override fun onChanged(resource: Resource<BaseVO<Any>>?) {

                when (resource!!.status) {
                    LoadState.LOADING -> findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    LoadState.ERROR -> findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        // Only response code 0 counts as done. A new GroupListFragment object is
                        // posted on the default EventBus so subscribers for that type are told,
                        // and then the screen closes. Other codes and the ERROR state just hide
                        // the progress bar and keep the field open, showing no message.
                        if (resource.data?.code == 0) {
                            EventBus.getDefault().post(GroupListFragment())
                            finish()
                        }
                    }

                    else -> {}

                }
            }
        })
    }


    private fun loadMember(groupId: Int?) {
        // Garten id from preferences, not the intent extra read in onCreate.
        val gartenId = PreferenceHelper.getIntOrDefault("garten_id", 0)

        viewModel.fetchGroupMembers(groupId!!, gartenId) .observe(
                this,
                object : Observer<Resource<MemberVO>> {
                    override fun onChanged(resource: Resource<MemberVO>?) {
                        when (resource!!.status) {
                            LoadState.LOADING -> findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                            LoadState.ERROR -> {
                                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                                showMessage(resource.message, findViewById<TextView>(R.id.tv_edit))
                            }
                            LoadState.SUCCESS -> {
                                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                                // Code 0 fills the list, and any other code shows the server's
                                // msg. The ERROR state shows the Resource message instead. Both
                                // cases pass tv_edit to showMessage.
                                if (resource.data?.code == 0) {
                                    showMembers(resource.data?.data)
                                } else {
                                    showMessage(
                                            resource.data?.msg ,
                                            findViewById<TextView>(R.id.tv_edit)
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                }
            )
    }


    private fun showMembers(members: List<MemberData>?) {
        // A new adapter is built for each result and replaces the one the RecyclerView currently
        // holds.
        val adapter = object : BaseRecyclerAdapter<MemberData>(this, members) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_user_test
            }

            override fun bindData(
                holder: BaseRecyclerViewHolder?,
                position: Int,
                data: MemberData?
            ) {
                holder?.run {
                    data?.run {
                        ImageLoaders.with(this@GroupDetailActivity)
                            .load(head_img)
                            .centerCrop()
                            .placeholder(R.drawable.default_head)
                            .into(getImageView(R.id.civ_head))

                        // Falls back to the mobile number when the username is empty, so the same
                        // number then appears on two lines.
                        getTextView(R.id.tv_nick_name).text = if (username.isEmpty()) mobile else username
                        getTextView(R.id.tv_mobile).text = mobile
                        getTextView(R.id.tv_role).text = role
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }




}
