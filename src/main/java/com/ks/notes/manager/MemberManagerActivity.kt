/*
 * Shows a screen titled for managing users, hosting a MemberFragment built for the garten id read
 * from preferences, and adds a menu action that opens AddMemberActivity.
 */
package com.ks.notes.manager

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import app.garten3.MemberFragment
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity

class MemberManagerActivity : BaseActivity(){

    private var gartenId :Int=0

    override fun getLayout() = R.layout.activity_board_detail


    /**
     * Stays null until onCreateOptionsMenu runs, and only this activity can assign it.
     */
    var addMemberItem :MenuItem?=null
        private set

    override fun onCreate() {
        // Read before the fragment is created, because newInstance below receives this id.
        gartenId = PreferenceHelper.getInt("garten_id")
        findViewById<TextView>(R.id.tv_title).setText(resources.getString(R.string.manage_user))
        supportFragmentManager.beginTransaction()
            .add(R.id.content, MemberFragment.newInstance(gartenId))
            .commit()
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_member, menu)
        addMemberItem = menu?.findItem(R.id.action_add_member)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == R.id.action_add_member) {
            startActivity(Intent(this, AddMemberActivity::class.java))
            return true
        }
        // Any item other than add-member falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

 }
