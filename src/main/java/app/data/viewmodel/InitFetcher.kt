/*
 * Requests app init data for the given version and platform on every load. A response with code 0
 * has its roles written through RoleDao, other codes store nothing, and loadFromDb supplies
 * NullLiveData.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.main.data.InitVO
import com.ks.notes.main.data.RoleDao

class InitFetcher(val dao: RoleDao, val apiService: ApiService, val version : String, val platform : String) : NetworkBoundResource<InitVO>() {

    override fun saveCallResult(item: InitVO) {
        if (item.code == 0) {
            dao.save(item.roles)
        }
    }

    override fun shouldFetch(vo: InitVO?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<InitVO>> {
        return apiService.getInit(version, platform)
    }

    override fun loadFromDb(): LiveData<InitVO> {
        return NullLiveData.create()
    }

}
