/*
 * Loads the auditors for the organisation id stored under garten_id through AuditorViewModel,
 * observed with the view's lifecycle, and fills the adapter only when the reply's code is 0. The
 * adapter draws the check mark by comparing each row's id with auditorId, so a tap only stores the
 * id and redraws the list. Confirm dismisses the sheet first and then calls the listener.
 */
package app.garten

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.data.viewmodel.AuditorViewModel
import app.state.LoadState
import app.util.PreferenceHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.data.AutitorData

/**
 * 审核人选择: lists the organisation's auditors; a tap marks one, and confirm hands its id to the
 * listener, or null when none is marked.
 */
class AuditorSelectFragment : BottomSheetDialogFragment() {

    private var listener: IntegerCallback? = null
    /**
     * Null until a row is tapped. It is not cleared when the list reloads, so the mark reappears
     * if a row with the same id comes back.
     */
    private var auditorId: Int? = null

    fun setOnSelectAuditorListener(callback: IntegerCallback) {
        listener = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auditor_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = object : BaseRecyclerAdapter<AutitorData>(requireContext(), null) {
            override fun getItemLayoutId(viewType: Int) = R.layout.item_auditor

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: AutitorData?) {
                if (holder == null || item == null) return
                holder.getTextView(R.id.tv_name).text = item.username
                holder.getTextView(R.id.tv_role).text = item.role
                // Only the row whose id equals auditorId shows the check. After tapping the row
                // with id 7, every other row's image is GONE.
                holder.getImageView(R.id.iv_check).visibility = if (item.id == auditorId) View.VISIBLE else View.GONE
            }
        }
        adapter.setOnItemClickListener(OnItemClickListener { _, position ->
            auditorId = adapter.data[position].id
            // The whole list is redrawn so that the row checked before also loses its mark.
            adapter.notifyDataSetChanged()
        })
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            dismiss()
            listener?.onValueChanged(auditorId)
        }
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        // With viewLifecycleOwner, updates stop when the view is destroyed, even if the fragment
        // object lives on.
        ViewModelProviders.of(this).get(AuditorViewModel::class.java)
            .loadAuditor(PreferenceHelper.getInt("garten_id"))
            .observe(viewLifecycleOwner, Observer { resource ->
                when (resource.status) {
                    LoadState.LOADING -> progressBar.visibility = View.VISIBLE
                    LoadState.ERROR -> {
                        progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    }
                    LoadState.SUCCESS -> {
                        progressBar.visibility = View.GONE
                        val vo = resource.data
                        // A reply with no body, or with a nonzero code, shows its msg (which may
                        // be null) and leaves the list as it was.
                        if (vo != null && vo.code == 0) adapter.setData(vo.data)
                        else Toast.makeText(requireContext(), vo?.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
}
