package com.ks.notes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.util.PreferenceHelper
import backend.Backend
import backend.ObjectStore
import backend.State
import com.ks.notes.db.AppDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        PreferenceHelper.putString2("token", state.signIn(state.user(userId)))
        PreferenceHelper.putInt2("garten_id", gartenId)
        PreferenceHelper.putInt2("repository_id", repoId)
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
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        waitFor(2_000) { true }
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
