/*
 * Combines a local database source with a network call and exposes the combined state as one
 * LiveData of Resource values. The init block first emits loading, then on the main thread reads
 * the first database value and asks shouldFetch whether to call the network. If not, database
 * values are re-emitted as success. Otherwise fetchFromNetwork shows database values as loading
 * until the ApiResponse arrives, then stores or reloads the data, or shows the error. Subclasses
 * supply loadFromDb, createCall, shouldFetch and saveCallResult; setValue drops updates equal to
 * the current value.
 */
package app.remote

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.Resource

@MainThread
abstract class NetworkBoundResource<T> {

    @JvmField
    val result = MediatorLiveData<Resource<T>>()

    init {
        result.value = Resource.loading(null)
        // Posted, so that it runs once the subclass's constructor has set the properties that
        // loadFromDb and createCall read.
        AppExecutors.instance.mainThread().execute {
            val dbSource = loadFromDb()
            result.addSource(dbSource, object : Observer<T> {
                override fun onChanged(data: T) {
                    // Only the first database value decides whether to fetch, so the source is
                    // detached before the fetch branch attaches its own observers.
                    result.removeSource(dbSource)
                    if (shouldFetch(data)) {
                        fetchFromNetwork(dbSource)
                    } else {
                        // Re-attached so later database changes keep reaching observers as
                        // success.
                        result.addSource(dbSource) {
                            setValue(Resource.success(it))
                        }
                    }
                }
            })
        }
    }


    private fun fetchFromNetwork(dbSource: LiveData<T>) {
        val apiResponse = createCall()
        // we re-attach dbSource as a new source, it will dispatch its latest value quickly
        result.addSource(dbSource) {
            // While the call is in flight, cached data is shown with a loading status instead of
            // being hidden.
            setValue(Resource.loading(it))
        }

        result.addSource(apiResponse) {
            // Both sources are detached so that a late database emission cannot overwrite the
            // outcome handled below.
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (it) {
                is ApiSuccessResponse<T> -> AppExecutors.instance.diskIO().execute {
                    // saveCallResult is marked @WorkerThread, so it runs on the disk executor; the
                    // success value is then posted back, because MediatorLiveData.value may only
                    // be set on the main thread.
                    saveCallResult(processResponse(it))
                    // Emits the network body directly rather than waiting for the database to
                    // report the saved row.
                    AppExecutors.instance.mainThread().execute { setValue(Resource.success(it.body)) }
                }
                is EmptyResponse<T> -> {
                    // reload from disk whatever we had
                    result.addSource(loadFromDb()) { newData ->
                        setValue(Resource.success(newData))
                    }
                }
                is ApiErrorResponse<T> -> {
                    // On failure the error message is paired with whatever the database still
                    // holds, and later database changes keep that error status.
                    result.addSource(dbSource) { newData ->
                        setValue(Resource.error(it.errorMessage, newData))
                    }
                }
            }
        }
    }

    private fun setValue(resource: Resource<T>) {
        // Skips an update that is equal to the current value, so observers are not notified twice
        // with the same resource.
        if (result.value != resource) {
            result.value = resource
        }
    }


    @WorkerThread
    abstract fun saveCallResult(item: T)

    /**
     * Default passes the body through unchanged; override to transform it before it is saved.
     */
    open fun processResponse(response: ApiSuccessResponse<T>): T {
        return response.body
    }

    @MainThread
    abstract fun shouldFetch(data: T?): Boolean

    @MainThread
    abstract fun loadFromDb(): LiveData<T>

    @MainThread
    abstract fun createCall(): LiveData<ApiResponse<T>>

    fun asLiveData(): LiveData<Resource<T>> = result
}
