/*
 * Bottom-sheet picker that lets the user choose a Left entry and one of its Repo entries in two
 * linked wheels. Construction inflates the layout, wires the buttons and wheels, then asks the
 * supplied view model for the department list, choosing the load call by the view model's runtime
 * type. A successful load fills the Left wheel and the first Left's repos. Wheel scrolling and the
 * load both write the shared selectedLeft/selectedRepo pair. The confirm button hands that pair to
 * whatever listener was registered through setOnConfirmListener.
 */
package app.garten

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.data.viewmodel.DepartmentViewModel
import app.data.viewmodel.GoodsViewModel
import app.state.LoadState
import app.ui.picker.ListDataSource
import app.viewmodel.ScheduleViewModel
import app.util.PreferenceHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.Resource
import com.ks.notes.main.data.DepartmentVO
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo

/**
 * 园区仓库选择对话框
 */
class GartenDialog(
    private val activity: BaseActivity,
    private val viewModel: ViewModel
) : BottomSheetDialog(activity, R.style.dialog) {

    /**
     * Shared state written by both wheel listeners and by dispatchResource, and read by the
     * confirm button; a new load or a new Left choice resets it.
     */
    private var selectedLeft: Left? = null
    private var selectedRepo: Repo? = null
    /**
     * Stays null until setOnConfirmListener is called; confirm then only dismisses the dialog.
     */
    private var confirmListener: LeftRepoCallback? = null

    /**
     * setContentView must run first: every later findViewById here uses !! and throws if the view
     * is missing from the inflated layout.
     */
    init {
        setContentView(R.layout.dialog_garten_repo)
        setupViews()
        observeData()
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title)!!.text = title
    }

    private fun setupViews() {
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm)!!.setOnClickListener {
            // The dialog is dismissed first, then the current pair, once both are set, is handed to
            // the listener.
            dismiss()
            selectedLeft?.let { left -> selectedRepo?.let { repo -> confirmListener?.onLeftRepoPicked(left, repo) } }
        }
        // Non-cyclic wheels stop at their first and last entries instead of wrapping around.
        findViewById<WheelView>(R.id.wv_garten)!!.setCyclic(false)
        findViewById<WheelView>(R.id.wv_repo)!!.setCyclic(false)
        // Picking a garden swaps the repo wheel's data and resets the repo to that garden's first
        // entry, or none, so the pair stays consistent.
        findViewById<WheelView>(R.id.wv_garten)!!.setOnItemSelectedListener(OnItemSelectedListener { index ->
            selectedLeft = findViewById<WheelView>(R.id.wv_garten)!!.adapter.getItem(index) as Left
            selectedLeft?.let { left ->
                findViewById<WheelView>(R.id.wv_repo)!!.adapter = ListDataSource(left.repo)
                selectedRepo = left.repo.firstOrNull()
            }
        })
        findViewById<WheelView>(R.id.wv_repo)!!.setOnItemSelectedListener(OnItemSelectedListener { index ->
            selectedRepo = findViewById<WheelView>(R.id.wv_repo)!!.adapter.getItem(index) as Repo
        })
    }

    fun setOnConfirmListener(listener: LeftRepoCallback) {
        confirmListener = listener
    }

    private fun observeData() {
        // Both ids are read from preferences, but only the DepartmentViewModel branch passes them
        // on.
        val gartenId = PreferenceHelper.getInt("garten_id")
        val repositoryId = PreferenceHelper.getInt("repository_id")

        // 根据viewModel类型调用不同的方法
        if (viewModel is DepartmentViewModel) {
            // Observing with the activity as lifecycle owner stops updates once the activity is
            // destroyed.
            viewModel.loadDepartment(gartenId, repositoryId)
                .observe(activity, Observer { this.dispatchResource(it) })
        } else if (viewModel is ScheduleViewModel) {
            viewModel.loadDepartments()
                .observe(activity, Observer { this.dispatchResource(it) })
        } else if (viewModel is GoodsViewModel) {
            viewModel.loadDepartment().observe(activity, Observer { this.dispatchResource(it) })
        }
    }

    /**
     * Maps each load state to the UI. LOADING shows the progress bar. ERROR hides it and toasts
     * the message. SUCCESS hides it and fills the wheels only when the payload's code is 0.
     */
    private fun dispatchResource(resource: Resource<DepartmentVO>) {
        when (resource.status) {
            LoadState.LOADING -> findViewById<ProgressBar>(R.id.progressBar)!!.visibility =
                View.VISIBLE
            LoadState.ERROR -> {
                findViewById<ProgressBar>(R.id.progressBar)!!.setVisibility(View.GONE)
                Toast.makeText(activity, resource.message, Toast.LENGTH_SHORT).show()
            }
            LoadState.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progressBar)!!.setVisibility(View.GONE)
                val vo = resource.data
                // A null payload or a nonzero code counts as failure; for example, code 1 leaves
                // the wheels and the current selection untouched and only toasts msg.
                if (vo != null && vo.code == 0) {
                    val data: List<Left> = vo.data
                    findViewById<WheelView>(R.id.wv_garten)!!.adapter = ListDataSource(data)
                    // The repo wheel starts with the first Left's repos; with no Left at all it
                    // gets an empty list and shows nothing.
                    findViewById<WheelView>(R.id.wv_repo)!!.adapter = ListDataSource(
                        data.firstOrNull()?.repo ?: emptyList()
                    )
                    // Defaults to the first garden and its first repo, so confirm works without
                    // scrolling; with no garden or no repo nothing is picked.
                    selectedLeft = data.firstOrNull()
                    selectedRepo = selectedLeft?.repo?.firstOrNull()
                } else {
                    Toast.makeText(activity, vo?.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
