/*
 * Posts a form as a caller-built RequestBody and returns the BaseVO<Any> reply as
 * LiveData<Resource>. postForm creates a new PostFormResource on each call, and its createCall
 * sends the body through ApiService.postForm. The remaining overrides keep nothing: saveCallResult
 * is empty, shouldFetch always returns true and loadFromDb returns NullLiveData.create().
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

class PostFormViewModel : ViewModel() {

    fun postForm(body: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val api = ApiClient.instance.apiService
        return PostFormResource(api, body).asLiveData()
    }

    class PostFormResource(private val service: ApiService, private val body: RequestBody) :
        NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.postForm(body)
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
