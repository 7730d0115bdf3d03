/*
 * Saves or deletes jobs through two NetworkBoundResource subclasses built on the shared API
 * service. saveJob routes the body to updateJob or submitJob, and deleteJob sends a job id to
 * deleteJob. Neither resource reads from or writes to local storage: loadFromDb is NullLiveData
 * and saveCallResult is empty. Replies reach only the LiveData each method returns.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import okhttp3.RequestBody

class GoodsSubmitViewModel : ViewModel() {

    /**
     * update true sends the body to updateJob and false sends it to submitJob; the body is the
     * same either way.
     */
    fun saveJob(body: RequestBody, update: Boolean) =
        GoodsSubmitFetch(
            update,
            ApiClient.instance.apiService,
            body
        ).asLiveData()

    /**
     * Builds a new GoodsInfoFetch on each call, so calling twice with one jobId builds two delete
     * requests.
     */
    fun deleteJob(jobId: Int) =
        GoodsInfoFetch(
            ApiClient.instance.apiService,
            jobId
        ).asLiveData()

    /**
     * The job is deleted on every call, with nothing cached.
     */
    private class GoodsInfoFetch(
        private val apiService: ApiService,
        private val jobId: Int
    ) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall() = apiService.deleteJob(jobId)

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

    }

    /**
     * update is fixed when the resource is built, and the choice is made inside createCall.
     */
    private class GoodsSubmitFetch(
        private val update: Boolean,
        private val apiService: ApiService,
        private val body: RequestBody
    ) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall() =
            if (update) apiService.updateJob(body) else apiService.submitJob(body)

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

}
