/*
 * Loads one repo's detail from the API for a given repoId. fetchRepoDetail builds a new
 * NetworkBoundResource each time it is called. Its hooks always fetch, ignore the result in
 * saveCallResult, and give a LiveData posting null as the stored value, so nothing is cached
 * between calls.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.RepoDetailVO

class RepoDetailViewModel : ViewModel() {

    fun fetchRepoDetail(repoId: Int): LiveData<Resource<RepoDetailVO>> {
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<RepoDetailVO>() {
            override fun saveCallResult(item: RepoDetailVO) {
            }

            /**
             * Returning true for any stored value, including null, means every call goes to the
             * network.
             */
            override fun shouldFetch(vo: RepoDetailVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<RepoDetailVO> {
                return NullLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<RepoDetailVO>> {
                return service.getRepoDetail(repoId)
            }
        }.asLiveData()
    }
}
