/*
 * Fetches the rights for a garten and repo pair from the server and exposes them as LiveData of
 * Resource. loadRights takes the ApiClient service and builds a RightResource that always fetches,
 * reads no cache and saves nothing.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.RightVO

class RightViewModel : ViewModel() {

    /**
     * Fetch-only: gartenId and repoId go straight to loadRights, so the rights are requested anew
     * and none is stored.
     */
    class RightResource(private val service: ApiService, private val gartenId: Int, private val repoId: Int) : NetworkBoundResource<RightVO>() {
        override fun saveCallResult(item: RightVO) {
        }

        override fun createCall(): LiveData<ApiResponse<RightVO>> {
            return service.loadRights(this.gartenId, this.repoId)
        }

        override fun loadFromDb(): LiveData<RightVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: RightVO?): Boolean {
            return true
        }
    }

    /**
     * gartenId comes first and repoId second, in the same order that RightResource passes them to
     * service.loadRights.
     */
    fun loadRights(gartenId: Int, repoId: Int): LiveData<Resource<RightVO>> {
        val apiService = ApiClient.instance.apiService
        return RightResource(apiService, gartenId, repoId).asLiveData()
    }
}
