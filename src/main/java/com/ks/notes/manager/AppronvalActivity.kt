/*
 * Shows and edits the ordered list of approvers for one garten and code. On start it reads code
 * from the launching intent and gartenId from preferences, then loads the current approvers
 * through the view model and builds an adapter whose rows can be dragged, deleted and added to.
 * Added members come back from AppronverPickerActivity, which is sent the current ids so it can
 * mark them. The submit menu item posts gartenId, code and the ids in list order, and closes the
 * screen when the reply's code is 0. editMode is shared state: the edit button flips it and each
 * row binding reads it.
 */
package com.ks.notes.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import app.image.ImageLoaders
import app.manager.viewmodel.MemberQueryViewModel
import app.state.LoadState
import app.ui.notes.DragSwapCallback
import app.util.PreferenceHelper

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.manager.data.MemberData

import kotlinx.android.synthetic.main.activity_appronval_layout.*

import okhttp3.FormBody

/**
 * Description: 审核人
 *
 */
class AppronvalActivity : BaseActivity() {

    private lateinit var viewModel: MemberQueryViewModel
    private var adapter: BaseRecyclerAdapter<MemberData>? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Read by bindData on each bind, so flipping it only shows once the rows are rebound.
     */
    private var editMode = false
    /**
     * Taken from the launching intent's KS_notes extra, default 0; the same value is used both to
     * load and to save the list.
     */
    private var code = 0
    private var gartenId = 0

    override fun getLayout(): Int {
        return R.layout.activity_appronval_layout
    }

    /**
     * code and gartenId must be set before loadApprovers runs, and submitApprovers later sends the
     * same pair back.
     */
    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(MemberQueryViewModel::class.java)
        code = intent.getIntExtra("KS_notes", 0)
        gartenId = PreferenceHelper.getInt("garten_id")
        tv_title.text = intent.getStringExtra("gartenName")

        loadApprovers()

        tv_eidt.setOnClickListener {
            editMode = !editMode

            if (editMode)
                tv_eidt.text = resources.getString(R.string.label_cancel)
            else
                tv_eidt.text = resources.getString(R.string.label_eidt)

            // Rebinds every row so the drag handle and delete icons follow the new editMode.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    fun addApprover(view: View) {
        val intent = Intent(this, AppronverPickerActivity::class.java)
        intent.putExtra("KS_notes", getMemberIds())
        startActivityForResult(intent, 1)
    }

    // Comma-separated ids of the current approvers
    private fun getMemberIds(): String {
        // With no adapter yet, or an empty list, this returns the empty string before the
        // substring below, which would otherwise end at -1.
        if (adapter?.data.isNullOrEmpty())
            return ""

        val sb = StringBuilder()
        adapter?.data?.forEach {
            sb.append("${it.id},")
        }
        // For ids 4 and 9 the builder holds "4,9," and the substring drops the last comma to give
        // "4,9".
        return sb.substring(0, sb.length - 1)
    }

    private fun submitApprovers() {
        val body = FormBody.Builder()
            .add("gartenId", gartenId.toString())
            .add("code", code.toString())
            .add("people", getMemberIds())
            .build()
        // A reply code of 0 counts as saved and closes the screen; any other code shows the
        // reply's msg and keeps the list open.
        viewModel.saveApprovers(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    if (it.data?.code == 0)
                        finish()
                    else
                        showMessage(it.data?.msg, recyclerView)
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, recyclerView)
                }
            }
        })
    }

    private fun loadApprovers() {
        viewModel.fetchApprovers(gartenId, code).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    if (it.data?.code == 0)
                        // The adapter is only created here; until then the adapter? calls
                        // elsewhere do nothing.
                        setupAdapter(it.data.data)
                    else
                        showMessage(it.data?.msg, tv_add_appronval)
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_add_appronval)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen member under goods_info, and it is put at the top of
            // the list.
            val member = data?.getParcelableExtra<MemberData>("goods_info")
            adapter?.add(0, member)
            // Rebinding from 0 to the end refreshes rows whose position shifted, such as the old
            // first row, which must now show its turn-down icon.
            adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_examine_member, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only action_submit is handled here; every other item goes to the superclass.
        when (item?.itemId) {
            R.id.action_submit -> {
                submitApprovers()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupAdapter(data: List<MemberData>?) {
        adapter = object : BaseRecyclerAdapter<MemberData>(this@AppronvalActivity, data) {

            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_change_config_role_layout
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: MemberData?) {
                if (holder == null || data == null)
                    return

                val imageView = holder.getImageView(R.id.iv_header)
                ImageLoaders.with(this@AppronvalActivity)
                    .load(data.head_img)
                    .transform(CenterCrop(), RoundedCorners(toPx(4)))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageView)
                // The first row hides iv_turn_down; every later row shows it.
                holder.getImageView(R.id.iv_turn_down).visibility = if (position == 0) View.GONE else View.VISIBLE

                holder.getTextView(R.id.tv_name).text = if(data.username.isEmpty()) data.mobile else data.username
                holder.getTextView(R.id.tv_role).text = data.roles
                holder.getImageView(R.id.iv_dehaze).visibility = if (editMode) View.VISIBLE else View.GONE
                holder.getImageView(R.id.iv_delete).visibility = if (editMode) View.VISIBLE else View.GONE

                // Pressing the handle starts dragging the row
                holder.getImageView(R.id.iv_dehaze).setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN)
                        // itemTouchHelper is read at touch time, after setupAdapter has assigned
                        // it.
                        itemTouchHelper?.startDrag(holder)
                    // Returning false leaves the touch event to other handlers.
                    false
                }
                holder.getImageView(R.id.iv_delete).setOnClickListener {
                    // adapterPosition gives the row's current place, which can differ from the
                    // bound position once rows have been dragged.
                    adapter?.delete(holder.adapterPosition)
                }
            }
        }


        // The helper is built after the adapter because its callback takes the adapter, and it
        // must be attached to the same recyclerView.
        itemTouchHelper = ItemTouchHelper(DragSwapCallback(adapter!!))
        itemTouchHelper?.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
    }

}
