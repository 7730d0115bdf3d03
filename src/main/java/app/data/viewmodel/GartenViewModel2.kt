/*
 * Builds a GartenFetcher from the app database's GartenDao and the shared ApiClient service, and
 * hands its asLiveData stream to the caller.
 */
package app.data.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GartenVO

/**
 * 加载园所列表
 */
class GartenViewModel2 : ViewModel() {

    fun loadGarten(context: Context): LiveData<Resource<GartenVO>> {
        val service = ApiClient.instance.apiService
        return GartenFetcher(AppDatabase.getInstance(context).getGartenDao(), service).asLiveData()
    }
}
