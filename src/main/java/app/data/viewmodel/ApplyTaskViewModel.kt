package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.main.data.ApplyTaskVO

class ApplyTaskViewModel : ViewModel() {

    /**
     * isApprover picks the get* endpoint when true and the query* endpoint when false; the same map
     * goes to either.
     */
    fun fetchApplyTask(map: Map<String, String>, isApprover: Boolean) =
        ApplyTaskFetch(
            isApprover,
            ApiClient.instance.apiService,
            map
        ).asLiveData()

    fun fetchApplyTaskList(map: Map<String, String>, isApprover: Boolean) =
        ApplyTaskListFetch(
            isApprover,
            ApiClient.instance.apiService,
            map
        ).asLiveData()

    private class ApplyTaskFetch(
        private val isApprover: Boolean,
        private val apiService: ApiService,
        private val map: Map<String, String>
    ) : NetworkBoundResource<ApplyTaskVO>() {
        // Both branches take the same parameter map, so callers build it the same way whatever
        // isApprover is.
        override fun createCall() =
            if (isApprover) apiService.getApplyTask(map)
            else apiService.queryApplyTask(map)

        // There is no local copy of apply tasks, and saveCallResult stores nothing.
        override fun loadFromDb(): LiveData<ApplyTaskVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: ApplyTaskVO) {

        }

        override fun shouldFetch(vo: ApplyTaskVO?): Boolean {
            //永远返回true
            return true
        }
    }


    private class ApplyTaskListFetch(
        private val isApprover: Boolean,
        private val apiService: ApiService,
        private val map: Map<String, String>
    ) : NetworkBoundResource<ApplyTaskVO>() {
        /**
         * Same isApprover split as ApplyTaskFetch, but for the list endpoints.
         */
        override fun createCall() =
            if (isApprover) apiService.getApplyTaskList(map)
            else apiService.queryApplyTaskList(map)

        override fun loadFromDb(): LiveData<ApplyTaskVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: ApplyTaskVO) {

        }

        /**
         * No cache exists to consult, so every load goes to the server.
         */
        override fun shouldFetch(vo: ApplyTaskVO?): Boolean {
            return true
        }
    }
}
