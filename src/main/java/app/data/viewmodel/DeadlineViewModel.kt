/*
 * Exposes two network requests for deadlines, each as LiveData of Resource: one fetches a
 * deadline's detail by id, and the other posts a creation body. Each public method takes the
 * ApiClient service, wraps it with its arguments in a new NetworkBoundResource subclass, and
 * returns that resource's asLiveData(). Both subclasses store nothing, read nothing from the
 * database and always ask to fetch, so every result comes from the service call alone.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.DeadlineDetailVO
import okhttp3.RequestBody

class DeadlineViewModel : ViewModel() {

    /**
     * The id is held unchanged and passed to getDeadlineDetail on each createCall, and
     * saveCallResult drops the reply.
     */
    class DeadlineDetailResource(private val service: ApiService, private val id: Int) : NetworkBoundResource<DeadlineDetailVO>() {
        override fun saveCallResult(item: DeadlineDetailVO) {
        }

        override fun createCall(): LiveData<ApiResponse<DeadlineDetailVO>> {
            return service.getDeadlineDetail(this.id)
        }

        override fun loadFromDb(): LiveData<DeadlineDetailVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: DeadlineDetailVO?): Boolean {
            return true
        }
    }

    fun getDeadlineDetail(id: Int): LiveData<Resource<DeadlineDetailVO>> {
        val apiService = ApiClient.instance.apiService
        // Each call builds its own resource around the given id, so nothing ties it to earlier
        // calls with the same id.
        return DeadlineDetailResource(apiService, id).asLiveData()
    }

    /**
     * The request body is kept as given and handed to createDeadline, and the BaseVO<Any> reply is
     * only passed on to the caller.
     */
    class DeadlineBodyResource(private val service: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.createDeadline(this.requestBody)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    fun createDeadline(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return DeadlineBodyResource(apiService, requestBody).asLiveData()
    }
}
