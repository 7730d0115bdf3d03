/*
 * Shows a bottom-sheet picker with three linked wheels (repo, layer and drawer), filled from the
 * repo detail fetched for the id saved under "repository_id". The init block inflates the layout,
 * gets the view model from the activity, wires the wheels and buttons, then starts the load. A
 * successful load selects the first entry at each level. Turning a wheel refills every wheel below
 * it and updates the repoDetail, layer and drawer fields. Confirm hands those three fields, any of
 * which may be null, to the listener set through setOnSelectedListener.
 */
package app.checking

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.contrarywind.view.WheelView
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.Layer
import com.ks.notes.repository.data.RepoDetailData
import com.ks.notes.repository.data.RepoDetailVO
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.RepoDetailViewModel
import app.ui.picker.ListDataSource
import com.contrarywind.listener.OnItemSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 货位选择对话框
 */
class AddressPickerDialog(private val activity: BaseActivity, themeResId: Int) :
    BottomSheetDialog(activity, themeResId) {
    /**
     * Assigned in init from ViewModelProviders.of(activity), so the dialog gets the instance
     * scoped to the host activity.
     */
    private val viewModel: RepoDetailViewModel
    /**
     * These three fields hold the current pick at each level; a level whose list is empty leaves
     * its field null.
     */
    private var repoDetail: RepoDetailData? = null
    private var layer: Layer? = null
    private var drawer: Drawer? = null
    private var listener: AddressSelectListener? = null
    /**
     * Must run after setContentView, since every findViewById here reads the inflated
     * dialog_address_choose layout.
     */
    fun setupViews() {
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            // The sheet is dismissed before the callback, which gets the fields as they stand; for
            // example, a repo with no layers yields layer and drawer as null.
            dismiss()
            if (listener != null) {
                listener!!.onAddressSelected(repoDetail, layer, drawer)
            }
        }
        findViewById<WheelView>(R.id.wv_province)!!.setCyclic(false)
        findViewById<WheelView>(R.id.wv_city)!!.setCyclic(false)
        findViewById<WheelView>(R.id.wv_district)!!.setCyclic(false)
        findViewById<WheelView>(R.id.wv_province)!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Picking a repo refills the layer wheel with that repo's layers and the drawer
                // wheel with its first layer's drawers, both shown from their first item.
                val selectedRepoDetail = findViewById<WheelView>(R.id.wv_province)!!.adapter?.getItem(index) as RepoDetailData
                findViewById<WheelView>(R.id.wv_city)!!.setAdapter(ListDataSource(selectedRepoDetail.layer))
                repoDetail = selectedRepoDetail
                // For a repo with no layers, getOrNull gives null, so the drawer wheel gets an
                // empty list through orEmpty and drawer ends null.
                layer = selectedRepoDetail.layer.getOrNull(0)
                findViewById<WheelView>(R.id.wv_district)!!.setAdapter(ListDataSource(layer?.drawer.orEmpty()))
                drawer = layer?.drawer?.getOrNull(0)
            }
        })
        findViewById<WheelView>(R.id.wv_city)!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Picking a layer refills the drawer wheel with that layer's drawers, shown from
                // the first.
                val selectedLayer = findViewById<WheelView>(R.id.wv_city)!!.adapter?.getItem(index) as Layer
                findViewById<WheelView>(R.id.wv_district)!!.setAdapter(ListDataSource(selectedLayer.drawer))
                layer = selectedLayer
                drawer = selectedLayer.drawer.getOrNull(0)
            }
        })
        findViewById<WheelView>(R.id.wv_district)!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Only drawer changes here; repo and layer keep what the upper wheels set.
                drawer = findViewById<WheelView>(R.id.wv_district)!!.adapter?.getItem(index) as Drawer
            }
        })
    }

    /**
     * 获取货位
     */
    private fun loadRepoDetail() {
        val repoId = PreferenceHelper.getInt("repository_id")
        // The activity is the lifecycle owner, so results keep arriving while the activity lives,
        // even after this dialog is dismissed.
        viewModel.fetchRepoDetail(repoId).observe(activity,
            Observer<Resource<RepoDetailVO>> { result: Resource<RepoDetailVO>? ->
                when (result!!.status) {
                    LoadState.LOADING -> {
                        findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE
                    }
                    LoadState.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                        showSnackbar(result.message)
                    }
                    LoadState.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                        val data = result.data
                        // A body with a nonzero code counts as failure, and its msg is shown
                        // instead of filling the wheels.
                        if (data != null && data.code == 0) {
                            val repoData = data.data
                            // The first repo, its first layer and its first drawer start out
                            // selected. An empty list leaves its wheel empty and its field null.
                            findViewById<WheelView>(R.id.wv_province)!!.setAdapter(ListDataSource(repoData))
                            findViewById<WheelView>(R.id.wv_city)!!.setAdapter(
                                ListDataSource(
                                    repoData.getOrNull(0)?.layer.orEmpty()
                                )
                            )
                            findViewById<WheelView>(R.id.wv_district)!!.setAdapter(
                                ListDataSource(
                                    repoData.getOrNull(0)?.layer?.getOrNull(0)?.drawer.orEmpty()
                                )
                            )
                            // Example: with repos [A, B], where A has layers [L1] and L1 has no
                            // drawers, the fields become A, L1 and null.
                            repoDetail = repoData.getOrNull(0)
                            layer = repoData.getOrNull(0)?.layer?.getOrNull(0)
                            drawer = repoData.getOrNull(0)?.layer?.getOrNull(0)?.drawer?.getOrNull(0)
                        } else {
                            showSnackbar(data?.msg)
                        }
                    }
                }
            })
    }

    fun setOnSelectedListener(listener: AddressSelectListener) {
        this.listener = listener
    }

    /**
     * 错误提示
     */
    private fun showSnackbar(message: String?) {
        // Anchored to the cancel button's view; a null message shows nothing.
        if (message != null) Snackbar.make(findViewById(R.id.tv_cancel)!!, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Kotlin runs initializers and init blocks top to bottom, so this block stays below the
     * fields; placed above them, their null initializers would run later and could wipe a
     * selection set by a result delivered at once.
     */
    init {
        setContentView(R.layout.dialog_address_choose)
        viewModel = ViewModelProviders.of(activity).get(RepoDetailViewModel::class.java)
        setupViews()
        loadRepoDetail()
    }
}
