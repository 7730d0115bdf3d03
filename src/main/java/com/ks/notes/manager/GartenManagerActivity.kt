/*
 * Hosts the management screen of one garten: a TabLayout whose tabs come from a string array, with
 * the selected tab's fragment shown below it. onCreate stores the garten id from the intent before
 * building the tabs. The first tab added is selected at once, and its fragment is created with
 * that id. Selecting a tab restyles its custom view and swaps the fragment in the container, and
 * deselecting only restyles it.
 */
package com.ks.notes.manager

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.garten3.GroupListFragment
import app.garten3.MemberFragment
import app.garten3.RepositoryFragment
import com.google.android.material.tabs.TabLayout
import com.ks.notes.R
import com.ks.notes.base.BaseActivity

class  GartenManagerActivity : BaseActivity() {
    /**
     * Id of the garten being managed, from the "garten_id" extra. It is 0 when absent and is
     * passed to every tab fragment.
     */
    var gartenId: Int = 0

    override fun getLayout() = R.layout.activity_garten_manager

    override fun onCreate() {

        var title: String? = intent.getStringExtra("gartenName")
        gartenId = intent.getIntExtra("garten_id", 0)

        setupTabs()

        title?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }
    }


    private fun setupTabs() {
        val selectedTabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val ivArrow = tab?.customView?.findViewById<ImageView>(R.id.iv_arrow)
                ivArrow?.visibility = View.GONE

                var textView = tab?.takeIf { tab?.customView != null }?.customView?.findViewById<TextView>(
                    R.id.tv_title
                )

                textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                textView?.setTextColor(resources.getColor(R.color.textColor2))
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val ivArrow = tab?.customView?.findViewById<ImageView>(R.id.iv_arrow)
                ivArrow?.visibility = View.VISIBLE

                var textView = tab?.takeIf { tab?.customView != null }?.customView?.findViewById<TextView>(
                    R.id.tv_title
                )
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)

                textView?.setTextColor(resources.getColor(R.color.textColor3))

                tab?.let {
                    showFragment(it.position)
                }
            }
        }

        // The listener is registered before any tab is added. Adding the first tab to the empty
        // layout selects it, which fires onTabSelected and shows the fragment for position 0 with
        // no extra call.
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(selectedTabListener)

        resources.getStringArray(R.array.garten_manager_tab).forEach {
            findViewById<TabLayout>(R.id.tablayout).newTab().apply {
                // The custom view is set before addTab, so it already exists when that first
                // selection restyles it.
                setCustomView(R.layout.tab_garten_manager)
                customView?.run {
                    findViewById<TextView>(R.id.tv_title)?.text = it

                }
                findViewById<TabLayout>(R.id.tablayout).addTab(this)
            }
        }


    }


    private fun showFragment(index: Int) {
        // The tab position picks the fragment; for example, position 1 gives a RepositoryFragment.
        // Any other position gives null, and the container is left unchanged.
        var fragment: Fragment? = when (index) {
            0 -> {
                // 创建标签对应fragment
                GroupListFragment.newInstance(gartenId)
            }
            1 -> {
                RepositoryFragment.newInstance(gartenId)
            }
            2 -> {
                MemberFragment.newInstance(gartenId)
            }


            else -> {
                null
            }
        }

        fragment?.run {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // replace drops the previous tab's fragment, so returning to a tab builds a new
            // instance.
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
        }
    }

}
