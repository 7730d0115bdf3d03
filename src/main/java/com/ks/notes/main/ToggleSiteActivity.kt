/*
 * Lets the user pick a repository by first choosing a site tab and then a repository listed under
 * it. onCreate reads the stored repository's record on the disk executor. Back on the main thread,
 * it builds the site tabs with that record's site preselected. Both the initial build and tab
 * clicks call loadRepositoriesBySite, which queries by site and the stored garten id off the main
 * thread and hands the rows to showRepositories. Picking a repository returns its id under
 * "repository_id" with RESULT_OK and closes the screen.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.util.PreferenceHelper

import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.RepoAndShelfData

class ToggleSiteActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.toggle_site_layout
    }

    override fun onCreate() {

        // The database is read on the diskIO executor, and views are touched only inside the
        // mainThread callback.
        AppExecutors.instance.diskIO().execute {
            // A null result means there is no record for the stored id; in that case no tabs or
            // repositories are shown.
            val data = AppDatabase.getInstance(this).getRepoAndShelfDao()
                    .loadByRepoId(PreferenceHelper.getInt("repository_id"))
            AppExecutors.instance.mainThread().execute {
                if(null != data) {
                    showSiteTabs(data.site)
                }

            }
        }

        // Kept so that showRepositories can highlight the repository already in use.
        repositoryId = PreferenceHelper.getInt("repository_id")

    }

    private fun loadRepositoriesBySite(site : String ) {
        AppExecutors.instance.diskIO().execute {

            val shelfDao = AppDatabase.getInstance(this).getRepoAndShelfDao()
            val gartenId = PreferenceHelper.getInt("garten_id")
            // Both filters apply: only rows matching the given site and the stored garten id come
            // back.
            var list = shelfDao.loadBySite(site, gartenId)

            AppExecutors.instance.mainThread().execute {
                showRepositories(list)
            }
        }
    }

    /**
     * Tab models shared with the tab adapter; the click handler flips their checked flags in
     * place.
     */
    val categories = ArrayList<Category>()
    private fun showSiteTabs(site: String) {
        // The two arrays are read in parallel: the display name and the key at the same index form
        // one tab. For that reason site_key needs at least as many entries as sites.
        val items = resources.getStringArray(R.array.sites)
        val itemIds = resources.getStringArray(R.array.site_key)
        items.forEach { siteName ->
            val index = items.indexOf(siteName)
            val siteId = itemIds[index]
            // A tab starts checked only when its key equals the site of the stored record. For
            // example, if that site is the second key, only the second tab is highlighted.
            val checked = itemIds[index] == site
            val category = Category(siteId, siteName, checked)
            categories.add(category)
        }

        // Checked tabs show the check image and the checked background colour; the others hide the
        // image and use white.
        val adapter = object : BaseRecyclerAdapter<Category>(this, categories) {
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Category?) {
                if (null != data && holder != null) {
                    val imageView = holder.getImageView(R.id.imageCheck)
                    imageView?.visibility = if( data.isChecked) View.VISIBLE else View.GONE
                    val textView = holder.getTextView(R.id.tv_title)
                    textView.text = data.name
                    if (data.isChecked) {
                        holder.itemView.setBackgroundColor(resources.getColor(R.color.site_checked_bg))
                    } else {
                        holder.itemView.setBackgroundColor(resources.getColor(R.color.white))
                    }
                }
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.stie_item_layout
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                var list = adapter.data
                var currItem = list.get(position)
                // Loads the clicked site's repositories, then leaves only the clicked tab checked
                // before rebinding all tabs.
                loadRepositoriesBySite(currItem.id)
                list.forEach { site ->
                    site.isChecked = site.id == currItem.id
                }
                adapter.notifyDataSetChanged()
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerTab)
        recyclerView.adapter = adapter
        // Fills the repository list for the preselected site without waiting for a click.
        loadRepositoriesBySite(site)

    }


    /**
     * 当前仓库id
     */
    private var repositoryId:Int=0
    private fun showRepositories(list:List<RepoAndShelfData>) {
        // A new adapter is built for each list and replaces the one currently on the recycler
        // view.
        val adapter = object:BaseRecyclerAdapter<RepoAndShelfData>(this,list) {
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: RepoAndShelfData?) {
                val textView = holder?.getTextView(R.id.textView)
                if( null !=data && data.id == repositoryId){//如果是浏览过的仓库id
                    textView?.setTextColor(resources.getColor(R.color.app_green))
                }else {
                    textView?.setTextColor(resources.getColor(R.color.color_85))
                }
                textView?.text = data?.name
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.repository_item_layout
            }
        }
        // The chosen id goes back to the caller in the result intent, and this activity finishes
        // right after.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                var list = adapter.data
                var repo = list.get(position)
                val intent = Intent()
                intent.putExtra("repository_id", repo.id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Draws the recycler_line drawable between vertically stacked rows.
        val  dividerItemDecoration =  DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(
            resources.getDrawable(R.drawable.recycler_line)
        );
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration);

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }
}
