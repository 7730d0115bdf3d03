/*
 * Turns each repository and shelf request into a LiveData of Resource by wrapping one ApiService
 * call in a NetworkBoundResource subclass. Every subclass has the same shape: createCall forwards
 * the constructor arguments to a single endpoint, shouldFetch returns true, saveCallResult stores
 * nothing and loadFromDb comes from NullLiveData.create(). The public methods build a fresh
 * resource around ApiClient.instance.apiService on each call and return its asLiveData(), so
 * nothing is cached or shared between calls.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData

import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.RepoDetailEditVO

import okhttp3.RequestBody

import app.remote.ApiClient

class RepoViewModel : ViewModel() {

    /**
     * Detail is fetched by id on every load, because shouldFetch always returns true; loadFromDb
     * is served by NullLiveData.create().
     */
    class RepoDetailResource(private val apiService: ApiService,
                             private val id: Int) : NetworkBoundResource<RepoDetailEditVO>() {
        override fun createCall(): LiveData<ApiResponse<RepoDetailEditVO>> {
            return apiService.repoDetail(id)
        }

        override fun loadFromDb(): LiveData<RepoDetailEditVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: RepoDetailEditVO?): Boolean {
            return true
        }

        /**
         * Nothing is persisted, so the fetched detail is available only through the LiveData
         * returned for this call.
         */
        override fun saveCallResult(item: RepoDetailEditVO) {
        }

    }

    /**
     * Sends the caller-built request body to updateRepo unchanged; this class neither checks nor
     * adds fields.
     */
    class UpdateRepoResource(private val apiService: ApiService,
                             private val body: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return apiService.updateRepo(body)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * Posts the caller's body to removeShelf; the view model's removeShelf is its one entry point.
     */
    class DeleteRepoResource(private val apiService: ApiService,
                             private val body: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return apiService.removeShelf(body)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * Posts the caller's body to addShelf, reached through the view model's addShelf.
     */
    class SaveRepoResource(private val apiService: ApiService,
                           private val body: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return apiService.addShelf(body)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * layerId and count are passed straight to the service with no range check.
     */
    class PagedRepoListResource(private val apiService: ApiService,
                                private val layerId: Int,
                                private val count: Int) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            // layerId goes first and count second; both are plain Int, so swapping them at a call
            // site still compiles.
            return apiService.setDrawers(layerId, count)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * Same shape as PagedRepoListResource, but calls deleteShelf.
     */
    class RepoListResource(private val apiService: ApiService,
                           private val repoId: Int,
                           private val shelfId: Int) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            // repoId precedes shelfId here and in deleteShelf below; as both are Int, the compiler
            // cannot catch them swapped.
            return apiService.deleteShelf(repoId, shelfId)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * Each call builds a new resource and so returns a distinct LiveData; observers of an earlier
     * one are not fed by later calls.
     */
    fun loadRepoDetail(id: Int): LiveData<Resource<RepoDetailEditVO>> {
        return RepoDetailResource(ApiClient.instance.apiService, id).asLiveData()
    }

    fun updateRepo(body: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        return UpdateRepoResource(ApiClient.instance.apiService, body).asLiveData()
    }

    fun removeShelf(body: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        return DeleteRepoResource(ApiClient.instance.apiService, body).asLiveData()
    }

    fun addShelf(body: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        return SaveRepoResource(ApiClient.instance.apiService, body).asLiveData()
    }

    fun setDrawers(layerId: Int, count: Int): LiveData<Resource<BaseVO<Any>>> {
        return PagedRepoListResource(ApiClient.instance.apiService, layerId, count).asLiveData()
    }

    fun deleteShelf(repoId: Int, shelfId: Int): LiveData<Resource<BaseVO<Any>>> {
        return RepoListResource(ApiClient.instance.apiService, repoId, shelfId).asLiveData()
    }
}
