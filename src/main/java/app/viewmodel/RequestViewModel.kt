/*
 * Submits a request that the caller builds as a RequestBody and returns the BaseVO<Any> reply as
 * LiveData<Resource>. submitRequest makes a new SubmitResource on each call, and its createCall
 * sends the body through ApiService.submitRequest. No result is stored: saveCallResult does
 * nothing, shouldFetch returns true for any input and loadFromDb returns NullLiveData.create().
 */
package app.viewmodel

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

    fun submitRequest(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val api = ApiClient.instance.apiService
        return SubmitResource(api, requestBody).asLiveData()
    }

    class SubmitResource(private val service: ApiService, private val requestBody: RequestBody) :
        NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.submitRequest(requestBody)
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

    }

}
