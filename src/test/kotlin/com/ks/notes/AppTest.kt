package com.ks.notes

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.remote.ApiClient
import app.util.PreferenceHelper
import backend.Backend
import backend.ObjectStore
import backend.State
import com.ks.notes.base.AppExecutors
import com.ks.notes.db.AppDatabase
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs the app under Robolectric against the backend stand-in, fresh for each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val state: State get() = Backend.state

    @Before
    fun freshBackend() {
        Backend.start()
        Backend.reset()
        ObjectStore.start()
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        Thread { db.clearAllTables() }.apply { start(); join() }
    }

    /** Signs a user in as the log-in screen does, with a current organisation and repository. */
    fun signIn(userId: Int = 1, gartenId: Int = 1, repoId: Int = 1) {
        PreferenceHelper.putString("token", state.signIn(state.user(userId)))
        PreferenceHelper.putInt("garten_id", gartenId)
        PreferenceHelper.putInt("repository_id", repoId)
    }

    /** Runs the main looper until the condition holds; network and disk work run on other threads. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(10)
        }
    }

    private val launched = ArrayList<ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { launched.add(it) }.setup().get()

    /** Ends the screens a test opened, so that none of them keeps working into the next test. */
    @After
    fun closeScreens() {
        settle()
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Runs the main looper until the app's calls in flight, what they hand to the main looper and its
     * executors are done, so that no answer (a 401 signs out) comes back after the next sign-in.
     * Only the main looper, which this thread runs, starts calls and hands work to the executors, and
     * they hand what follows back to it; so nothing new starts while the condition is checked.
     */
    fun settle() {
        val api = Proxy.getInvocationHandler(ApiClient.instance.apiService)
        val retrofit = api.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(api) as Retrofit
        val calls = (retrofit.callFactory() as OkHttpClient).dispatcher()
        val network = AppExecutors.instance.networkIO() as ThreadPoolExecutor
        val disk = AppExecutors.instance.diskIO()
        waitFor {
            // the disk executor runs one task at a time in order: once this one has run, all before it have
            val diskDone = CountDownLatch(1).also { latch -> disk.execute { latch.countDown() } }
            diskDone.await(10, TimeUnit.SECONDS) && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 &&
                network.activeCount == 0 && network.queue.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle
        }
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private val started = HashMap<Activity, Intent>()

    /** Opens the screen the app asked to start last, which must be cls. */
    fun <T : Activity> next(cls: Class<T>): T {
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = nextStarted()!!
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent).also { started[it] = intent }
    }

    /** Hands the result of the finished child to the screen that started it. */
    fun returnResult(child: Activity, parent: Activity) {
        waitFor { child.isFinishing }
        shadowOf(parent).receiveResult(started[child], shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    fun menu(activity: Activity, id: Int) = shadowOf(activity).clickMenuItem(id)

    /** The list once it holds n rows. */
    fun rows(list: RecyclerView, n: Int): RecyclerView {
        waitFor { list.adapter != null && list.adapter!!.itemCount >= n }
        return list
    }

    /** The row at position, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST)
        list.measure(spec, spec)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts of the screen's views of that id: by default, of the Snackbars it shows. */
    fun shown(activity: Activity, id: Int = com.google.android.material.R.id.snackbar_text): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val found = ArrayList<String>()
        fun walk(v: View) {
            if (v.id == id) found += (v as TextView).text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** Waits until the screen shows the message in a Snackbar. */
    fun shows(activity: Activity, message: String) = waitFor { message in shown(activity) }

    /** The dialog shown last, once it shows. */
    fun dialog(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }
}
