/*
 * Shows the member list for the garten id passed in its arguments and lets a row be opened or
 * deleted. onCreate reads the id, registers with EventBus and gets the MemberViewModel.
 * onActivityCreated starts the first fetch, and each successful fetch builds a new adapter and
 * shows or hides the add item of MemberManagerActivity. A delete sends a request to the view
 * model; on code 0 it drops the row and posts an event. Any MemberFragment object posted on
 * EventBus makes the list load again. The progress view and snackbars report loading state and
 * errors for both requests.
 */
package app.garten3

import android.content.DialogInterface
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
import app.manager.viewmodel.MemberViewModel
import app.image.ImageLoaders
import app.state.LoadState
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.MainActivity
import com.ks.notes.manager.MemberDetailActivity
import com.ks.notes.manager.MemberManagerActivity
import com.ks.notes.manager.data.MemberData
import com.ks.notes.widget.SwipeItemLayout
import kotlinx.android.synthetic.main.fragment_garden.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberFragment : Fragment() {

    /**
     * Set in onCreate, and every request method uses it, so none of them may run before that.
     */
    lateinit var viewModel: MemberViewModel

    /**
     * Null until the first successful load, then replaced with a new adapter on each one.
     */
    var adapter: BaseRecyclerAdapter<MemberData>? = null

    /**
     * Read from the "garten_id" argument in onCreate; it stays 0 when that argument is missing.
     */
    var gartenId: Int = 0

    /**
     * Sends gartenId and userId as a form body. position is the adapter row removed once the
     * server answers with code 0; any other code shows the server's msg instead.
     */
    private fun deleteMember(userId: Int, position: Int) {
        val requestBody = FormBody.Builder().apply {
            add("gartenId", gartenId.toString())
            add("userId", userId.toString())
        }.build()

        // The returned LiveData is observed with the fragment as owner, so updates stop once the
        // fragment is destroyed.
        viewModel.removeMember(requestBody).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE

                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = resource.data
                    if (vo?.code == 0) {
                        adapter?.delete(position)
                        // Posts an event of type MainActivity, so only subscribers for that type
                        // are told about the change.
                        EventBus.getDefault().post(MainActivity())
                    } else {
                        showSnackbar(vo?.msg)
                    }
                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showSnackbar(resource.message)
                }
            }
        })
    }

    /**
     * A stateless singleton shared by dialogs whose button only needs to close them.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Shown instead of a delete when the member's operation is false. It has only a cancel button,
     * so nothing is removed.
     */
    private fun showConfirmDialog() {
        val noticeDialog =
            AlertDialog.Builder(requireContext()).setTitle(resources.getString(R.string.dialog_title_notice))
                .setMessage(resources.getString(R.string.member_delete_confirm_tip))
                .setNegativeButton(resources.getString(R.string.BUTTON_ALERT_CANCEL), DismissListener)
                .create()
        noticeDialog.show()
    }

    private fun setupRecyclerView(list: List<MemberData>) {
        adapter = object : BaseRecyclerAdapter<MemberData>(requireContext(), list) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_member
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, member: MemberData?) {
                member?.let {
                    holder?.apply {
                        ImageLoaders.with(requireContext()).load(it.head_img).circleCrop()
                            .placeholder(R.mipmap.ic_default_avatar).into(getImageView(R.id.image_logo))

                        // Falls back to the mobile number when username is empty, so a member with
                        // no name shows the number in both text views.
                        if (member.username.isEmpty()) {

                            getTextView(R.id.tv_nick_name).text = it.mobile

                        } else {
                            getTextView(R.id.tv_nick_name).text = it.username
                        }

                        getTextView(R.id.tv_mobile).text = it.mobile

                        getTextView(R.id.tv_role).text = it.role

                        getTextView(R.id.text_delete).setOnClickListener {
                            // Only an explicit false blocks the delete; both true and null send
                            // the request.
                            if (member.operation == false) {
                                showConfirmDialog()
                            } else {
                                deleteMember(member.id, position)
                            }
                        }
                    }
                }
            }
        }

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Reads the clicked row from the current adapter's data, so it matches the list
                // that was last loaded.
                val item = adapter?.data?.get(position)
                val intent = Intent(requireContext(), MemberDetailActivity::class.java)
                intent.putExtra("garten_id", gartenId)
                intent.putExtra("userid", item?.id)
                intent.putExtra("gartenName", item?.username)
                startActivity(intent)
            }

        })

        // The divider and swipe are added once per list view; a reload keeps them.
        if (recyclerView.itemDecorationCount == 0) {
            val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            divider.setDrawable(resources.getDrawable(R.drawable.divider_40px))
            recyclerView.addItemDecoration(divider)
            recyclerView.addOnItemTouchListener(
                SwipeItemLayout.OnSwipeItemTouchListener(
                    requireContext()
                )
            )
        }
        recyclerView.adapter = adapter
    }

    private fun observeMember() {
        viewModel.fetchMember(gartenId).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                LoadState.SUCCESS -> {
                    progress.visibility = View.GONE
                    val vo = resource.data
                    if (vo?.code == 0) {
                        setupRecyclerView(vo.data)
                        val activity = requireActivity()
                        if (activity is MemberManagerActivity) {
                            // When operation is present, the add item is shown if it contains "c"
                            // and hidden otherwise. A null operation leaves the item unchanged.
                            vo.operation?.let {
                                activity.addMemberItem?.isVisible = it.contains("c")
                            }

                        }
                    } else {
                        showSnackbar(vo?.msg)
                    }

                }
                LoadState.ERROR -> {
                    progress.visibility = View.GONE
                    showSnackbar(resource.message)
                }

            }
        })
    }

    /**
     * Runs on the main thread for any posted MemberFragment object and fetches the list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(memberFragment: MemberFragment) {
        observeMember()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_garden, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(MemberViewModel::class.java)
        arguments?.apply {
            gartenId = getInt("garten_id")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The first fetch waits until here because its observer touches the progress and list views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeMember()
    }

    /**
     * A null message shows nothing; the snackbar is anchored on the list view.
     */
    private fun showSnackbar(msg: String?) {
        msg?.let {
            Snackbar.make(recyclerView, it, Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Builds the fragment with gartenId stored under "garten_id", the key that onCreate reads
     * back.
     */
    companion object Factory {
        fun newInstance(gartenId: Int): MemberFragment {
            val fragment = MemberFragment()
            val args = Bundle()
            args.putInt("garten_id", gartenId)
            fragment.arguments = args
            return fragment
        }
    }

}
