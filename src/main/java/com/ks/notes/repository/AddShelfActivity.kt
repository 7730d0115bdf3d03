/*
 * Screen for editing one repository: it shows the repository name for renaming and lists its
 * shelves, each with per-layer drawer counts. onCreate reads the repository id and name from the
 * intent and loads the detail, which is passed to onShelvesChanged; that builds an adapter whose
 * rows draw their layers through onRenderLayers. Adding, removing or deleting a shelf, and
 * changing a layer's drawer count, each go through RepoViewModel. When the reply code is 0, each
 * of these reloads the detail, so the list is rebuilt from the server's data. A successful rename
 * returns to MainActivity instead.
 */
package com.ks.notes.repository

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.garten.MainFragment
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.RepoViewModel

import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.main.MainActivity
import com.ks.notes.repository.data.Shelve
import com.ks.notes.repository.data.ShelveLayer

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus

class AddShelfActivity :  BaseActivity(){

    /**
     * Name taken from the intent extra; the save action compares the trimmed field text against it
     * to skip unchanged renames.
     */
    private var repoName :String? = null
    /**
     * Repository id from the intent, or 0 when the extra is absent; used by the detail load, shelf
     * add, shelf delete and rename requests.
     */
    private var repoId:Int = 0
    /**
     * Set in onCreate; every request method uses it, so none may run before onCreate.
     */
    private lateinit var viewModel:RepoViewModel



