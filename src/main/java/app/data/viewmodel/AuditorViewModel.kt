/*
 * Builds a one-off NetworkBoundResource that asks apiService.getAuditor for one gartenId and
 * returns its LiveData<Resource<AutitorVO>>. There is no local copy: loadFromDb only hands back
 * NullLiveData, and saveCallResult keeps nothing.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.AutitorVO

class AuditorViewModel : ViewModel() {
    /**
     * Requests the data for gartenId on every call. shouldFetch ignores vo, and nothing is stored.
     */
    fun loadAuditor(gartenId: Int): LiveData<Resource<AutitorVO>> {
        // The service is looked up once per call, outside the anonymous object, and createCall
        // captures it together with gartenId.
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<AutitorVO>() {
            override fun createCall(): LiveData<ApiResponse<AutitorVO>> {
                return apiService.getAuditor(gartenId)
            }

            override fun loadFromDb(): LiveData<AutitorVO> {
                return NullLiveData.create<AutitorVO>()
            }

            override fun saveCallResult(item: AutitorVO) {

            }

            override fun shouldFetch(vo: AutitorVO?): Boolean {
                return true
            }

        }.asLiveData()
    }
}
