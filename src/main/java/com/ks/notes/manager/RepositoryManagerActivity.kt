/*
 * Shows a repository list fragment for the garten id stored in preferences, and offers an add
 * action in the options menu that opens the repository creation screen. onCreate reads the id and
 * attaches the fragment only when the content container is empty. onCreateOptionsMenu keeps a
 * reference to the add item.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import app.garten3.RepositoryFragment
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.repository.CreateRepositoryActivity

class RepositoryManagerActivity : BaseActivity() {

    /**
     * Starts at 0 and is replaced in onCreate by the stored value before the fragment receives it.
     */
    var gartenId = 0
    var addMenuItem: MenuItem? = null


    override fun onCreate() {


        gartenId = PreferenceHelper.getInt("garten_id")
        // After a recreation the restored list is there already.
        if (supportFragmentManager.findFragmentById(R.id.ll_content) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.ll_content, RepositoryFragment.newInstance(gartenId))
            transaction.commit()
        }


    }

    override fun getLayout(): Int {
        return R.layout.activity_repository
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        this.menuInflater.inflate(R.menu.activity_garten, menu)
        // Stays null when the menu is null or has no add item.
        addMenuItem = menu?.findItem(R.id.action_add)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        item?.let {

            // Any other item falls through to the base class handling.
            if (it.itemId == R.id.action_add) {

                startActivity(Intent(this,CreateRepositoryActivity::class.java))

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
