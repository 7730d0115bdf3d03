/*
 * Drives a screen for creating a job, or editing an existing one, by choosing business and system
 * rights and a name. In onCreate it reads an optional JobPermissionData extra, gets the view model
 * and, when editing, fills the form from that data. The two grid adapters are the only store of
 * the chosen rights: addPermission seeds the picker from them, and its callback replaces them. The
 * finish menu item runs saveJob, which validates the input, builds a form and hands it to postJob.
 * postJob and deleteJob observe view model results, and a reply with code 0 returns RESULT_OK and
 * closes the screen.
 */
package com.ks.notes.main

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garten.JobRightListsCallback
import app.garten.RightSelectFragment
import app.data.viewmodel.GoodsSubmitViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.JobPermissionData
import com.ks.notes.main.data.JobRight
import okhttp3.FormBody

class CreateJobActivity : BaseActivity() {


    /**
     * Set from the "goods_info" extra in onCreate; when non-null the screen is in edit mode, which
     * fills the form, adds kgRoleId to the form and passes true to saveJob.
     */
    private var jobPermission: JobPermissionData? = null


    /**
     * Null until showBizRights first runs, so getBizRightCodes returns null and saveJob refuses to
     * post until rights are chosen.
     */
    private var bizRightAdapter: BaseRecyclerAdapter<JobRight>? = null


    private var systemRightAdapter: BaseRecyclerAdapter<JobRight>? = null


    /**
     * Assigned in onCreate, which must run before deleteJob or postJob.
     */
    private lateinit var viewModel: GoodsSubmitViewModel

    /**
     * Passes null lists when no adapter exists yet; on confirm both grids are rebuilt, replacing
     * the earlier selection.
     */
    fun addPermission(view: View) {
        RightSelectFragment.newInstance(getBizRightList() , getSystemRightList()).apply {
            setConfirmListener(object : JobRightListsCallback{
                override fun onJobRightListsReady(bizRight: List<JobRight>, systemRight: List<JobRight>) {
                     showBizRights(bizRight)
                     showSystemRights(systemRight)
                }

            })
        }.show(supportFragmentManager , "")
    }


