/*
 * Loads the member list for a given gartenId and removes members through a request body. Each
 * operation uses a NetworkBoundResource subclass whose shouldFetch always returns true and whose
 * saveCallResult does nothing. Both public methods create a new resource per call, so results
 * arrive only through the returned LiveData.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.manager.data.MemberVO
import okhttp3.RequestBody

class MemberViewModel : ViewModel(){

    class MemberFetch(private val apiService: ApiService,private val gartenId:Int) : NetworkBoundResource<MemberVO>(){
        override fun loadFromDb(): LiveData<MemberVO> = NullLiveData.create()

        override fun shouldFetch(vo: MemberVO?) = true

        override fun createCall() = apiService.fetchMember(gartenId)

        override fun saveCallResult(item: MemberVO) {}
    }

    fun fetchMember(gartenId:Int) = MemberFetch(ApiClient.instance.apiService,gartenId).asLiveData()

    /**
     * Backs removeMember: the body goes unchanged to apiService.removeMember, and the reply is
     * passed through without being saved.
     */
    class MemberUpdateFetch(private val apiService: ApiService,private val body:RequestBody) : NetworkBoundResource<BaseVO<Any>>(){
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.removeMember(body)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    fun removeMember(body:RequestBody) = MemberUpdateFetch(ApiClient.instance.apiService,body).asLiveData()
}
