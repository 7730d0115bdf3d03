/*
 * Sends a caller-built RequestBody through service.addGroup and reports the BaseVO<Any> reply as a
 * Resource in LiveData. The single method builds an anonymous NetworkBoundResource whose hooks
 * keep nothing and always fetch.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import okhttp3.RequestBody

/**
 * Holds no state. Each addGroup call builds a new resource, so calling it twice posts the
 * body twice.
 */
class RequestBodyViewModel : ViewModel(){
    fun addGroup(requestBody: RequestBody):LiveData<Resource<BaseVO<Any>>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>(){
            override fun saveCallResult(item: BaseVO<Any>) {
            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<BaseVO<Any>>> {
                // The body is forwarded as is; this ViewModel adds no ids or fields, so the caller
                // must already include them.
                return service.addGroup(requestBody)
            }

        }.asLiveData()
    }
}
