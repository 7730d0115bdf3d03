/*
 * Shows a full-screen bottom sheet with a grid of the rights loaded for the garten and repository
 * ids stored in preferences, and opens the screen that matches a tapped right. onCreate sets the
 * style and gets the view model. onActivityCreated starts observing once the synthetic views
 * exist. A successful response with code 0 builds a four-column grid, and both its icons and its
 * click targets key off each right's numeric code.
 */
package app.garten

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.state.LoadState
import app.data.viewmodel.RightViewModel
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.PurchaseActivity
import com.ks.notes.main.ReceiveActivity
import com.ks.notes.main.SchedulingActivity
import com.ks.notes.main.data.RightData
import com.ks.notes.repository.BorrowActivity
import com.ks.notes.repository.CheckingActivity
import com.ks.notes.repository.DepositoryActivity
import com.ks.notes.repository.GoodsLibraryActivity
import com.ks.notes.repository.RepairActivity
import kotlinx.android.synthetic.main.fragment_rights.*

class RightsFragment : BottomSheetDialogFragment() {
    // Assigned in onCreate, so it is ready before onActivityCreated calls observeRights.
    lateinit var viewModel: RightViewModel

    // Observes the load with the fragment as lifecycle owner, so updates stop once it is
    // destroyed; a LOADING state shows the progress bar and every other state hides it.
    private fun observeRights() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        val repositoryId = PreferenceHelper.getInt("repository_id")
        viewModel.loadRights(gartenId, repositoryId).observe(this, Observer {resource->
            when (resource.status) {
                LoadState.LOADING -> progress.visibility = View.VISIBLE
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    // apply returns its non-null receiver, so the elvis toast runs only when data
                    // is null or its code is not 0; for example, code 0 builds the grid and code 1
                    // shows msg.
                    resource.data?.takeIf { it.code == 0 }?.apply {
                        setupRightGrid(this.data)
                    } ?: Toast.makeText(requireContext(), resource.data?.msg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Runs after onCreateView, so progress, iv_cancel and recyclerView, used here and in the
    // observer, already exist.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeRights()
        iv_cancel.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the full-screen style applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen)
        viewModel = ViewModelProviders.of(this).get(RightViewModel::class.java)
    }

    // Builds a grid adapter over the given rights and installs it; each successful load calls this
    // again and replaces the previous adapter.
    private fun setupRightGrid(data: List<RightData>) {
        val listAdapter = object : BaseRecyclerAdapter<RightData>(context, data) {
            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: RightData?) {
                holder ?: return
                item ?: return
                holder.getTextView(R.id.tv_name).text = item.name
                // A code outside 1 to 8 matches no branch below, so this bind sets no icon on the
                // ImageView.
                val iv = holder.getImageView(R.id.iv)
                // The right's numeric code picks its icon
                when(item.code.toInt()){
                    1 -> setIconResource(R.drawable.depository, iv)
                    2 -> setIconResource(R.drawable.scheduling, iv)
                    3 -> setIconResource(R.drawable.checking, iv)
                    4 -> setIconResource(R.drawable.repair, iv)
                    5 -> setIconResource(R.drawable.receive, iv)
                    6 -> setIconResource(R.drawable.borrow, iv)
                    7 -> setIconResource(R.drawable.purchase, iv)
                    8 -> setIconResource(R.drawable.goods_library, iv)
                }
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_right
            }
        }
        // Uses the same code numbers as bindData, so code 3 shows the checking icon and opens
        // CheckingActivity; the two tables must change together, and any other code ignores the
        // tap.
        listAdapter.setOnItemClickListener(OnItemClickListener { _, position ->
            when(listAdapter.data[position].code.toInt()){
                1 -> launchActivity(DepositoryActivity::class.java)
                2 -> launchActivity(SchedulingActivity::class.java)
                3 -> launchActivity(CheckingActivity::class.java)
                4 -> launchActivity(RepairActivity::class.java)
                5 -> launchActivity(ReceiveActivity::class.java)
                6 -> launchActivity(BorrowActivity::class.java)
                7 -> launchActivity(PurchaseActivity::class.java)
                8 -> launchActivity(GoodsLibraryActivity::class.java)
            }
        })
        // Four columns per row, so eight rights fill two rows.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView?.adapter = listAdapter
    }

    private fun setIconResource(resId: Int, iv: ImageView) {
        iv.setImageResource(resId)
    }

    // Starts the screen from the host activity, then dismisses this sheet.
    private fun launchActivity(clz: Class<*>) {
        val intent = Intent(context, clz)
        requireActivity().startActivity(intent)
        dismiss()
    }

    // Inflates the sheet layout that holds the views the synthetic imports reference.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_rights, container, false)
}
