/*
 * Sends a prepared form body to apiService.submitForm through a NetworkBoundResource and returns
 * the LiveData<Resource<BaseVO<Any>>> from asLiveData. The resource keeps no local data.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import okhttp3.RequestBody

class FormViewModel : ViewModel() {
    fun submitForm(body: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return apiService.submitForm(body)
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create<BaseVO<Any>>()
            }

            override fun saveCallResult(item: BaseVO<Any>) {

            }

            /**
             * Because shouldFetch returns true whatever vo is, each submitForm call sends the body
             * again, even if the same body was sent before.
             */
            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

        }.asLiveData()
    }

}
