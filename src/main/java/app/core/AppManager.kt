/*
 * Keeps a list of activities by adding each one when it is created and removing it when it is
 * destroyed. Nothing is tracked until init registers the single companion instance with the
 * application.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the stack of live activities of the application.
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * The order follows creation, so the newest live activity is last. An activity created before
     * init ran is never added.
     */
    private val activities = ArrayList<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppManager()

        fun getInstance() = instance
    }
}
