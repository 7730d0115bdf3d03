/*
 * Shows the tasks for the garten id stored in preferences as a four-column grid of name, count
 * badge and icon, and opens TaskActivity with the tapped task. onActivityCreated creates
 * TaskViewModel and starts observeTasks, which rebuilds the grid each time a load succeeds with
 * code 0. The fragment stays registered on the default EventBus from onCreate to onDestroy, and
 * any TaskFragment instance posted there triggers another load. Failed loads and non-zero codes
 * show their message, when present, in a Snackbar.
 */
package app.garten

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.viewmodel.TaskViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.PreferenceHelper
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.OnItemClickListener
import com.ks.notes.main.TaskActivity
import com.ks.notes.main.data.TaskData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : Fragment() {
    /**
     * Assigned in onActivityCreated; observeTasks must not run before that.
     */
    lateinit var viewModel: TaskViewModel
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        observeTasks()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Paired with unregister in onDestroy so the bus drops this fragment when it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun observeTasks() {
        // Read on every load, so a reload triggered by the bus uses the currently stored id.
        val gartenId = PreferenceHelper.getInt("garten_id")

        // Each call observes the LiveData returned by loadTask, with this fragment as lifecycle
        // owner.
        viewModel.loadTask(gartenId).observe(this, Observer { resource ->
            when (resource!!.status) {
                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // Code 0 builds a fresh adapter for the list. Any other code only shows msg if
                    // it is non-null and leaves the previous grid in place.
                    if (resource.data != null && resource.data.code == 0) {
                        setupTaskGrid(resource.data.data)
                    } else if (resource.data != null) {

                        val msg = resource.data.msg
                        if (msg != null) {
                            Snackbar.make(requireView().findViewById(R.id.recyclerView), msg, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
                LoadState.ERROR -> {

                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val msg = resource.message
                    if (msg != null) {
                        Snackbar.make(requireView().findViewById(R.id.recyclerView), msg, Snackbar.LENGTH_SHORT).show()
                    }
                }
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }

        })
    }

    /**
     * The event type is TaskFragment itself, so posting any TaskFragment instance on the default
     * bus reloads the tasks on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(taskFragment: TaskFragment) {
        observeTasks()

    }

    private fun setupTaskGrid(tasks: List<TaskData>?) {
        val adapter = object : BaseRecyclerAdapter<TaskData>(requireContext(), tasks) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_reminder
            }


            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: TaskData?) {
                if (item != null && holder != null) {
                    val tvTitle = holder.getTextView(R.id.tv_title)
                    tvTitle.text = item.name

                    val quantityView = holder.getTextView(R.id.tv_quantity)
                    // The badge is hidden for zero or negative counts; its text is set either way.
                    quantityView.setVisibility(if (item.quantity > 0) View.VISIBLE else View.GONE)
                    quantityView.text = item.quantity.toString()
                    // Codes "1" to "7" pick an icon; any other code leaves the image view as it
                    // was.
                    when (item.code) {
                        "1" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_dairy)
                        "2" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_immunization)
                        "3" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_about)
                        "4" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_observation)
                        "5" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_be_sick)
                        "6" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_activity)
                        "7" -> loadIcon(holder.getImageView(R.id.iv_icon), R.mipmap.ic_but_first)
                    }
                }
            }
        }


        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                val data = adapter.data
                // The task is null when the adapter holds no list. It is sent under the key
                // "android", so TaskData must be a type that Intent extras accept.
                val task = data?.get(position)
                val intent = Intent(requireContext(), TaskActivity::class.java)
                intent.putExtra("android", task)
                startActivity(intent)

            }
        })

        // Four cells per row.
        val layoutManager = GridLayoutManager(requireContext(), 4)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun loadIcon(view: ImageView, resId: Int) {

        ImageLoaders.with(this).load(resId).into(view)
    }
}
