/*
 * Shows a garten's group list and lets the user add a group. onCreate adds the list fragment once,
 * using the garten id from preferences. The menu's add action opens AddGroupActivity with request
 * code 1. A successful result from that activity refreshes the same fragment.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.garten3.GroupListFragment
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.main.MainActivity
import org.greenrobot.eventbus.EventBus

class GroupManagerActivity : BaseActivity() {

    var gartenId: Int = 0

    var addItem: MenuItem? = null
    override fun getLayout() = R.layout.activity_group_manager

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the add action below. On RESULT_OK a new MainActivity object is
        // posted on the default EventBus, and then the list fragment re-runs observeGroup. The
        // cast relies on the container holding the GroupListFragment added in onCreate.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(MainActivity())
            var fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            (fragment as GroupListFragment).observeGroup()
        }
    }
    override fun onCreate() {
        gartenId = PreferenceHelper.getInt("garten_id")
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.str_ks_group)

        // Uses add, not replace. After a recreation the container holds the restored list
        // already, and none is added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, GroupListFragment.newInstance(gartenId))
            transaction.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.right_menu, menu)
        addItem = menu?.findItem(R.id.action_add)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The add action returns true. Any other item goes to the default handling.
            item?.itemId == R.id.action_add -> {
                Intent(this, AddGroupActivity::class.java).apply {
                    this@GroupManagerActivity.startActivityForResult(this, 1)
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
