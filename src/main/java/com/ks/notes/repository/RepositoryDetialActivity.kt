/*
 * Shows the shelves of one repository, with each shelf's quantity and money total. onCreate reads
 * the repository and garten ids from the launching intent and requests the shelf list through the
 * view model. A successful response both fills the list and decides whether the add-shelf menu
 * entry is visible. The reference to that entry is stored in onCreateOptionsMenu, and selecting it
 * opens the add-shelf screen for the same repository.
 */
package com.ks.notes.repository

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import app.viewmodel.RepoResViewModel
import app.state.LoadState
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.repository.data.RepoResData
import kotlinx.android.synthetic.main.activity_repository_detial.*
import java.text.DecimalFormat

class RepositoryDetialActivity : BaseActivity() {

    private var repositoryName: String? = null
    private var gartenId: Int = 0
    private var repositoryId: Int = 0
    private var editMenuItem: MenuItem? = null
    private lateinit var viewModel: RepoResViewModel

    fun loadRepositoryDetail() {
        viewModel.fetchRepoResList(gartenId, repositoryId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = it.data
                    // A code of 0 means success. The visibility assignment is skipped while
                    // editMenuItem is still null, which is the case if the menu has not been
                    // created yet.
                    if (vo != null && vo.code == 0) {
                        // The menu entry is shown only when the update permission is granted
                        editMenuItem?.isVisible =  vo.operation != null && vo.operation.contains("u")
                        displayShelves(vo.data)
                    } else {
                        showMessage(vo?.msg, linearLayout)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, linearLayout)
                }
            }
        })
    }

    override fun onCreate() {
        // Both ids fall back to 0 when their extra is absent, and that 0 is then passed to the
        // request.
        repositoryId = intent.getIntExtra("repository_id", 0)
        repositoryName = intent.getStringExtra("repository_name")
        gartenId = intent.getIntExtra("garten_id", 0)
        viewModel = ViewModelProviders.of(this).get(RepoResViewModel::class.java)
        tv_title.text = repositoryName
        loadRepositoryDetail()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.repository_detail, menu)
        // Stored so that loadRepositoryDetail can show or hide this entry once the response
        // arrives.
        editMenuItem = menu?.findItem(R.id.addShelf)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            R.id.addShelf -> {
                val intent = Intent(this, AddShelfActivity::class.java)
                // Only the repository name and id are passed to the add-shelf screen; the garten
                // id is not.
                intent.putExtra("repository_name", repositoryName)
                intent.putExtra("repository_id", repositoryId)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun displayShelves(data: List<RepoResData>?) {
        // Each successful load builds a new adapter directly over the returned list, which is
        // passed to the base adapter as received, including when it is null.
        val adapter = object : BaseRecyclerAdapter<RepoResData>(this, data) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_repository
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: RepoResData?) {
                holder?.let {
                    data?.let {
                        holder.getTextView(R.id.tv_shelf_name).text = it.name
                        holder.getTextView(R.id.tv_count).text = it.total_quantity.toString()

                        // Example: total_money of 1234.5 is converted to Float and formatted as
                        // "1,234.50", with grouping commas and exactly two decimals.
                        val money = DecimalFormat("#,###.00").format(it.total_money.toFloat())
                        // The finished text reads "¥ 1,234.50". The span covers index 0 to 1, so
                        // only the sign is drawn, at 80% of the normal text size.
                        val builder = SpannableStringBuilder()
                                .append("¥").append(" ")
                                .append(money)
                        // Shrinks the currency sign
                        builder.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        holder.getTextView(R.id.tv_shelf_res).text = builder
                    }
                }
            }
        }

        // Draws the line_divider drawable between the vertically stacked shelf rows.
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.line_divider))
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = adapter
    }

    override fun getLayout(): Int {
        return R.layout.activity_repository_detial
    }
}
