/*
 * Shows the repositories of the garten id passed in its arguments, with a shelf count and a money
 * total per row. A row can be opened, or deleted after confirmation. onCreate reads the id,
 * registers with EventBus and gets the RepositoryViewModel; onActivityCreated runs the first load,
 * and any posted RepositoryFragment object runs it again. Each successful load builds a fresh
 * adapter and uses the returned operation string to set up swipe and the add item of
 * RepositoryManagerActivity. Only successful responses with code 0 change the screen; loading and
 * failures are not shown.
 */
package app.garten3

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import app.manager.viewmodel.RepositoryViewModel
import app.state.LoadState
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.MainActivity
import com.ks.notes.manager.RepositoryManagerActivity
import com.ks.notes.repository.RepositoryDetialActivity
import com.ks.notes.repository.data.RepositoryListData
import com.ks.notes.widget.SwipeItemLayout
import kotlinx.android.synthetic.main.fragment_garden.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

class RepositoryFragment : Fragment() {

    /**
     * Null until the first successful load, then replaced on each one.
     */
    var adapter: BaseRecyclerAdapter<RepositoryListData>? = null

    /**
     * Read from the "garten_id" argument; it is 0 when that argument is missing.
     */
    var gartenId: Int = 0

    lateinit var viewModel: RepositoryViewModel

    /**
     * Only SUCCESS with code 0 is handled; other states and codes leave the current list as it is.
     */
    private fun loadRepositories() {
        viewModel.fetchRepositoryList(gartenId).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.SUCCESS -> {
                    val vo = resource.data
                    if (vo?.code == 0) {
                        setupRecyclerView(vo.data, vo.operation)
                    }
                }


            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment's scope lives.
        viewModel = ViewModelProviders.of(this).get(RepositoryViewModel::class.java)
        arguments?.apply {
            gartenId = getInt("garten_id")
        }
    }

    /**
     * Unregistering here pairs with the register in onCreate, so no events reach a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called on the main thread whenever a RepositoryFragment object is posted on EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(repoFragment: RepositoryFragment) {
        loadRepositories()
    }


    /**
     * The load starts here, after the view exists, because its result writes to recyclerView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadRepositories()
    }

    /**
     * Removes the row at position only after the server returns code 0, right after posting an
     * event of type MainActivity. Any other outcome changes nothing.
     */
    private fun deleteRepository(repositoryId: Int, position: Int) {

        viewModel.deleteRepository(repositoryId).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.SUCCESS -> {
                    val vo = resource.data
                    if (vo?.code == 0) {
                        EventBus.getDefault().post(MainActivity())
                        adapter?.delete(position)
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_garden, container, false)
    }

    private fun setupRecyclerView(repositories: List<RepositoryListData>, operation: String?) {
        adapter =
            object : BaseRecyclerAdapter<RepositoryListData>(requireContext(), repositories) {
                override fun getItemLayoutId(viewType: Int): Int {
                    return R.layout.item_repository
                }

                override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, repository: RepositoryListData?) {
                    repository?.let {
                        holder?.apply {
                            // Group entries skip the shelf count line; all other entries fill it
                            // from the repository_shelves format string.
                            if (!repository.is_group) {
                                getTextView(R.id.tv_repository_info).text =
                                    String.format(
                                        resources.getString(R.string.repository_shelves),
                                        it.shelves
                                    )

                            }

                            // The pattern groups thousands and always keeps two decimals, so
                            // 1234.5 becomes "1,234.50".
                            val decimalFormat = DecimalFormat("#,###.00")

                            val formattedMoney = decimalFormat.format(it.total_money)

                            val builder = SpannableStringBuilder().apply {
                                append("¥")
                                append(formattedMoney)
                                // The span from 0 to 1 covers only the "¥" sign, drawing it at
                                // half the size of the amount.
                                setSpan(
                                    RelativeSizeSpan(0.5f),
                                    0,
                                    1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }

                            getTextView(R.id.tv_total_money).text = builder
                            getTextView(R.id.tv_repository_name).text = it.name
                            // A delete always goes through the confirmation dialog first.
                            getTextView(R.id.text_delete).setOnClickListener {
                                showDeleteDialog(repository, position)
                            }
                        }
                    }
                }


            }

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Looked up at click time from the adapter's current data.
                val item = adapter?.data?.get(position)

                val detailIntent = Intent(requireActivity(), RepositoryDetialActivity::class.java)
                detailIntent.putExtra("repository_id", item?.id)
                detailIntent.putExtra("repository_name", item?.name)
                detailIntent.putExtra("garten_id", gartenId)
                startActivity(detailIntent)
            }

        })


        // A null operation enables no swipe and leaves the add item untouched. "d" enables
        // swipe-to-delete, and "c" shows the add item. Swipe and the divider are added once per
        // list view (the divider is there after the first load); a reload keeps them.
        operation?.let {

            if (it.contains("d") && recyclerView.itemDecorationCount == 0) {
                recyclerView.addOnItemTouchListener(
                    SwipeItemLayout.OnSwipeItemTouchListener(
                        requireContext()
                    )
                )
            }

            // requireActivity throws if the fragment is detached. Only a RepositoryManagerActivity
            // host has its add item toggled.
            val activity = requireActivity()
            if (activity is RepositoryManagerActivity) {
                activity.addMenuItem?.isVisible = it.contains("c")
            }
        }

        if (recyclerView.itemDecorationCount == 0) {
            val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            divider.setDrawable(resources.getDrawable(R.drawable.divider_40px))
            recyclerView.addItemDecoration(divider)
        }
        // Setting the new adapter replaces any list from an earlier load.
        recyclerView.adapter = adapter
    }

    /**
     * A stateless singleton used as the cancel action; it only closes the dialog.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Only the OK button calls deleteRepository, passing the row's id and the position it was
     * bound at.
     */
    private fun showDeleteDialog(repository: RepositoryListData, position: Int) {
        val deleteDialog = AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.dialog_title_notice))
            .setMessage(resources.getString(R.string.delete_repository_tip))
            .setNegativeButton(
                resources.getString(R.string.BUTTON_ALERT_CANCEL),
                DismissListener
            )
            .setPositiveButton(
                resources.getString(R.string.BUTTON_ALERT_OK),
                DialogInterface.OnClickListener { _, _ ->
                    deleteRepository(repository.id, position)
                }).create()
        deleteDialog.show()
    }

    /**
     * Stores gartenId under "garten_id", the key that onCreate reads back.
     */
    companion object Factory {
        fun newInstance(gartenId: Int): RepositoryFragment {
            val fragment = RepositoryFragment()
            val args = Bundle()
            args.putInt("garten_id", gartenId)
            fragment.arguments = args
            return fragment
        }
    }

}
