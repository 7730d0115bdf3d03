/*
 * Provides one shared set of three executors: a single background thread that runs disk tasks one
 * at a time in order, a fixed pool of three threads for network tasks, and one that posts tasks to
 * the main looper. The set is built lazily on first access to instance, and callers hand results
 * back to the UI through mainThread().
 */
package com.ks.notes.base

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors (
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {
    companion object {
        val instance : AppExecutors by lazy { buildAppExecutors() }

        private fun buildAppExecutors(): AppExecutors {
            return AppExecutors(
                Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                MainThreadExecutor()
            )
        }
    }

    class MainThreadExecutor : Executor {
        /**
         * Bound to the main looper, so every posted runnable runs on the UI thread regardless of
         * which thread calls execute.
         */
        private val mainThreadHandler: Handler = Handler (Looper.getMainLooper())

        override fun execute(runnable: Runnable) {
            mainThreadHandler.post(runnable)
        }
    }

    fun diskIO(): Executor {
        return diskIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    fun networkIO(): Executor {
        return networkIO
    }
}
