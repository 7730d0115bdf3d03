/*
 * Gives a member-detail screen two network operations: loading the detail, and saving it from a
 * request body. Each is a NetworkBoundResource subclass that always fetches and discards the
 * result in saveCallResult. Each public method builds a new resource on the shared ApiClient
 * service and returns that resource's LiveData.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.manager.data.MemberDetailVO
import okhttp3.RequestBody

class MemberDetailViewModel2 : ViewModel() {

    class MemberDetailFetch(private val apiService: ApiService) : NetworkBoundResource<MemberDetailVO>(){
        override fun loadFromDb(): LiveData<MemberDetailVO> = NullLiveData.create()

        override fun shouldFetch(vo: MemberDetailVO?) = true

        override fun createCall() = apiService.memberDetail("","")

        override fun saveCallResult(item: MemberDetailVO) {}
    }

    /**
     * Takes no arguments, so every call issues the same memberDetail request.
     */
    fun fetchMemberDetail()  = MemberDetailFetch(ApiClient.instance.apiService).asLiveData()

    class MemberDetailSaveFetch(private val apiService: ApiService,private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>(){
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.saveMemberDetail(requestBody)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    /**
     * The caller builds the request body, and it is passed on unchanged.
     */
    fun saveMemberDetail(requestBody:RequestBody) = MemberDetailSaveFetch(ApiClient.instance.apiService,requestBody).asLiveData()
}
