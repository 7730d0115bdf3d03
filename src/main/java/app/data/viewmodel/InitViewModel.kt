/*
 * Requests startup data for a version and platform string through getInit and returns its LiveData
 * of Resource<InitVO>. loadFromDb yields NullLiveData and saveCallResult stores nothing, so the
 * only source of the result is the API reply.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.InitVO

class InitViewModel : ViewModel() {

    fun loadInit(
        version: String,
        platform: String
    ): LiveData<Resource<InitVO>> {
        val apiService = ApiClient.instance.apiService
        return InitFetch(
            apiService,
            version,
            platform
        ).asLiveData()
    }

    private class InitFetch(
        val apiService: ApiService,
        val version: String,
        val platform: String
    ) : NetworkBoundResource<InitVO>() {
        /**
         * Both strings are passed as given, in the order version then platform.
         */
        override fun createCall() = apiService.getInit(version, platform)

        override fun loadFromDb(): LiveData<InitVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: InitVO) {

        }

        override fun shouldFetch(vo: InitVO?): Boolean {
            //恒为true
            return true
        }

    }
}
