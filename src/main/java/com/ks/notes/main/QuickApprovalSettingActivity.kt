/*
 * Shows and edits four approval amounts for the garten id stored in preferences. On create it
 * loads the current settings through FundViewModel, fills the four fields and shows the submit
 * button only when the response's operation is "u". Tapping submit reads and trims the four
 * fields, groups them into purchase and take pairs, serialises that as JSON into a form next to
 * the id, and posts it. A response with code 0 closes the screen. Both requests share one progress
 * view and report failures against tv_pickup_desc.
 */
package com.ks.notes.main

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.FundViewModel
import app.state.LoadState
import app.util.JsonUtils
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.FundDetailData
import com.ks.notes.main.data.FundDetailVO
import com.ks.notes.main.data.Purchase
import com.ks.notes.main.data.Take
import kotlinx.android.synthetic.main.activity_quick_approval_setting.*
import okhttp3.FormBody

/**
 * 快速审批金额设置界面
 */
class QuickApprovalSettingActivity : BaseActivity() {


    override fun getLayout(): Int {
        return R.layout.activity_quick_approval_setting
    }

    /**
     * Assigned first in onCreate, before loadFundDetail or the submit listener can use it.
     */
    private lateinit var viewModel: FundViewModel

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(FundViewModel::class.java)

        loadFundDetail()
        // The listener reads the fields at tap time, so edits made after fillFundDetail are what
        // gets sent. Text is only trimmed, so an empty field is sent as an empty string.
        bt_submit.setOnClickListener {

            val singleTake = this@QuickApprovalSettingActivity.et_received_single.text.trim().toString()
            val totalTake = this@QuickApprovalSettingActivity.et_received_total.text.trim().toString()
            val singlePurchase = this@QuickApprovalSettingActivity.et_purchase_single.text.trim().toString()
            val totalPurchase = this@QuickApprovalSettingActivity.et_purchase_total.text.trim().toString()

            // Purchase and Take each take single before total, and FundDetailData takes purchase
            // before take. Swapping either order would send the received amounts as purchase
            // amounts or mix up single and total.
            val purchase = Purchase(singlePurchase,totalPurchase)
            val take = Take(singleTake,totalTake)
            val data = FundDetailData(purchase,take)
            // The id is read again here with the same key loadFundDetail uses, so both requests
            // address the same garten.
            val gartenId =PreferenceHelper.getInt("garten_id")
            val formBody = FormBody.Builder().apply {
                add("id",gartenId.toString())
                add("approvalFund",JsonUtils.toJson(data))
            }.build()

            postApproval(formBody)
        }
    }

    /**
     * 加载审批配置数据
     */
    private fun loadFundDetail() {
        val gartenId =
            PreferenceHelper.getInt("garten_id")
        viewModel.loadFundDetail(gartenId)
            .observe(this, Observer<Resource<FundDetailVO>> { t ->
                when (t.status) {
                    LoadState.ERROR -> {
                        progress.visibility = View.GONE
                        showMessage(t.message, tv_pickup_desc)
                    }
                    LoadState.SUCCESS -> {
                        progress.visibility = View.GONE
                        // Only a present body with code 0 counts as success. A missing body or any
                        // other code shows the server's msg instead.
                        if (t?.data != null && t.data.code == 0) {
                            // The button is visible only when operation is exactly "u". Any other
                            // value, including null, hides it, which leaves the screen view-only.
                            bt_submit.visibility =
                                if (t.data?.operation != "u") View.GONE else View.VISIBLE
                            fillFundDetail(t.data.data)
                        } else {
                            showMessage(t.data?.msg, tv_pickup_desc)
                        }
                    }
                    LoadState.LOADING -> progress.visibility = View.VISIBLE
                }
            })
    }

    /**
     * 填充金额配置数据
     */
    private fun fillFundDetail(data: FundDetailData){
        // Take values go to the received fields and purchase values to the purchase fields, which
        // mirrors how the submit listener rebuilds them.
        et_received_single.setText(data.take.single)
        et_received_total.setText(data.take.total)
        et_purchase_single.setText(data.purchase.single)
        et_purchase_total.setText(data.purchase.total)
    }

    /**
     * 提交配置信息
     */
    private fun postApproval(body:FormBody){
        viewModel.submitFundRequest(body).observe(this, Observer<Resource<BaseVO<Any>>> {
            when (it.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, tv_pickup_desc)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    if (it.data != null && it.data.code == 0) {
                        // The screen closes without setting a result, so the caller gets no data
                        // back.
                        finish()
                    } else {
                        showMessage(it.data?.msg, tv_pickup_desc)
                    }
                }
            }
        })
    }
}
