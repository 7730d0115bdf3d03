/*
 * LiveData that posts null when built, so observers get one null value instead of nothing.
 */
package app.util

import androidx.lifecycle.LiveData

class NullLiveData<T> private constructor() : LiveData<T>() {
    init {
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> {
            return NullLiveData()
        }
    }
}
