/*
 * Home screen that loads the user's gartens, picks one and fills the navigation drawer header with
 * its details. loadGartens sends an empty list to role choice; if no garten id is stored, it
 * stores the first one and marks it checked in the database through checkGarten. Otherwise it goes
 * straight to refreshGartenInfo, which reads the checked garten off the main thread and posts the
 * header update back. The first refresh also builds the bottom tabs and binds the header views, so
 * most later flows end in that method. Results from the screens it opens come back through request
 * codes 1, 2, 3 and 9, and an EventBus event of type MainActivity reloads the list.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.garten.MainFragment
import app.garten.RightsFragment
import app.garten.TaskFragment
import app.data.viewmodel.GartenViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.ui.notes.TabSelectListener
import app.ui.notes.TabType
import app.util.PreferenceHelper
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GartenDao
import com.ks.notes.manager.ApprovalManagerActivity
import com.ks.notes.manager.GroupManagerActivity
import com.ks.notes.manager.MemberManagerActivity
import com.ks.notes.manager.RepositoryManagerActivity
import com.ks.notes.manager.SettingActivity
import com.ks.notes.manager.UserProfileActivity
import com.ks.notes.widget.BottomLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 *
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var viewmodel: GartenViewModel

    /**
     * The header view fields stay null until bindNavHeader runs; refreshGartenInfo writes to them
     * with ?. calls, and a null nameView is also what marks the header as not yet set up.
     */
    private var logoView: ImageView? = null

    /**
     * Read on the networkIO executor in refreshGartenInfo and written on the diskIO executor in
     * checkGarten; this class never calls it directly on the main thread.
     */
    private lateinit var gartenDao: GartenDao

    private var nameView: TextView? = null

    private var endDateView: TextView? = null

    private var groupsView: TextView? = null

    private var reposView: TextView? = null

    private var membersView: TextView? = null

    companion object {

    }

    fun addClick(view: View) {
        // Shows RightsFragment as a dialog with no tag; the View argument is not read.
        RightsFragment().show(supportFragmentManager, null)
    }

    fun openDrawer() {
        this@MainActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
    }

    fun closeDrawer() {
        this@MainActivity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
    }

    /**
     * Title and message come from string resources; the only button finishes the activity.
     */
    fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getResources().getString(R.string.content_tip))
        builder.setMessage(getResources().getString(R.string.cancel))
        builder.setPositiveButton(getResources().getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                finish()
            }

        })
        val dialog = builder.create()
        // A touch outside the dialog does not dismiss it, so the user must use the button or back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun setupBottomNavigation() {
        // Each selection builds a new fragment, so a tab's earlier fragment state is not reused
        // when switching back.
        findViewById<BottomLayout>(R.id.bottom_navigation_view).setOnSelectedListener(object : TabSelectListener {
            override fun onTabSelected(bottomTab: TabType) {
                // Because this when is used as a value, it must cover every TabType; here that is
                // HOME and TASK.
                val fragment = when (bottomTab) {
                    TabType.HOME -> {
                        MainFragment()
                    }
                    TabType.TASK -> {
                        TaskFragment()
                    }
                }
                // replace is not added to the back stack, so back leaves the activity instead of
                // returning to the previous tab.
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.ly_container, fragment)
                }.commit()
            }
        })
        // The listener is set before selectHome so that a selection made there can reach it.
        this@MainActivity.findViewById<BottomLayout>(R.id.bottom_navigation_view).selectHome()
        // The nav header is bound only here. That happens the first time refreshGartenInfo runs in
        // this activity.
        bindNavHeader()

    }

    fun refreshGartenInfo() {
        // The checked-garten query runs on the networkIO executor, and the views are touched only
        // inside the mainThread task.
        AppExecutors.instance.networkIO().execute(object : Runnable {
            override fun run() {
                // With no garten checked, the header keeps what it shows.
                val garten = gartenDao.queryGartenByChecked() ?: return
                AppExecutors.instance.mainThread().execute(object : Runnable {
                    override fun run() {
                        logoView?.let {
                            // While the logo loads, or if it fails, the user_logo drawable is
                            // shown.
                            ImageLoaders.with(this@MainActivity).load(garten.logo)
                                .placeholder(R.drawable.user_logo).into(it)
                        }
                        nameView?.setText(garten.name)
                        endDateView?.setText(garten.end_date)
                        // The string templates turn the counts into text, e.g. 5 groups becomes
                        // "5".
                        groupsView?.setText("${garten.groups}")
                        membersView?.setText("${garten.members}")
                        reposView?.setText("${garten.repos}")
                        this@MainActivity.findViewById<FrameLayout>(R.id.tag_transition_group)
                            .apply {
                                // A hint of 0 hides tag_transition_group; any other value shows
                                // it.
                                visibility = if (garten.hint == 0) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            }
                    }
                })
            }
        })
        // An empty container, or a fragment restored into a recreated activity whose header is not
        // bound yet, means the first load here, so navigation and the header are set up and home
        // is shown. Otherwise only a MainFragment reloads its repository, and a TaskFragment needs
        // nothing.
        val fragment = supportFragmentManager.findFragmentById(R.id.ly_container)
        // Binding happens here in the same main-thread call, while the header values above are
        // written later by the queued tasks.
        if (fragment == null || nameView == null) {
            setupBottomNavigation()
        } else {
            when (fragment) {
                is MainFragment -> {
                    fragment.loadRepository()
                }
                is TaskFragment -> {
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every code, and unknown request codes do
        // nothing.
        when (requestCode) {
            1 -> { // 选择角色
                if (resultCode == Activity.RESULT_OK) {
                    // Code 1 comes from ChoiceRoleActivity, which opens when the garten list is
                    // empty; reloading may route back there if the list is still empty.
                    loadGartens(false)
                }
            }
            2 -> { // garten切换
                if (resultCode == Activity.RESULT_OK) {
                    // The stored repository id is dropped before the refresh, so a MainFragment
                    // reload does not keep the id chosen under the previous garten.
                    PreferenceHelper.removeKey("repository_id")
                    refreshGartenInfo()
                }
            }
            3 -> { // garten信息更新后
                if (resultCode == Activity.RESULT_OK) {
                    // Code 3 follows editing the garten in AddGartenActivity; the reload passes
                    // true, the same flag the EventBus path uses.
                    loadGartens(true)
                }
            }
            9 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A result Intent without the extra stores 0, because that is the getIntExtra
                    // default; a null Intent stores nothing but is still forwarded.
                    data?.getIntExtra("repository_id", 0)?.let {
                        PreferenceHelper.putInt("repository_id", it)
                    }
                    val fragment = supportFragmentManager.findFragmentById(R.id.ly_container)
                    // The request was started by the activity, so its result arrives here and is
                    // forwarded by hand; if the container holds a TaskFragment, the result is
                    // dropped.
                    if (fragment is MainFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only exits through the superclass when the drawer
        // is closed.
        if (this.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            return
        }
        super.onBackPressed()

    }

    override fun onClick(v: View?) {
        // Routes clicks on the header views wired in bindNavHeader. The garten switcher returns
        // via code 2, editing via code 3 with isEdit true, and the group, member and repository
        // screens are opened without expecting a result.
        when (v?.id) {
            R.id.iv_close -> {
                this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            }
            R.id.iv_site -> {
                startActivityForResult(
                    Intent(
                        this@MainActivity,
                        ToggleGartenActivity::class.java
                    ), 2
                )
            }
            R.id.iv_avatar, R.id.tv_name -> {
                val intent = Intent(
                    this@MainActivity, AddGartenActivity::class.java
                )
                intent.putExtra("isEdit", true)
                startActivityForResult(intent, 3)
            }
            R.id.ly_group -> {
                startActivity(
                    Intent(
                        this@MainActivity,
                        GroupManagerActivity::class.java
                    )
                )
            }
            R.id.ly_member -> {
                startActivity(
                    Intent(
                        this@MainActivity,
                        MemberManagerActivity::class.java
                    )
                )
            }
            R.id.ly_repos -> {
                startActivity(
                    Intent(
                        this@MainActivity,
                        RepositoryManagerActivity::class.java
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this)
        viewmodel = ViewModelProviders.of(this).get(GartenViewModel::class.java)
        // gartenDao must be set before loadGartens. The lateinit field is read by checkGarten and
        // refreshGartenInfo, which its success path reaches.
        gartenDao = AppDatabase.getInstance(this).getGartenDao()
        // The drawer and its menu are wired before any data loads, so they work even if
        // loadGartens fails.
        setupDrawer()
        loadGartens(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Takes header view 0 of the NavigationView and keeps references to its fields for
     * refreshGartenInfo. Each call looks the views up again and sets the same listeners again.
     */
    fun bindNavHeader() {
        val navigationView = this@MainActivity.findViewById<NavigationView>(R.id.navigationView)
        val navHeader = navigationView.getHeaderView(0)
        nameView = navHeader.findViewById(R.id.tv_name)
        endDateView = navHeader.findViewById(R.id.tv_end_date)
        groupsView = navHeader.findViewById(R.id.tv_group_count)
        membersView = navHeader.findViewById(R.id.tv_member_count)
        reposView = navHeader.findViewById(R.id.tv_repository_count)
        logoView = navHeader.findViewById(R.id.iv_avatar)

        // Every header click goes through this activity's onClick.
        navHeader.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        navHeader.findViewById<ImageView>(R.id.iv_site).setOnClickListener(this)
        navHeader.findViewById<LinearLayout>(R.id.ly_repos).setOnClickListener(this)
        navHeader.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        navHeader.findViewById<TextView>(R.id.tv_name).setOnClickListener(this)
        navHeader.findViewById<LinearLayout>(R.id.ly_group).setOnClickListener(this)
        navHeader.findViewById<LinearLayout>(R.id.ly_member).setOnClickListener(this)
    }

    fun setupDrawer() {
        val navigationView = this@MainActivity.findViewById<NavigationView>(R.id.navigationView)
        // A null tint list lets menu icons show their own colours instead of a shared tint.
        navigationView.setItemIconTintList(null)
        this@MainActivity.findViewById<DrawerLayout>(R.id.drawerLayout)
            .addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    // The content is taken as the DrawerLayout's first child.
                    val content =
                        this@MainActivity.findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(0)
                    // scale is 1 minus the offset, so the shift equals width × slideOffset: a
                    // 600px drawer half open moves the content 300px, pushing it along with the
                    // drawer.
                    val scale = 1 - slideOffset
                    content.translationX = drawerView.measuredWidth * (1 - scale)
                }

                override fun onDrawerClosed(drawerView: View) {
                }

                override fun onDrawerOpened(drawerView: View) {
                }

                override fun onDrawerStateChanged(newState: Int) {

                }
            })

        this@MainActivity.findViewById<NavigationView>(R.id.navigationView)
            .setNavigationItemSelectedListener(object :
                NavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // Most items open a screen and return true. menu_choice_site expects a result
                    // on code 9 but does not return true, so it reaches the final return false;
                    // menu_exit returns true without doing anything.
                    when (item.itemId) {
                        R.id.menu_main -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    CategoryActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_user_profile -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    UserProfileActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_choice_site -> startActivityForResult(
                            Intent(
                                this@MainActivity, ToggleSiteActivity::class.java
                            ), 9
                        )
                        R.id.menu_settings -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    SettingActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_deadline -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    ItemDeadLineSettingActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_quick_approval -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    QuickApprovalSettingActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.review_manager -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    ApprovalManagerActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_permission -> {
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    SettingPermissionActivity::class.java
                                )
                            )
                            return true
                        }
                        R.id.menu_exit -> return true
                    }

                    return false
                }
            })

        // Tapping tv_hint asks for confirmation before finishing the activity.
        this@MainActivity.findViewById<TextView>(R.id.tv_hint)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showExitDialog()
                }
            })
    }

    /**
     * Runs on the main thread for any MainActivity object posted to the default bus, and reloads
     * with the flag set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mainActivity: MainActivity) {
        loadGartens(true)
    }

    fun setRedCount(count: Int) {
        // Passes the count straight to the bottom bar.
        this@MainActivity.findViewById<BottomLayout>(R.id.bottom_navigation_view).setRedCount(count)
    }

    /**
     * Each call adds a new observer tied to this activity's lifecycle. The flag is passed to the
     * view model along with this activity.
     */
    fun loadGartens(syncVersion: Boolean) {
        viewmodel.loadGartens(this, syncVersion).observe(this, Observer {
            when (it.status) {
                LoadState.LOADING -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.VISIBLE
                }
                LoadState.ERROR -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    // An error with no message only hides the progress bar.
                    it.message?.let {
                        Snackbar.make(
                            this@MainActivity.findViewById<FrameLayout>(R.id.frameLayout),
                            it, Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
                LoadState.SUCCESS -> {
                    this.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.GONE
                    val data = it.data
                    if (data != null && data.code == 0) {
                        val gartens = data.data

                        // An empty list opens role choice on code 1; its OK result calls this
                        // method again with false.
                        if (gartens.isEmpty()) {
                            val choiceRoleIntent =
                                Intent(
                                    this@MainActivity,
                                    ChoiceRoleActivity::class.java
                                )
                            startActivityForResult(choiceRoleIntent, 1)
                            return@Observer
                        }
                        // A stored id of 0 counts as no selection. The first garten is stored and
                        // marked checked, and checkGarten then refreshes. The early return keeps
                        // refreshGartenInfo from also running here before the check is written. A
                        // non-zero stored id is used as it is, without checking it against the
                        // list.
                        if (PreferenceHelper.getInt("garten_id") == 0) {
                            PreferenceHelper.putInt("garten_id", gartens[0].id)
                            checkGarten(gartens.get(0).id)
                            return@Observer
                        }
                        refreshGartenInfo()

                    } else {
                        // A failed response with no msg shows nothing.
                        data?.msg?.let {
                            Snackbar.make(
                                this@MainActivity.findViewById<FrameLayout>(R.id.frameLayout),
                                it, Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        })
    }

    fun checkGarten(id: Int) {
        // The refresh is queued only after updateCheck returns, so the checked-garten query in
        // refreshGartenInfo sees this garten as checked.
        AppExecutors.instance.diskIO().execute(object : Runnable {
            override fun run() {
                gartenDao.updateCheck(id, true)
                AppExecutors.instance.mainThread().execute(object : Runnable {
                    override fun run() {
                        refreshGartenInfo()
                    }
                })
            }
        })

    }
}
