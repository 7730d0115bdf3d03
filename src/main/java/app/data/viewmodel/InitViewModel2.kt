/*
 * Starts app initialization by wrapping an InitFetcher, built from AppDatabase's RoleDao and the
 * shared ApiClient service, and returns its asLiveData stream of Resource values.
 */
package app.data.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.InitVO

/**
 * 应用程序初始化
 */
class InitViewModel2 : ViewModel() {

    fun loadInit(version : String, platform : String, context: Context): LiveData<Resource<InitVO>> {
        val service = ApiClient.instance.apiService
        return InitFetcher(AppDatabase.getInstance(context).getRoleDao(), service, version, platform).asLiveData()
    }
}
