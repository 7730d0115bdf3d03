/*
 * Bottom sheet where the user picks job and system rights from two five-column grids loaded
 * through PermissionViewModel. newInstance stores the caller's current selections in the
 * arguments, and onCreate reads them back. onActivityCreated then starts observing the load, and
 * on success each server list has its flags set from those selections before it is shown. In both
 * grids entry 0 is an exclusive choice against the rest. The confirm button dismisses the sheet
 * and passes the checked entries of both grids to the listener set by setConfirmListener.
 */
package app.garten

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.viewmodel.PermissionViewModel
import app.state.LoadState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.data.JobRight

class RightSelectFragment : BottomSheetDialogFragment() {

    /**
     * Set through setConfirmListener; when null, confirm only dismisses the sheet.
     */
    private var listener: JobRightListsCallback? = null
    /**
     * Read from the arguments in onCreate and matched against server entries with contains, so a
     * match depends on how JobRight defines equality.
     */
    var preselectedJobRights: ArrayList<JobRight>? = null
    var preselectedSystemRights: ArrayList<JobRight>? = null
    /**
     * Both adapters stay null until a load succeeds with code 0, so the checked getters below
     * return empty lists before that.
     */
    private var jobAdapter: BaseRecyclerAdapter<JobRight>? = null
    private var systemAdapter: BaseRecyclerAdapter<JobRight>? = null
    lateinit var viewModel: PermissionViewModel

    /**
     * Gathers the entries whose isChecked is true, in grid order, from the live adapter data, so
     * it reflects every tap made so far.
     */
    private val checkedJobRights: List<JobRight>
        get() {
            val rights = ArrayList<JobRight>()
            if (jobAdapter != null) {
                for (right in jobAdapter!!.data) {
                    if (right.isChecked) {
                        rights.add(right)
                    }
                }
            }
            return rights
        }

    private val checkedSystemRights: List<JobRight>
        get() {
            val rights = ArrayList<JobRight>()
            if (systemAdapter != null) {
                for (right in systemAdapter!!.data) {
                    if (right.isChecked) {
                        rights.add(right)
                    }
                }
            }
            return rights
        }


    fun setConfirmListener(listener: JobRightListsCallback) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Dialog_Alert)
        // The keys must match those used in newInstance; a missing argument bundle or list leaves
        // the field null.
        preselectedJobRights = arguments?.getParcelableArrayList<JobRight>("jobRight")
        preselectedSystemRights = arguments?.getParcelableArrayList<JobRight>("sysRight")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_right, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the view model lives and is cleared with it.
        viewModel = ViewModelProviders.of(this).get(PermissionViewModel::class.java)
        observePermissions()

        val btConfirm = requireView().findViewById<Button>(R.id.bt_confirm)
        // Dismisses before reporting; if the load never succeeded, both reported lists are empty.
        btConfirm.setOnClickListener {
            dismiss()
            listener?.onJobRightListsReady(checkedJobRights, checkedSystemRights)
        }
    }


    private fun observePermissions() {

        // LOADING shows the progress bar and SUCCESS or ERROR hide it. Only a response with code 0
        // fills the grids; any other code, or an error, leaves them empty with no message.
        viewModel.loadPermissions().observe(this, Observer { resource ->
            when (resource!!.status) {
                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (resource.data != null && resource.data.code == 0) {
                        val vo = resource.data.data
                        // The system grid is built before the job grid; the !! throws if a code 0
                        // response carries no payload.
                        setupSystemList(vo!!.sys_right)
                        setupJobList(vo.biz_right)
                    }
                }
                LoadState.ERROR -> requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
        })
    }


    private fun setupJobList(data: ArrayList<JobRight>) {
        // With preselections, each server entry's flag is overwritten: preselected [B] over server
        // [A, B, C] leaves only B checked. Without them, the flags keep the values the entries
        // arrived with.
        if (preselectedJobRights != null) {
            for (jobRight in data) {
                jobRight.isChecked = preselectedJobRights!!.contains(jobRight)
            }
        }
        jobAdapter = createRightAdapter(data)
        jobAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                if (jobAdapter != null) {
                    // The first entry excludes all other entries
                    if (position == 0) {
                        // Clears every entry and then checks entry 0, so a repeat tap on entry 0
                        // keeps it checked rather than toggling it off.
                        for (right in jobAdapter!!.data) {
                            right.isChecked = false
                        }
                        jobAdapter!!.data[position].isChecked = true
                        jobAdapter!!.notifyDataSetChanged()
                    } else {
                        // Example: with entry 0 checked, tapping entry 3 unchecks 0 and checks 3;
                        // a second tap on 3 unchecks it, which can leave no entry checked.
                        if (jobAdapter!!.data[0].isChecked) {
                            jobAdapter!!.data[0].isChecked = false
                            jobAdapter!!.notifyItemChanged(0)
                        }
                        val right = jobAdapter!!.data[position]
                        right.isChecked = !right.isChecked
                        jobAdapter!!.notifyItemChanged(position)
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_job).layoutManager = GridLayoutManager(requireContext(), 5)
        requireView().findViewById<RecyclerView>(R.id.recycler_job).adapter = jobAdapter

    }

    /**
     * Same preselection and exclusive-first-entry rules as setupJobList, applied to the system
     * grid.
     */
    private fun setupSystemList(data: ArrayList<JobRight>) {
        if (preselectedSystemRights != null) {
            for (jobRight in data) {
                jobRight.isChecked = preselectedSystemRights!!.contains(jobRight)
            }
        }

        systemAdapter = createRightAdapter(data)
        systemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                if (systemAdapter != null) {
                    // The first entry excludes all other entries
                    if (position == 0) {
                        for (right in systemAdapter!!.data) {
                            right.isChecked = false
                        }
                        systemAdapter!!.data[position].isChecked = true
                        systemAdapter!!.notifyDataSetChanged()
                    } else {
                        if (systemAdapter!!.data[0].isChecked) {
                            systemAdapter!!.data[0].isChecked = false
                            systemAdapter!!.notifyItemChanged(0)
                        }
                        val right = systemAdapter!!.data[position]
                        right.isChecked = !right.isChecked
                        systemAdapter!!.notifyItemChanged(position)
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_system).layoutManager = GridLayoutManager(requireContext(), 5)
        requireView().findViewById<RecyclerView>(R.id.recycler_system).adapter = systemAdapter
    }

    /**
     * Both grids share this adapter shape: each cell shows the entry's name, and its checked state
     * appears only as the text view's selected state.
     */
    private fun createRightAdapter(rights: List<JobRight>): BaseRecyclerAdapter<JobRight> {
        return object : BaseRecyclerAdapter<JobRight>(requireContext(), rights) {

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_job_right
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: JobRight?) {
                if (item != null) {
                    if (holder != null) {
                        holder.getTextView(R.id.tv_job_name)?.setText(item.name)
                    }
                    if (holder != null) {
                        holder.getTextView(R.id.tv_job_name)?.isSelected = item.isChecked
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Either list may be null; the matching grid then keeps the flags the server sent.
         */
        fun newInstance(jobRights: ArrayList<JobRight>?, sysRights: ArrayList<JobRight>?): RightSelectFragment {
            val fragment = RightSelectFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("jobRight", jobRights)
            bundle.putParcelableArrayList("sysRight", sysRights)

            fragment.arguments = bundle
            return fragment
        }
    }
}
