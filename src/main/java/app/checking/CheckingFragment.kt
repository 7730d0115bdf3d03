/*
 * Shows a stock check for one repository, whose id comes from the arguments bundle, and loads its
 * totals through the view model once the activity exists. The first load builds one tab per title
 * in the checking string array. Later loads, started by an EventBus post to this fragment, only
 * rewrite the counts. Selecting a tab swaps a goods-list fragment into the container and binds the
 * cancel and complete buttons to the order id from the loaded totals. Completing opens an auditor
 * picker before submitting, and a successful cancel or submit finishes the host activity.
 */
package app.checking

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.garten.AuditorSelectFragment
import app.garten.IntegerCallback
import app.state.LoadState
import app.util.PreferenceHelper
import app.viewmodel.CheckTotalViewModel
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.repository.data.CheckTotalData
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckingFragment : Fragment() {
    private lateinit var viewModel: CheckTotalViewModel
    /**
     * Replaced in onCreate by the argument value, which is null when no arguments were set; later
     * uses apply !!, so the fragment must be built through newInstance.
     */
    var repositoryId: Int? = 0

    companion object {
        fun newInstance(repositoryId: Int): CheckingFragment {
            val fragment = CheckingFragment()
            val args = Bundle()
            // This key must match the one read back in onCreate.
            args.putInt("repository_id", repositoryId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(CheckTotalViewModel::class.java)
        repositoryId = arguments?.getInt("repository_id")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun cancelOrder(orderId: Int) {
        // The result is observed with this fragment as lifecycle owner; loading and error states
        // are ignored, and a reply with a nonzero code leaves the screen open without any message.
        viewModel.cancelCheck(orderId).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.SUCCESS -> {
                    val data = resource.data

                    if (data == null || data.code != 0) {
                        return@Observer
                    }

                    requireActivity().finish()
                }

                else -> {
                }
            }
        })
    }

    private fun completeOrder(orderId: Int) {
        val gartenId = PreferenceHelper.getInt("garten_id")
        // The builder stays unbuilt so the auditor id can still be appended when the picker
        // reports back.
        val formBody = FormBody.Builder()

        formBody.add("gartenId", gartenId.toString())
        formBody.add("repoId", repositoryId.toString())
        formBody.add("orderId", orderId.toString())

        val dialogFragment = AuditorSelectFragment()

        dialogFragment.setOnSelectAuditorListener(object : IntegerCallback {
            override fun onValueChanged(value: Int?) {
                // A null choice submits the form without an auditorId field.
                if (value != null) {
                    formBody.add("auditorId", value.toString())
                }

                submit(formBody)
            }
        })

        dialogFragment.show(this.childFragmentManager, null)
    }

    private fun loadCheckTotal(isFirst: Boolean) {
        val gartenId = PreferenceHelper.getInt("garten_id")
        // Requires repositoryId to be non-null; the !! throws otherwise.
        viewModel.loadCheckTotal(gartenId, repositoryId!!).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.SUCCESS -> {
                    val data = resource.data

                    // Missing data or a nonzero code shows a dialog whose OK button finishes the
                    // activity.
                    if (data == null || data.code != 0) {
                        showMessageDialog(data?.msg)
                        return@Observer
                    }

                    val checkTotalData = data.data

                    // Only the first load creates tabs; refreshes from onMessageEvent rewrite
                    // counts on the existing tabs.
                    if (isFirst) {
                        setupTabs(checkTotalData)
                    } else {
                        updateTabCounts(checkTotalData)
                    }
                }

                else -> {
                }
            }
        })
    }

    // Reloads the totals without rebuilding the tabs.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(checkingFragment: CheckingFragment) {
        loadCheckTotal(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the requireView calls in setupTabs find the inflated layout.
        loadCheckTotal(true)
    }

    private fun showMessageDialog(msg: String?) {
        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(resources.getString(R.string.sorry))
        builder.setMessage(msg)

        builder.setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            requireActivity().finish()
        })

        val dialog = builder.create()

        // Touches outside the dialog do not dismiss it, so the OK button is the usual way to
        // leave, and it closes the activity.
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_checking, container, false)
    }

    private fun setupTabs(checkTotalData: CheckTotalData) {
        val titles = resources.getStringArray(R.array.checking)

        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()

        // The listener captures this load's checkTotalData, so every later selection passes the
        // order id from the first load to showTab.
        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val titleView = tab?.customView?.findViewById<TextView?>(R.id.mTvTitle)
                val indicatorView = tab?.customView?.findViewById<ImageView?>(R.id.mImgIndicator)
                indicatorView?.visibility = View.GONE
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                titleView?.setTextColor(resources.getColor(R.color.colorGrey))
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val titleView = tab?.customView?.findViewById<TextView?>(R.id.mTvTitle)
                val indicatorView = tab?.customView?.findViewById<ImageView?>(R.id.mImgIndicator)
                indicatorView?.visibility = View.VISIBLE
                titleView?.setTextColor(resources.getColor(R.color.colorPrimary))
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

                // The tab position becomes the check type, for example position 1 shows
                // GoodsListFragment.
                showTab(checkTotalData.orderId, tab?.position)
            }
        })

        titles.forEach { title ->
            val tab = requireView().findViewById<TabLayout>(R.id.tablayout).newTab()

            tab.setCustomView(R.layout.tab_checking)

            val titleView = tab.customView?.findViewById<TextView?>(R.id.mTvTitle)
            val totalView = tab.customView?.findViewById<TextView?>(R.id.mTvTotal)
            val imageView = tab.customView?.findViewById<ImageView?>(R.id.mImgIndicator)

            // Matching is by string value, so a later title equal to the first would also be
            // styled as selected.
            if (title == titles[0]) {
                titleView?.setTextColor(resources.getColor(R.color.colorPrimary))
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                imageView?.visibility = View.VISIBLE
            } else {
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                titleView?.setTextColor(resources.getColor(R.color.colorGrey))
                imageView?.visibility = View.GONE
            }

            // Counts map by title: the first title shows unchecked, the second changes, the third
            // intact; any further title keeps an empty total.
            when (title) {
                titles[0] -> totalView?.text = formatCount(checkTotalData.unchecked)

                titles[1] -> totalView?.text = formatCount(checkTotalData.changes)

                titles[2] -> totalView?.text = formatCount(checkTotalData.intact)
            }

            titleView?.text = title

            // TabLayout selects the first tab added to an empty layout, which fires onTabSelected
            // and so loads position 0 through showTab.
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(tab)
        }
    }

    private fun updateTabCounts(checkTotalData: CheckTotalData) {
        val tablayout = requireView().findViewById<TabLayout>(R.id.tablayout)

        // The range includes tabCount; getTabAt returns null for that index and the safe calls
        // skip it.
        for (i in 0..tablayout.tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(i)
            val totalView = tab?.customView?.findViewById<TextView?>(R.id.mTvTotal)

            when (i) {
                0 -> totalView?.text = formatCount(checkTotalData.unchecked)

                1 -> totalView?.text = formatCount(checkTotalData.changes)

                2 -> totalView?.text = formatCount(checkTotalData.intact)
            }
        }
    }

    private fun showTab(orderId: Int?, checkType: Int?) {
        // Check types other than 0, 1 or 2 replace the container with an empty Fragment.
        var fragment = Fragment()

        when (checkType) {
            0 -> fragment = GoodsListFragment3.newInstance(orderId!!, repositoryId!!)

            1 -> fragment = GoodsListFragment.newInstance(orderId!!, repositoryId!!)

            2 -> fragment = GoodsListFragment2.newInstance(orderId!!, repositoryId!!)
        }

        val fm = childFragmentManager
        val ft = fm.beginTransaction()

        // replace removes whichever goods list the previous selection put in flContainer.
        ft.replace(R.id.flContainer, fragment)
        ft.commit()

        // The button listeners are set again on each selection, so they always use the orderId
        // passed here.
        requireView().findViewById<LinearLayout>(R.id.ll_cancel_check).setOnClickListener {
            cancelOrder(orderId!!)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_complete).setOnClickListener {
            completeOrder(orderId!!)
        }
    }

    private fun submit(formBody: FormBody.Builder) {
        val body = formBody.build()

        viewModel.submitCheck(body).observe(this, Observer { resource ->
            when (resource.status) {
                LoadState.SUCCESS -> {
                    val data = resource.data

                    // Failures are ignored silently, just as in cancelOrder.
                    if (data == null || data.code != 0) {
                        return@Observer
                    }

                    requireActivity().finish()
                }

                else -> {
                }
            }
        })
    }

    /**
     * Null gives an empty string; otherwise the count is inserted into the count_format resource
     * with String.format.
     */
    private fun formatCount(count: Int?): CharSequence {
        if (count == null) {
            return ""
        }

        val countFormat = resources.getString(R.string.count_format)

        return String.format(countFormat, count)
    }
}
