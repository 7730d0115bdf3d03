/*
 * Creates a repo on the server from a caller-built RequestBody and exposes the answer as
 * LiveData<Resource<CreateRepoVO>>. createRepo builds a new CreateRepoResource on each call, and
 * that resource sends the body through ApiService.createRepo. The result is not stored, since
 * saveCallResult is empty and loadFromDb returns NullLiveData.create().
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.CreateRepoVO
import okhttp3.RequestBody

class CreateRepoViewModel:ViewModel(){

    fun createRepo(body:RequestBody):LiveData<Resource<CreateRepoVO>>{
        val api=ApiClient.instance.apiService
        return CreateRepoResource(api,body).asLiveData()
    }

    class CreateRepoResource(private val service: ApiService,private val body:RequestBody):NetworkBoundResource<CreateRepoVO>(){
        override fun createCall(): LiveData<ApiResponse<CreateRepoVO>> {
            return service.createRepo(body)
        }

        override fun saveCallResult(item: CreateRepoVO) {

        }

        /**
         * True even when vo is null.
         */
        override fun shouldFetch(vo: CreateRepoVO?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<CreateRepoVO> {
            return NullLiveData.create()
        }

    }
}
