/*
 * Offers two repository calls: deleting one by repoId, and listing those for a gartenId. Each is
 * wrapped in a NetworkBoundResource subclass that always fetches and never saves a result. The
 * view model holds no state of its own, so the returned LiveData is the only place results appear.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.repository.data.RepositoryListVO

class RepositoryViewModel : ViewModel() {

    class RepositoryStatusFetch(private val apiService: ApiService, private val repoId:Int) : NetworkBoundResource<BaseVO<Any>>(){
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.deleteRepository(repoId)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    /**
     * Each call starts from a fresh resource, so repeated calls with the same repoId give separate
     * LiveData objects.
     */
    fun deleteRepository(repoId:Int) = RepositoryStatusFetch(ApiClient.instance.apiService,repoId).asLiveData()
    /**
     * Same shape as RepositoryStatusFetch, but the result type is RepositoryListVO instead of the
     * generic BaseVO reply, and the key is a gartenId rather than a repoId.
     */
    class RepositoryListFetch(private val apiService: ApiService, private val gartenId:Int) : NetworkBoundResource<RepositoryListVO>(){
        override fun loadFromDb(): LiveData<RepositoryListVO> = NullLiveData.create()

        override fun shouldFetch(vo: RepositoryListVO?) = true

        override fun createCall() = apiService.repositoryList(gartenId)

        override fun saveCallResult(item: RepositoryListVO) {}
    }

    fun fetchRepositoryList(gartenId:Int) = RepositoryListFetch(ApiClient.instance.apiService,gartenId).asLiveData()
}
