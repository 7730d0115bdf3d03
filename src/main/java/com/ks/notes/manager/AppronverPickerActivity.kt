/*
 * Lists the members of the stored garten so that one can be picked as an approver. The
 * comma-separated ids in the KS_notes extra mark members who are already chosen. Tapping an
 * unmarked row returns that member to the caller under goods_info with RESULT_OK and closes the
 * screen, while tapping a marked row does nothing. Members load through the view model, and the
 * list is built only when the reply's code is 0.
 */
package com.ks.notes.manager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import app.image.ImageLoaders
import app.manager.viewmodel.MemberViewModel
import app.state.LoadState
import app.util.PreferenceHelper

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.manager.data.MemberData

import kotlinx.android.synthetic.main.activity_appronver_picker_layout.*

/**
 * Description: 选择审核人
 *
 */
class AppronverPickerActivity : BaseActivity() {

    private lateinit var viewModel: MemberViewModel
    // Comma-separated ids such as 4,9, set in onCreate before loadMembers so that every bind can
    // check against it.
    private var selectedIds: String = ""

    override fun getLayout(): Int {
        return R.layout.activity_appronver_picker_layout
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(MemberViewModel::class.java)
        selectedIds = intent.getStringExtra("KS_notes")
        loadMembers()
    }

    private fun loadMembers() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        viewModel.fetchMember(gartenId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    // Any other reply code shows its msg and leaves the screen without a list.
                    if (it.data?.code == 0)
                        setupAdapter(it.data.data)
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

    private fun setupAdapter(data:List<MemberData>) {
        val adapter = object : BaseRecyclerAdapter<MemberData>(this@AppronverPickerActivity, data) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_goods_choice_layout
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: MemberData?) {
                if (holder == null || data == null)
                    return

                ImageLoaders.with(this@AppronverPickerActivity)
                    .load(data.head_img)
                    .transform(CenterCrop(), RoundedCorners(toPx(4)))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.getImageView(R.id.iv_header))

                holder.getTextView(R.id.tv_name).text = if(data.username.isEmpty()) data.mobile else data.username
                holder.getTextView(R.id.tv_role).text = data.roles
                // Members already chosen as approvers are marked and cannot be picked again
                holder.getImageView(R.id.iv_select).visibility =
                    if (!selectedIds.split(",").contains(data.id.toString())) View.GONE else View.VISIBLE
            }
        }
        adapter.setOnItemClickListener(OnItemClickListener { view, position ->
            val ivSelected = view.findViewById<ImageView>(R.id.iv_select)
            // The visibility set in bindData serves as the selected state, so the click reads it
            // from the row view itself.
            if (ivSelected.visibility == View.GONE) {
                // The member goes into the intent as a parcelable, and AppronvalActivity reads it
                // back with getParcelableExtra under the same key.
                val member = adapter.data[position]
                val intent = Intent()
                intent.putExtra("goods_info", member)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        recyclerView.adapter = adapter
    }


}
