package app.garten

import androidx.lifecycle.ViewModelProviders
import app.data.viewmodel.ApplyTaskViewModel
import app.util.PreferenceHelper
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.main.data.TaskData

/**
 * Task lists of one task type by tab. A subclass fills taskData and queryParams["code"], then
 * calls super.onCreate(); the first tab's selection loads page 1 through refreshList.
 */
abstract class ApprovalBaseActivity<T> : BaseActivity() {

    var taskData: TaskData? = null
    val queryParams: HashMap<String, String> = HashMap()
    var pageIndex = 1
    var adapter: BaseRecyclerAdapter<T>? = null
    lateinit var viewModel: ApplyTaskViewModel

    abstract fun getTabTitles(): Array<String>

    abstract fun refreshList(isLoadMore: Boolean)

    override fun getLayout(): Int = R.layout.activity_approval_base

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(ApplyTaskViewModel::class.java)
        queryParams["gartenId"] = PreferenceHelper.getInt("garten_id").toString()
        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            // The tab position plus one is the "status" of the query; a new tab starts at page 1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                queryParams["status"] = (tab?.position?.plus(1)).toString()
                pageIndex = 1
                refreshList(false)
            }
        })
        for (title in getTabTitles()) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
    }
}
