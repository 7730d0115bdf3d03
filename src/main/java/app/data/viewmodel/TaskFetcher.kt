/*
 * Fetches the task list for one gartenId through ApiService.getTask each time, since shouldFetch
 * returns true. The response is neither saved nor read back, and loadFromDb gives NullLiveData.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.main.data.TaskVO

class TaskFetcher(val apiService: ApiService, val gartenId : Int) : NetworkBoundResource<TaskVO>() {

    override fun saveCallResult(item: TaskVO) {
    }

    override fun shouldFetch(vo: TaskVO?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<TaskVO>> {
        return apiService.getTask(gartenId)
    }

    override fun loadFromDb(): LiveData<TaskVO> {
        return NullLiveData.create()
    }

}
