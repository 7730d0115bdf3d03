package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.MemberVO
import okhttp3.RequestBody

/**
 * Both methods go to the network every time, and neither keeps the reply.
 */
class MemberLookupViewModel : ViewModel(){
    /**
     * edit group
     */
    fun editGroup(requestBody: RequestBody):LiveData<Resource<BaseVO<Any>>>{
        // Posts the body to editGroup and wraps the reply as BaseVO<Any>, so the caller must
        // cast the payload to use a specific type.
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>(){
            override fun saveCallResult(item: BaseVO<Any>) {
            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<BaseVO<Any>>> {
                return service.editGroup(requestBody)
            }

        }.asLiveData()
    }

    /**
     * Takes groupId, then gartenId, and passes them to memberLookup unchanged. Every call hits the network,
     * since loadFromDb is empty and shouldFetch returns true.
     */
    fun fetchGroupMembers(groupId:Int,gartenId:Int):LiveData<Resource<MemberVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<MemberVO>(){
            override fun saveCallResult(item: MemberVO) {
            }

            override fun shouldFetch(vo: MemberVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<MemberVO> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<MemberVO>> {
                return service.memberLookup(groupId,gartenId)
            }

        }.asLiveData()
    }
}
