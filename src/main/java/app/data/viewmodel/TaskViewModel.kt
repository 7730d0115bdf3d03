/*
 * Exposes two network loads: the task list for a garten, and an apply-task request with a form
 * map. Each creates a fresh fetcher on the shared ApiClient service and returns its LiveData.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import com.ks.notes.base.Resource
import com.ks.notes.main.data.ApplyTaskVO
import com.ks.notes.main.data.TaskVO

class TaskViewModel : ViewModel() {


    fun loadTask(gartenId : Int): LiveData<Resource<TaskVO>> {
        val service = ApiClient.instance.apiService
        return TaskFetcher(service, gartenId).asLiveData()
    }


    fun applyTask(param : Map<String, String>): LiveData<Resource<ApplyTaskVO>> {
        val service = ApiClient.instance.apiService
        return ApplyTaskFetcher(service, param).asLiveData()
    }


}