    fun deleteJob(id : Int){
        // The observer is bound to this activity's lifecycle; the progress bar shows only while
        // LOADING, and errors or a nonzero code are shown anchored on the add-permission view.
        viewModel.deleteJob(id).observe(this , object  : Observer<Resource<BaseVO<Any>>>{
            override fun onChanged(t: Resource<BaseVO<Any>>) {
                when (t.status) {
                    LoadState.LOADING -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        showMessage(t.message, findViewById(R.id.tv_add_job_permission))
                    }
                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        if (t.data?.code == 0) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else{
                            showMessage(t.data?.msg, findViewById(R.id.tv_add_job_permission))
                        }
                    }
                }
            }
        })
    }

    // Joins the codes of the business rights with commas
    fun getBizRightCodes() :String?{
        // Example: codes "a" and "b" give "a,b," and the substring drops the trailing comma to
        // give "a,b"; an empty list gives null rather than an empty string.
        return  bizRightAdapter?.let{
             val  str = StringBuilder()
            for (jobRight in it.data){
                str.append(jobRight.code).append(",")
            }
            if(it.data.isNotEmpty()) {
                str.substring(0 , str.length - 1)
            }else{
                null
            }
        }
    }

    /**
     * Casts the adapter data so the picker receives the current selection.
     */
    fun getBizRightList() : ArrayList<JobRight>? {
        return bizRightAdapter?.let { it.data as ArrayList<JobRight> }
    }

    fun getSystemRightList() : ArrayList<JobRight>? {
        return systemRightAdapter?.let { it.data as ArrayList<JobRight> }
    }

    // Joins the codes of the system rights with commas
    fun getSystemRightCodes() :String?{
        return systemRightAdapter?.let{
            val  str = StringBuilder()
            for (jobRight in it.data){
                str.append(jobRight.code).append(",")
            }
            if(it.data.isNotEmpty()) {
                str.substring(0, str.length - 1)
            }else{
                null
            }
        }
    }

    /**
     * Runs only in edit mode: it shows the name in the title and field, puts the cursor at the
     * end, relabels both add buttons and reveals the delete button.
     */
    fun fillJobData() {
        jobPermission?.let{data ->
            findViewById<TextView>(R.id.tv_title).text = data.name
            findViewById<EditText>(R.id.et_job_name).setText(data.name)
            findViewById<EditText>(R.id.et_job_name).setSelection(data.name.length)
            showSystemRights(data.sys_right)
            showBizRights(data.biz_right)
            findViewById<TextView>(R.id.tv_add_job_permission).text = resources.getString(R.string.modify)
            findViewById<TextView>(R.id.tv_add_system_permission).text = resources.getString(R.string.modify)
            findViewById<TextView>(R.id.tv_delete_job).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete_job).setOnClickListener(DeleteJobClickListener(data , this))
        }
    }

    /**
     * Business rights are checked before the name; system rights are optional and left out of the
     * form when none are chosen.
     */
    fun saveJob() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        val jobName = findViewById<EditText>(R.id.et_job_name).text.trim().toString()
        val systemRightCodes: String?= getSystemRightCodes()
        val bizRightCodes = getBizRightCodes()
        if(bizRightCodes == null || bizRightCodes.isEmpty()){
            showMessage(resources.getString(R.string.tips_choose_permissions), findViewById(R.id.tv_add_job_permission))
            return
        }
        if(jobName.isEmpty()){
            showMessage(resources.getString(R.string.tips_enter_job_name), findViewById(R.id.tv_add_job_permission))
            return
        }
        val formBody :  FormBody
        // run calls its block exactly once, which lets the val formBody be assigned inside it.
        FormBody.Builder().run {
            add("gartenId" , gartenId.toString())
            add("name" , jobName)
            systemRightCodes?.let {
                add("sysRights" , it)
            }
            jobPermission?.run {
                // Sent only when editing, so the server updates that job instead of creating one.
                add("kgRoleId" , this.id.toString())
            }
            add("bizRights" , bizRightCodes)
            formBody = build()

        }
        postJob(formBody)
    }

    override fun onCreate() {
        // Order matters: the extra must be read and the view model created before fillJobData uses
        // them.
        jobPermission = intent.getParcelableExtra("goods_info")
        viewModel = ViewModelProviders.of(this).get(GoodsSubmitViewModel::class.java)
        fillJobData()
    }

    override fun getLayout(): Int = R.layout.activity_create_job

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_create_job, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the finish item is handled here; other items fall through to the default handling.
        if (item?.itemId == R.id.menu_finish) {
            saveJob()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each adapter shows just the right's name per cell; a null list is passed on unchanged.
     */
    fun createRightAdapter(jobRightList : List<JobRight>?): BaseRecyclerAdapter<JobRight> =  object : BaseRecyclerAdapter<JobRight>(this, jobRightList) {
        override fun getItemLayoutId(viewType: Int): Int = R.layout.item_create_job_right
        override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: JobRight?) {
            holder?.getTextView(R.id.tv_job_name)?.text = data?.name
        }
    }

    public fun showBizRights(rightList : List<JobRight>?){
        bizRightAdapter = createRightAdapter(rightList)
        // Four rights per row.
        val layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.recycler).run {
            setLayoutManager(layoutManager)
            adapter = bizRightAdapter
        }
    }

    public fun showSystemRights(rightList : List<JobRight>?){
        systemRightAdapter = createRightAdapter(rightList)
        val layoutManager = GridLayoutManager(this , 4)
        findViewById<RecyclerView>(R.id.recyclerView).run {
            setLayoutManager(layoutManager)
            adapter = systemRightAdapter
        }
    }


    // jobPermission is null when a new job is being created
    fun postJob(formBody: FormBody) {
        // The flag is true when editing an existing job and false when creating one.
        viewModel.saveJob(formBody ,jobPermission != null).observe(this,object : Observer<Resource<BaseVO<Any>>> {
            override fun onChanged(t: Resource<BaseVO<Any>>) {
                when (t.status) {
                    LoadState.LOADING -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        showMessage(t.message,findViewById(R.id.tv_add_job_permission))
                    }
                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        if (t.data?.code == 0) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else{
                            showMessage(t.data?.msg,findViewById(R.id.tv_add_job_permission))
                        }
                    }
                }
            }
        })
    }

}
