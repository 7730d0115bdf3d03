/*
 * Fetches the permission list from the server on each call to loadPermissions and wraps it in a
 * Resource LiveData. PermissionResource always asks to fetch, reads no cached value and stores
 * nothing, so the server reply is the only source.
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
import com.ks.notes.main.data.PermissionListVO

class PermissionViewModel : ViewModel() {

    class PermissionResource(private val service: ApiService) : NetworkBoundResource<PermissionListVO>() {
        override fun saveCallResult(item: PermissionListVO) {
        }

        override fun createCall(): LiveData<ApiResponse<PermissionListVO>> {
            return service.loadPermissions()
        }

        override fun loadFromDb(): LiveData<PermissionListVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: PermissionListVO?): Boolean {
            return true
        }
    }

    /**
     * Takes the ApiClient service and builds a new PermissionResource for each call.
     */
    fun loadPermissions(): LiveData<Resource<PermissionListVO>> {
        val apiService = ApiClient.instance.apiService
        return PermissionResource(apiService).asLiveData()
    }
}
