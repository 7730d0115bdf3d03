/*
 * Groups five server calls: deleting a location's goods, loading goods by query pairs, loading a
 * count, loading a repo's properties, and loading a garten's repos, groups and members. Each
 * public method takes ApiClient.instance.apiService and returns asLiveData() of a new
 * NetworkBoundResource subclass built from its arguments. All the subclasses always fetch and read
 * nothing from the database. Only RepoAndSiteResource writes its reply to the RepoAndShelfDao, and
 * it tags each row with its garten id and list name first.
 */
package app.data.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.RepoAndShelfDao
import com.ks.notes.main.data.RepoAndSiteData
import com.ks.notes.main.data.RepoAndSiteVO
import com.ks.notes.main.data.RepoPropertyVO

class RepoViewModel : ViewModel() {

    /**
     * Fetch-only; the reply to this delete is never stored.
     */
    class RepoStatusResource(private val service: ApiService, private val glId: Int) : NetworkBoundResource<BaseVO<Any>>() {
        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.deleteLocationGoods(this.glId)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }
    }

    /**
     * glId is passed unchanged to deleteLocationGoods, and no check on its value is made here.
     */
    fun deleteLocationGoods(glId: Int): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return RepoStatusResource(apiService, glId).asLiveData()
    }

    /**
     * The map of string pairs is passed unchanged to loadGoods on createCall, and nothing from the
     * reply is kept.
     */
    class GoodsListResource(private val service: ApiService, private val map: Map<String, String>) : NetworkBoundResource<GoodsListVO>() {
        override fun saveCallResult(item: GoodsListVO) {
        }

        override fun createCall(): LiveData<ApiResponse<GoodsListVO>> {
            return service.loadGoods(this.map)
        }

        override fun loadFromDb(): LiveData<GoodsListVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: GoodsListVO?): Boolean {
            return true
        }
    }

    fun loadGoods(map: Map<String, String>): LiveData<Resource<GoodsListVO>> {
        val apiService = ApiClient.instance.apiService
        return GoodsListResource(apiService, map).asLiveData()
    }

    /**
     * Returns a count wrapped in BaseVO<Int>; both ids are passed through unchanged and nothing
     * is stored.
     */
    class CountResource(private val service: ApiService, private val gartenId: Int, private val repoId: Int) : NetworkBoundResource<BaseVO<Int>>() {
        override fun saveCallResult(item: BaseVO<Int>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<Int>>> {
            return service.loadCount(this.gartenId, this.repoId)
        }

        override fun loadFromDb(): LiveData<BaseVO<Int>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Int>?): Boolean {
            return true
        }
    }

    /**
     * gartenId comes before repoId here, in the same order that CountResource passes them to
     * service.loadCount.
     */
    fun loadCount(gartenId: Int, repoId: Int): LiveData<Resource<BaseVO<Int>>> {
        val apiService = ApiClient.instance.apiService
        return CountResource(apiService, gartenId, repoId).asLiveData()
    }

    /**
     * repoId is the only input, and the RepoPropertyVO reply reaches the caller inside BaseVO
     * without being kept.
     */
    class RepoPropertyResource(private val service: ApiService, private val repoId: Int) : NetworkBoundResource<BaseVO<RepoPropertyVO>>() {
        override fun saveCallResult(item: BaseVO<RepoPropertyVO>) {
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<RepoPropertyVO>>> {
            return service.loadRepoProperty(this.repoId)
        }

        override fun loadFromDb(): LiveData<BaseVO<RepoPropertyVO>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<RepoPropertyVO>?): Boolean {
            return true
        }
    }

    fun loadRepoProperty(repoId: Int): LiveData<Resource<BaseVO<RepoPropertyVO>>> {
        val apiService = ApiClient.instance.apiService
        return RepoPropertyResource(apiService, repoId).asLiveData()
    }

    /**
     * Unlike the other resources in this class, it writes the reply to the database. loadFromDb
     * still reads nothing, so the saved rows are not what this LiveData emits.
     */
    class RepoAndSiteResource(private val gartenId: Int, private val dao: RepoAndShelfDao, private val service: ApiService) : NetworkBoundResource<RepoAndSiteVO>() {
        override fun saveCallResult(item: RepoAndSiteVO) {
            // Only code 0 saves anything; any other code leaves the stored rows as they were.
            if (item.code == 0) {
                val data: RepoAndSiteData = item.data
                // Each list is tagged before its save, so the stored rows carry their garten and
                // their list name ("repos", "groups" or "members"). For gartenId 5, every repo row
                // is saved with gartenId 5 and site "repos". An empty list goes through its loop
                // unchanged and is still passed to save.
                for (repo in data.repos) {
                    repo.gartenId = this.gartenId
                    repo.site = "repos"
                }
                this.dao.save(data.repos)
                for (group in data.groups) {
                    group.gartenId = this.gartenId
                    group.site = "groups"
                }
                this.dao.save(data.groups)
                for (member in data.members) {
                    member.gartenId = this.gartenId
                    member.site = "members"
                }
                this.dao.save(data.members)
            }
        }

        override fun createCall(): LiveData<ApiResponse<RepoAndSiteVO>> {
            return service.loadRepoAndSite(this.gartenId)
        }

        override fun loadFromDb(): LiveData<RepoAndSiteVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: RepoAndSiteVO?): Boolean {
            return true
        }
    }

    /**
     * The context is needed only to open AppDatabase for the RepoAndShelfDao. gartenId both
     * selects the server data and tags the saved rows.
     */
    fun loadRepoAndSite(gartenId: Int, context: Context): LiveData<Resource<RepoAndSiteVO>> {
        val repoAndShelfDao: RepoAndShelfDao = AppDatabase.getInstance(context).getRepoAndShelfDao()
        val apiService = ApiClient.instance.apiService
        return RepoAndSiteResource(gartenId, repoAndShelfDao, apiService).asLiveData()
    }
}
