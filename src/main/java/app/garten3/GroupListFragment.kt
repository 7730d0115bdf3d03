/*
 * Shows one garten's groups in a list, loading them through GroupViewModel once the activity is
 * created and again whenever a GroupListFragment event arrives on EventBus. Each successful load
 * builds a new adapter whose rows open GroupDetailActivity on tap and offer deletion for removable
 * groups. A confirmed deletion sends gartenId and the group id as a form, removes the row on
 * success and posts a MainActivity event. The fragment stays registered on EventBus from onCreate
 * to onDestroy.
 */
package app.garten3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import app.manager.viewmodel.GroupViewModel
import app.state.LoadState
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.MainActivity
import com.ks.notes.manager.GroupDetailActivity
import com.ks.notes.manager.GroupManagerActivity
import com.ks.notes.manager.data.GroupData
import com.ks.notes.widget.SwipeItemLayout
import kotlinx.android.synthetic.main.fragment_group_list.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupListFragment : Fragment()  {

    /**
     * Assigned in onCreate with this fragment as scope, so nothing may read it before onCreate
     * runs.
     */
    lateinit var viewModel: GroupViewModel

    private var adapter: BaseRecyclerAdapter<GroupData>? = null

    /**
     * Comes from the garten_id argument set by newInstance; it stays 0 when no argument exists,
     * and that 0 is then sent in fetch and delete requests.
     */
    private var gartenId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(GroupViewModel::class.java)
        // Pairs with the unregister in onDestroy; without this call onMessageEvent would never
        // run.
        EventBus.getDefault().register(this)
        arguments?.let {
            gartenId = it.getInt("garten_id", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any posted GroupListFragment object triggers a fresh load on the main thread, where the view
     * updates in observeGroup must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(groupListFragment : GroupListFragment) {
        // On Main Thread
        observeGroup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_group_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loading starts here because the callbacks touch progress and recyclerView from the
        // inflated layout.
        observeGroup()
    }


    /**
     * Each call observes a new LiveData from the view model. LOADING shows the spinner and ERROR
     * shows the message. SUCCESS with code 0 fills the list, while any other code shows the body's
     * msg.
     */
    fun observeGroup() {
        viewModel.fetchGroup(gartenId).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showSnackbar(it.message)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE

                    val body = it.data
                    if (body != null && body.code == 0) {
                        setGroups(body.data, body.operation)
                        val activity = activity
                        if (activity is GroupManagerActivity) {
                            // For example, an operation of "cr" contains "c" and shows the add
                            // menu item, while "r" hides it; a null operation leaves it unchanged.
                            body.operation?.let {
                                activity.addItem?.isVisible = it.contains("c")
                            }
                        }
                    } else {
                        showSnackbar(body?.msg)
                    }
                }
            }
        })
    }

    private fun setGroups(list: List<GroupData>?, operation: String?) {

        // A new adapter is built on every load, replacing the old one together with its click
        // handlers.
        adapter = object : BaseRecyclerAdapter<GroupData>(requireActivity(), list) {

            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_group_list
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, data: GroupData?) {
                holder?.let { viewHolder ->
                    data?.let { group ->
                        viewHolder.getTextView(R.id.tv_group_name).text = group.title
                        val memberFormat = resources.getString(R.string.member_format)
                        val members = String.format(memberFormat, group.members)
                        viewHolder.getTextView(R.id.tv_member_count).text = members
                        // 删除
                        viewHolder.getTextView(R.id.imgbtn).setOnClickListener{
                            // Only a removable value of 1 allows deletion; any other value just
                            // opens the info dialog.
                            if (group.removable == 1) {
                                showDeleteConfirm(position)
                            } else {
                                showInfoDialog()
                            }
                        }
                    }
                }
            }
        }

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The row is read from the adapter at tap time. The operation string from the load
                // that built this adapter is forwarded unchanged.
                val data = adapter?.data?.get(position)

                val intent = Intent(requireActivity(), GroupDetailActivity::class.java)
                // The group travels under the key KS_notes, so the receiving activity must read
                // that exact key.
                intent.putExtra("KS_notes", data)
                intent.putExtra("garten_id", gartenId)
                intent.putExtra("operation", operation)
                startActivity(intent)
            }
        })

        recyclerView.adapter = adapter

        // The divider and swipe are added once per list view; a reload keeps them.
        if (recyclerView.itemDecorationCount == 0) {
            // 添加分隔线
            val itemDecoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_line))
            recyclerView.addItemDecoration(itemDecoration)
            // 添加左右滑动删除
            recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(requireActivity()))
        }
    }

    // 显示无法删除提示
    private fun showInfoDialog() {

        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle(resources.getString(R.string.dialog_title1))
        alertDialog.setMessage(resources.getString(R.string.error_group2))
        alertDialog.setNegativeButton(resources.getString(R.string.confirm_cancel), CancelDismissListener.instance)
        val dialog = alertDialog.create()
        dialog.show()
    }

    // 显示删除组确认
    private fun showDeleteConfirm(position : Int) {

        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle(resources.getString(R.string.dialog_title1))
        alertDialog.setMessage(resources.getString(R.string.delete_group1))
        alertDialog.setPositiveButton(resources.getString(R.string.confirm)
        ) { _, _ ->
            deleteGroupAt(position)
        }
        alertDialog.setNegativeButton(resources.getString(R.string.confirm_cancel), DeleteDismissListener.instance)
        val dialog = alertDialog.create()
        // Only the positive button deletes, and a tap outside cannot close this dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Uses the position captured when the row was bound, both to find the group id and to remove
     * that row later.
     */
    private fun deleteGroupAt(position : Int) {

        adapter?.let {
            val group = it.data[position]
            deleteGroup(group.id, position)
        }
    }

    private fun deleteGroup(id : Int, position : Int) {

        // The body carries gartenId and id as form fields, e.g. gartenId=3 and id=17 for group 17
        // of garten 3.
        val builder = FormBody.Builder()
        builder.add("gartenId", gartenId.toString())
        builder.add("id", id.toString())

        val formBody = builder.build()
        viewModel.deleteGroup(formBody).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showSnackbar(it.message)
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE

                    val body = it.data
                    // On code 0, a MainActivity object is posted purely as an EventBus event,
                    // never started as a screen. The row is then removed locally instead of
                    // reloading the list.
                    if (body != null && body.code == 0) {
                        // 推送信息给主页面
                        EventBus.getDefault().post(MainActivity())
                        adapter?.delete(position)
                    } else {
                        showSnackbar(body?.msg)
                    }
                }
            }
        })
    }

    /**
     * Null messages are skipped, so an error or failed body without text shows nothing.
     */
    private fun showSnackbar(msg: String?) {
        // 显示Snackbar提示
        if (msg != null) {
            Snackbar.make(recyclerView,
                    msg, Snackbar.LENGTH_SHORT).show()
        }
    }

    companion object {

        /**
         * Stores the id under garten_id, the key onCreate reads back.
         */
        fun newInstance(gartenId : Int): GroupListFragment {
            val fragment = GroupListFragment()
            val args = Bundle()
            args.putInt("garten_id", gartenId)
            fragment.arguments = args
            return fragment
        }
    }
}
