/*
 * Loads one page of job permissions for a gartenId by wrapping apiService.getJobPermission in a
 * new NetworkBoundResource. It returns the LiveData<Resource<JobPermissionVO>> from asLiveData. No
 * page is kept locally, since loadFromDb yields NullLiveData and saveCallResult is empty.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.JobPermissionVO

class JobPermissionViewModel : ViewModel() {
    /**
     * gartenId and page go to getJobPermission unchanged. Because shouldFetch returns true, each call
     * asks the server again.
     */
    fun loadJobPermission(
        gartenId: Int,
        page: Int
    ): LiveData<Resource<JobPermissionVO>> {
        // The service is read from ApiClient once per call and captured by createCall, together
        // with gartenId and page.
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<JobPermissionVO>() {
            override fun createCall(): LiveData<ApiResponse<JobPermissionVO>> {
                return apiService.getJobPermission(gartenId, page)
            }

            override fun loadFromDb(): LiveData<JobPermissionVO> {
                return NullLiveData.create<JobPermissionVO>()
            }

            override fun saveCallResult(item: JobPermissionVO) {

            }

            override fun shouldFetch(vo: JobPermissionVO?): Boolean {
                return true
            }

        }.asLiveData()
    }
}
