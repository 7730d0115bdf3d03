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

    /**
     * Every fetch class here skips caching, since shouldFetch is always true and saveCallResult
     * stores nothing.
     */
    class RepositoryStatusFetch(private val apiService: ApiService, private val id:Int) : NetworkBoundResource<BaseVO<Any>>(){
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.deleteRepository(id)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    /**
     * Each call starts from a fresh resource, so repeated calls with the same id give separate
     * LiveData objects.
     */
    fun fetchRepositoryStatus(id:Int) = RepositoryStatusFetch(ApiClient.instance.apiService,id).asLiveData()
    class RepositoryListFetch(private val apiService: ApiService, private val id:Int) : NetworkBoundResource<RepositoryListVO>(){
        override fun loadFromDb(): LiveData<RepositoryListVO> = NullLiveData.create()

        override fun shouldFetch(vo: RepositoryListVO?) = true

        override fun createCall() = apiService.repositoryList(id)

        override fun saveCallResult(item: RepositoryListVO) {}
    }

    fun fetchRepositoryList(id:Int) = RepositoryListFetch(ApiClient.instance.apiService,id).asLiveData()
}
