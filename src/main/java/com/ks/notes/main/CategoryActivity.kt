/*
 * Lists the categories of one garten and lets the user add, rename and delete them. onCreate reads
 * the garten id from preferences, then calls loadCategories, which builds a new adapter when the
 * load succeeds. The add menu item and a row tap both show the input panel; they differ only in
 * whether categoryId is cleared or set to the row's id. Loading, saving and deleting all follow
 * one pattern: observe the view model's LiveData, show progress while LOADING, and treat a
 * response code of 0 as success. A successful save or delete also posts an event on the default
 * EventBus.
 */
package com.ks.notes.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.viewmodel.CategoryViewModel
import app.state.LoadState
import app.util.PreferenceHelper

import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.data.Category
import com.ks.notes.widget.SwipeItemLayout

import kotlinx.android.synthetic.main.activity_category.*

import org.greenrobot.eventbus.EventBus

class CategoryActivity : BaseActivity() {

    /**
     * Assigned in onCreate; every load, save and delete goes through it, so none of them may run
     * before onCreate.
     */
    lateinit var viewModel: CategoryViewModel
    /**
     * Read once in onCreate from the "garten_id" preference, then passed to every load and save.
     */
    var gartenId: Int = 0
    /**
     * Null until a row is tapped, and again once the add item is chosen; the next submit renames
     * the category of this id, or adds one while it is null.
     */
    var categoryId:String? = null
    /**
     * Replaced by a new adapter on each successful load, so the row click listener and
     * deleteCategory always act on the most recently bound list.
     */
    var adapter: BaseRecyclerAdapter<Category>? = null

    override fun getLayout(): Int {
        return R.layout.activity_category
    }

    override fun onCreate() {
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        gartenId = PreferenceHelper.getInt("garten_id")

        loadCategories()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_notes_fragment, menu)
        // The add item is made visible explicitly here; returning true makes the menu show.
        menu?.findItem(R.id.add)?.isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == R.id.add) {
            // Clearing the id makes the next submit an add, even if a row was tapped earlier.
            categoryId = null
            linearLayout.visibility = View.VISIBLE
            et_category_name.showSoftKeyboard()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Whitespace-only input trims to empty and is ignored, leaving the panel open. Otherwise the
     * panel is hidden before the request is sent, and categoryId goes along unchanged: null for an
     * add, or a row's id for a rename.
     */
    fun submitCategory(view:View) {
        val categoryName = et_category_name.text.trim().toString()
        if (categoryName.isEmpty()) {
            return
        }
        linearLayout.visibility = View.GONE
        et_category_name.hideSoftKeyboard()
        viewModel.saveCategory(gartenId, categoryName, categoryId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    // Code 0 means success; any other code shows the response's msg, anchored on
                    // the list.
                    if (data?.code == 0) {
                        EventBus.getDefault().post(MainActivity())
                        // The whole list is reloaded, so the result of an add or a rename is shown
                        // as the server returns it.
                        loadCategories()
                    } else {
                        showMessage(data?.msg, recyclerView)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, recyclerView)
                }
            }
        })
    }

    private fun loadCategories() {
        viewModel.loadCategories(gartenId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data?.code == 0) {
                        // data.data may be null, and it is handed to the adapter as is.
                        bindCategories(data.data)
                    } else {
                        showMessage(data?.msg, recyclerView)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, recyclerView)
                }
            }
        })
    }

    private fun bindCategories(categories: List<Category>?) {
        // Each call builds a new adapter over the given list; bindData gives each row's delete
        // view that row's position and id, which it passes on to the confirmation dialog.
        adapter = object : BaseRecyclerAdapter<Category>(this, categories) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_category
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: Category?) {
                holder?.let {
                    if (data != null) {
                        holder.getTextView(R.id.tv_name).text = data.name
                        holder.getTextView(R.id.delete).setOnClickListener {
                            showDeleteDialog(position, data.id)
                        }
                    }
                }
            }
        }

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // The tapped category is looked up by position in the adapter's current data, so
                // its id and name fill the panel for a rename.
                val category = adapter?.data?.get(position)
                categoryId = category?.id
                linearLayout.visibility = View.VISIBLE
                et_category_name.setText(category?.name)
                et_category_name.showSoftKeyboard()
            }
        })
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.adapter = adapter
    }

    /**
     * Unlike a save, a successful delete removes only the row at position from the adapter instead
     * of reloading. That position is the one captured when the row was bound.
     */
    private fun deleteCategory(position:Int, id: String) {
        viewModel.deleteCategory(id).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val data = it.data
                    if (data?.code == 0) {
                        adapter?.delete(position)
                        EventBus.getDefault().post(MainActivity())
                    } else {
                        showMessage(data?.msg, recyclerView)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showMessage(it.message, recyclerView)
                }
            }
        })
    }

    /**
     * Touching outside the dialog does not close it; only the positive button starts the delete,
     * and the negative button just dismisses the dialog.
     */
    private fun showDeleteDialog(position:Int, id:String) {
        val dialog = AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.notice))
                .setMessage(resources.getString(R.string.delete_category_message))
                .setNegativeButton(resources.getString(R.string.cancel), DismissListener.DISMISS_LISTENER)
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    deleteCategory(position, id)
                }.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * A single shared instance in the companion serves every dialog's negative button, since
     * dismissing needs no state of its own.
     */
    class DismissListener : DialogInterface.OnClickListener {
        companion object {
            val DISMISS_LISTENER = DismissListener()
        }
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
