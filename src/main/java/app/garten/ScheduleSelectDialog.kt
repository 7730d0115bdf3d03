/*
 * Sets up two wheels when the dialog is built. Choosing a department in wv_garten fills wv_repo
 * with that department's repositories and preselects the first one, and turning wv_repo replaces
 * selectedRepo. Data comes from whichever of three view model types was passed, and any other type
 * leaves the dialog empty. On success the whole reply is kept in schedule and department 0 is
 * picked at once, so confirming without touching the wheels reports the first department's first
 * repository. Confirm reports to the left or the right listener according to isLeft.
 */
package app.garten

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.data.viewmodel.GoodsCartViewModel
import app.data.viewmodel.GoodsViewModel
import app.state.LoadState
import app.ui.picker.ListDataSource
import app.util.PreferenceHelper
import app.viewmodel.ScheduleViewModel
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.Resource
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.Repo
import com.ks.notes.main.data.Right
import com.ks.notes.main.data.ScheduleRepoData
import com.ks.notes.main.data.ScheduleRepoVO

/**
 * 调拨仓库选择对话框: picks a department and one of its repositories, among the sources (isLeft)
 * or the destinations that the schedule endpoint gives, loaded through the passed view model.
 */
class ScheduleSelectDialog(
    private val activity: BaseActivity,
    private val viewModel: ViewModel,
    private val isLeft: Boolean
) : BottomSheetDialog(activity, R.style.dialog) {

    /**
     * Null until the first successful reply, and pickDepartment does nothing while it is null.
     */
    private var schedule: ScheduleRepoData? = null
    /**
     * Only the one of selectedLeft and selectedRight that matches isLeft is ever set.
     */
    private var selectedLeft: Left? = null
    private var selectedRight: Right? = null
    private var selectedRepo: Repo? = null
    private var leftListener: LeftRepoListener? = null
    private var rightListener: RightRepoCallback? = null

    init {
        setContentView(R.layout.dialog_garten_repo)
        findViewById<TextView>(R.id.tv_title)!!.setText(if (isLeft) R.string.label_select_repo else R.string.label_select_out_repo)
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm)!!.setOnClickListener {
            // The dialog closes on confirm whether or not anything is reported.
            dismiss()
            // Nothing is handed on until a repository is picked.
            if (selectedRepo != null) {
                if (isLeft) leftListener?.onLeftRepoPicked(selectedLeft, selectedRepo)
                else rightListener?.onRightRepoPicked(selectedRight, selectedRepo)
            }
        }
        val repoWheel = findViewById<WheelView>(R.id.wv_repo)!!
        findViewById<WheelView>(R.id.wv_garten)!!.setCyclic(false)
        repoWheel.setCyclic(false)
        // The index is a position in data.left or data.right, whichever list observeData gave this
        // wheel as its adapter.
        findViewById<WheelView>(R.id.wv_garten)!!.setOnItemSelectedListener(OnItemSelectedListener { index -> pickDepartment(index) })
        repoWheel.setOnItemSelectedListener(OnItemSelectedListener { index ->
            selectedRepo = repoWheel.adapter.getItem(index) as Repo
        })
        observeData()
    }

    fun setLeftSelectedListener(listener: LeftRepoListener) {
        leftListener = listener
    }

    fun setRightSelectedListener(listener: RightRepoCallback) {
        rightListener = listener
    }

    /**
     * Shows the repositories of the department at index and preselects the first of them.
     */
    private fun pickDepartment(index: Int) {
        val data = schedule ?: return
        // The chosen Left or Right is stored before its repo list is read, so the listener later
        // gets the department along with the repository.
        val repos = if (isLeft) data.left[index].also { selectedLeft = it }.repo
        else data.right[index].also { selectedRight = it }.repo
        findViewById<WheelView>(R.id.wv_repo)!!.adapter = ListDataSource(repos)
        // An empty repository list leaves selectedRepo null, so confirm then reports nothing.
        selectedRepo = repos.firstOrNull()
    }

    private fun observeData() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        // 根据viewModel类型调用不同的方法
        val source: LiveData<Resource<ScheduleRepoVO>> = when (viewModel) {
            is ScheduleViewModel -> viewModel.loadSchedule(gartenId)
            is GoodsCartViewModel -> viewModel.loadSchedule(gartenId)
            is GoodsViewModel -> viewModel.loadSchedule(gartenId, PreferenceHelper.getInt("repository_id"))
            else -> return
        }
        // The observer is tied to the activity's lifecycle, not the dialog's, so replies still
        // update the views after a dismiss while the activity lives.
        source.observe(activity, Observer { resource ->
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)!!
            when (resource.status) {
                LoadState.LOADING -> progressBar.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progressBar.visibility = View.GONE
                    Toast.makeText(activity, resource.message, Toast.LENGTH_SHORT).show()
                }
                LoadState.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    val vo = resource.data
                    if (vo != null && vo.code == 0) {
                        schedule = vo.data
                        // Typed as List<Any> so that either a Left list or a Right list can feed
                        // the same adapter.
                        val departments: List<Any> = if (isLeft) vo.data.left else vo.data.right
                        findViewById<WheelView>(R.id.wv_garten)!!.adapter = ListDataSource(departments)
                        // An empty list skips pickDepartment, which on the first load leaves
                        // selectedRepo null.
                        if (departments.isNotEmpty()) pickDepartment(0)
                    } else {
                        Toast.makeText(activity, vo?.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }
}
