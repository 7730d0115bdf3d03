/*
 * Loads the lesson-preparation resources for a garten and repo pair from the API. fetchRepoResList
 * builds a new NetworkBoundResource each time it is called. createCall requests getRepoResList
 * with both ids. The other hooks always fetch, store nothing, and give a null-posting LiveData as
 * the stored value.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.RepoResVO

class RepoResViewModel : ViewModel() {

    /**
     * 获取指定页码的备课数据
     */
    fun fetchRepoResList(gartenId: Int,repoId:Int): LiveData<Resource<RepoResVO>> {
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<RepoResVO>() {
            override fun saveCallResult(item: RepoResVO) {
            }

            /**
             * Returning true for any stored value, including null, means every call goes to the
             * network.
             */
            override fun shouldFetch(vo: RepoResVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<RepoResVO> {
                return NullLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<RepoResVO>> {
                return service.getRepoResList(gartenId, repoId)
            }
        }.asLiveData()
    }


}
