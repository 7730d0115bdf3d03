/*
 * Groups four settings network calls: loading settings, logging out, and binding or unbinding a
 * platform with a caller-built request body. Each is a NetworkBoundResource subclass that always
 * fetches, keeps nothing locally and is created anew per call, and the matching public method
 * returns its LiveData. The class keeps no state between calls. The three calls that return
 * BaseVO<Any> differ only in the endpoint they reach and whether they send a body.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.manager.data.SettingVO
import okhttp3.RequestBody

class SettingViewModel : ViewModel() {

    class SettingFetch(private val apiService: ApiService) : NetworkBoundResource<SettingVO>() {
        override fun loadFromDb(): LiveData<SettingVO> = NullLiveData.create()

        override fun shouldFetch(vo: SettingVO?) = true

        override fun createCall() = apiService.setting()

        override fun saveCallResult(item: SettingVO) {}
    }

    fun fetchSetting() = SettingFetch(ApiClient.instance.apiService).asLiveData()

    /**
     * Backs logout. It sends no body, and the reply is the generic BaseVO<Any> with no specific
     * payload type.
     */
    class StatusFetch(private val apiService: ApiService) : NetworkBoundResource<BaseVO<Any>>() {
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.logout()

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    fun logout() = StatusFetch(ApiClient.instance.apiService).asLiveData()

    /**
     * Backs bindPlatform, while SettingSubmitFetch below backs unbindPlatform. Both send the
     * request body unchanged.
     */
    class SettingSaveFetch(private val apiService: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.bindPlatform(requestBody)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    fun bindPlatform(requestBody: RequestBody) = SettingSaveFetch(ApiClient.instance.apiService,requestBody).asLiveData()

    class SettingSubmitFetch(private val apiService: ApiService, private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>() {
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.unbindPlatform(requestBody)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    fun unbindPlatform(requestBody: RequestBody) = SettingSubmitFetch(ApiClient.instance.apiService,requestBody).asLiveData()
}