    /**
     * Deletes a shelf by repository and shelf id, observing the returned LiveData against this
     * activity's lifecycle; each emission toggles the progress bar, and a code of 0 reloads the
     * detail.
     */
    fun deleteShelfFromRepo(shelfId:Int){

        viewModel.deleteShelf(repoId, shelfId).observe(this, Observer {

            when(it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                }
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // A reply code of 0 counts as success; when it.data is null the safe call
                    // yields null, so the else branch runs with a null message.
                    if(it.data?.code == 0){
                        loadRepoDetail()
                    }else showMessage(it.data?.msg,findViewById(R.id.text))



                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.et_repository_name))
                }





            }

        })



    }






    /**
     * Asks for confirmation before deleting; Cancel uses the shared DismissOnClickListener,
     * Confirm calls deleteShelfFromRepo, and a tap outside also dismisses.
     */
    fun showDeleteShelfDialog(shelfId:Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.delete_shelf_title))
        builder.setMessage(resources.getString(R.string.delete_shelf_message))
        builder.setNegativeButton(resources.getString(R.string.cancel), DismissOnClickListener)
        builder.setPositiveButton(resources.getString(R.string.confirm), DialogInterface.OnClickListener() { dialog, _ -> deleteShelfFromRepo(shelfId) })
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }



    /**
     * Adds a shelf with a form body that carries only the repository id; success reloads the
     * detail so the new shelf appears.
     */
    fun submitNewShelf(){

        val builder = FormBody.Builder()
        builder.add("repoId", repoId.toString())
        val body = builder.build()

        viewModel.addShelf(body).observe(this, Observer {

            when(it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(it.data?.code == 0){
                        loadRepoDetail()
                    }else showMessage(it.data?.msg,findViewById(R.id.tv_add_shelf))



                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.tv_add_shelf))
                }





            }

        })

    }



    /**
     * Fetches the repository and hands its shelf list to onShelvesChanged; every successful shelf
     * or layer change comes back here to refresh the list.
     */
    fun loadRepoDetail(){





        viewModel.loadRepoDetail(repoId).observe(this, Observer {

            when(it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                }
                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(it.data?.code == 0){



                       onShelvesChanged(it.data.data.shelf)





                    }else showMessage(it.data?.msg,findViewById(R.id.text))



                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.et_repository_name))
                }





            }

        })


    }





    override fun getLayout(): Int {
        return R.layout.activity_add_shelf
    }


    /**
     * The extras are read first because loadRepoDetail and the add button both use repoId, and the
     * view model is created before the first load.
     */
    override fun onCreate() {

        repoName = intent.getStringExtra("repository_name")
        repoId = intent.getIntExtra("repository_id", 0)

        viewModel = ViewModelProviders.of(this).get(RepoViewModel::class.java)
        // Prefilled with the intent name so an untouched field matches repoName at save time.
        findViewById<EditText>(R.id.et_repository_name).setText(repoName)
        loadRepoDetail()

        findViewById<TextView>(R.id.tv_add_shelf).setOnClickListener {
            submitNewShelf()
        }











    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rename, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Trimmed text is compared with the loaded name; for example, with a name of Shelf A,
        // typing " Shelf A " counts as unchanged and only a Snackbar appears.
        if (item?.itemId == R.id.item_save) {
            val newName = findViewById<EditText>(R.id.et_repository_name).text.trim().toString()
            if (TextUtils.equals(newName, repoName)) {
                Snackbar.make(findViewById(R.id.et_repository_name), resources.getString(R.string.repository_name_unchanged), Snackbar.LENGTH_SHORT).show()
            } else {
                // The rename form carries the garten id from preferences along with repoId and the
                // new name.
                val gartenId = PreferenceHelper.getInt("garten_id")
                val builder = FormBody.Builder()
                builder.add("gartenId", gartenId.toString())
                builder.add("repoId", repoId.toString())
                builder.add("name", newName)
                val body = builder.build()
                updateRepoName(body)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }




    /**
     * Removes a shelf by its id alone, straight from the row's remove button; deleteShelfFromRepo
     * also sends repoId and is reached through the confirmation dialog.
     */
    fun removeShelf(shelfId:Int) {
        val builder = FormBody.Builder()
        builder.add("shelfId", shelfId.toString())
        val body = builder.build()
        viewModel.removeShelf(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                }

                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(it.data?.code == 0){

                        loadRepoDetail()



                    }else showMessage(it.data?.msg,findViewById(R.id.text))
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.et_repository_name))
                }
            }
        })
    }


    /**
     * Sends the new drawer count for one layer; success reloads the detail, which rebuilds every
     * row so the displayed counts come from the server.
     */
    fun saveLayerCount(layerId: Int, count: Int){

        viewModel.setDrawers(layerId, count).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                }

                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(it.data?.code == 0){

                       loadRepoDetail()



                    }else showMessage(it.data?.msg,findViewById(R.id.text))
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.et_repository_name))
                }
            }
        })


    }


    /**
     * Unlike the other requests, success here does not reload this screen.
     */
    fun updateRepoName(body: FormBody) {

        viewModel.updateRepo(body).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                }

                LoadState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if(it.data?.code == 0){

                        // Posts a new MainFragment instance on the default EventBus, then starts
                        // MainActivity.
                        EventBus.getDefault().post(MainFragment())
                        startActivity(Intent(this, MainActivity::class.java))



                    }else showMessage(it.data?.msg,findViewById(R.id.text))
                }
                LoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message,findViewById(R.id.et_repository_name))
                }
            }
        })
    }




    /**
     * Builds a fresh adapter for each shelf list instead of updating the existing one, so every
     * reload rebinds all rows; each row shows the shelf name, its layers, a popup menu and a
     * remove button.
     */
    fun onShelvesChanged(shelves:List<Shelve>){
        val adapter = object : BaseRecyclerAdapter<Shelve>(this@AddShelfActivity, shelves) {
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, shelve: Shelve?) {
                if (holder != null && shelve != null) {
                    holder.getTextView(R.id.tv_shelf_name).text = shelve.name
                    val layout:LinearLayout = holder.getView(R.id.layout_shelves)
                    // A reused row still holds the layers it was bound to before.
                    layout.removeAllViews()
                    onRenderLayers(layout, shelve.layer)


                    holder.getImageView(R.id.iv_more).setOnClickListener {
                        onShelfMenuRequested(shelve,holder.getImageView(R.id.iv_more))
                    }

                    holder.getTextView(R.id.tv_remove).setOnClickListener {
                        removeShelf(shelve.id)
                    }

                }
            }

            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_shelf
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }




    /**
     * The popup sends edit to handleShelfChosen and delete to the confirmation dialog; returning
     * true marks the click as handled, and other items return false.
     */
    fun onShelfMenuRequested(shelve: Shelve, view: ImageView) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_layers, popup.menu)
        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener() {menuItem ->
            when (menuItem?.itemId ) {


                R.id.menu_item_edit -> {
                   handleShelfChosen(shelve)
                    return@OnMenuItemClickListener true
                }

                R.id.menu_item_item -> {
                    showDeleteShelfDialog(shelve.id)
                    return@OnMenuItemClickListener true
                }

                else -> return@OnMenuItemClickListener false
            }
        })
        popup.show()
    }



    /**
     * Inflates one row per layer without attaching it, then adds it; with a null layout the rows
     * are built but never added.
     */
    fun onRenderLayers(layout: LinearLayout?,layers:List<ShelveLayer>){


        layers.forEach { shelveLayer ->
            val layerRow = LayoutInflater.from(this).inflate(R.layout.item_layers, layout, false)
            // The label is the layer_format string filled with the layer code; the second format
            // call passes no arguments.
            val layerText = resources.getString(R.string.layer_format, shelveLayer.code)
            val layerName = String.format(layerText, *arrayOfNulls<Int>(0))
            val layerCountView = layerRow.findViewById<TextView>(R.id.tv_layer_count)
            val layerNameView = layerRow.findViewById<TextView>(R.id.tv_layer_name)
            layerNameView.text = layerName
            // Drawer count shared by the increment and decrement buttons
            var count = shelveLayer.drawer

            layerCountView.text = shelveLayer.drawer.toString()

            layerRow.findViewById<TextView>(R.id.tv_layer_increment).setOnClickListener {
               // The count lives only in this row's closure, starting from the layer's drawer
               // value; it rises before the request, and the shown number changes only when the
               // reload rebinds the row.
               count++
                saveLayerCount(shelveLayer.id, count)


            }



            layerRow.findViewById<TextView>(R.id.tv_layer_decrement).setOnClickListener {
                // The drawer count never drops below 1: at 3 a tap sends 2, and at 1 nothing is
                // sent.
                if (count > 1) {
                    count--
                    saveLayerCount(shelveLayer.id, count)
                }

            }


            layout?.addView(layerRow)




        }



    }





    fun handleShelfChosen(shelve: Shelve) {

    }

}
