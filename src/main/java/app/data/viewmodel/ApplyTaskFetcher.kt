/*
 * Fetches the apply-task result by passing the given map to ApiService.applyTask on every load.
 * shouldFetch answers true whatever is cached, nothing is saved, and loadFromDb supplies
 * NullLiveData instead of a table.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.main.data.ApplyTaskVO

class ApplyTaskFetcher(val apiService: ApiService, val map: Map<String, String>) : NetworkBoundResource<ApplyTaskVO>() {

    override fun saveCallResult(item: ApplyTaskVO) {
    }

    override fun shouldFetch(vo: ApplyTaskVO?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<ApplyTaskVO>> {
        return apiService.applyTask(map)
    }

    override fun loadFromDb(): LiveData<ApplyTaskVO> {
        return NullLiveData.create()
    }

}
