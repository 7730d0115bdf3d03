/*
 * Sends order requests to the server and returns each reply as LiveData of Resource. One call
 * reads an order by id and code, and three calls post a RequestBody. Every method takes
 * ApiClient.instance.apiService, wraps it with its arguments in a new NetworkBoundResource
 * subclass and returns asLiveData(). No subclass saves or reads cached data, and each always
 * fetches. submitBody and loadWithBody both reach service.orderStatus through different resource
 * classes, while startRepair reaches service.startRepair.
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
import okhttp3.RequestBody

class RequestViewModel : ViewModel() {

    /**
     * Fetch-only resource: saveCallResult stores nothing and loadFromDb reads nothing, so the
     * result comes only from service.readOrder for this orderId and code.
     */
    class CodeResource(private val service: ApiService, private val orderId: Int, private val code: String) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.readOrder(this.orderId, this.code)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    /**
     * Each call builds a new resource and a new LiveData; results are not shared between calls
     * with the same orderId and code.
     */
    fun readOrder(orderId: Int, code: String): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return CodeResource(apiService, orderId, code).asLiveData()
    }

    /**
     * The body is kept as given and sent to orderStatus on createCall, and the BaseVO<Any> reply
     * is only passed on.
     */
    class SubmitBodyResource(private val service: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.orderStatus(this.requestBody)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    /**
     * Each call wraps the body in a new SubmitBodyResource, so each call has its own resource and
     * LiveData.
     */
    fun submitBody(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return SubmitBodyResource(apiService, requestBody).asLiveData()
    }

    /**
     * Fetch-only like SubmitBodyResource, but sent through startRepair.
     */
    class UpdateBodyResource(private val service: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.startRepair(this.requestBody)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    /**
     * Follows the same pattern as submitBody, with the body given to UpdateBodyResource instead.
     */
    fun startRepair(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return UpdateBodyResource(apiService, requestBody).asLiveData()
    }

    /**
     * Calls orderStatus, the same service call as SubmitBodyResource, and likewise stores nothing.
     */
    class RequestBodyResource(private val service: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.orderStatus(this.requestBody)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    /**
     * Both this method and submitBody end in service.orderStatus with the body unchanged, each
     * through its own resource class.
     */
    fun loadWithBody(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return RequestBodyResource(apiService, requestBody).asLiveData()
    }
}
