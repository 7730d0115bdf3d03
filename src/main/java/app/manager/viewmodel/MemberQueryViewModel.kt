/*
 * Reads approvers for a gartenId and code, and sends a caller-built RequestBody through
 * saveApprovers. fetchApprovers returns MemberVO while saveApprovers returns BaseVO<Any>; both
 * build a new anonymous NetworkBoundResource per call from ApiClient.instance.apiService. No state
 * is held, so the two may be called in any order, and seeing the effect of a save means calling
 * fetchApprovers again.
 */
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

class MemberQueryViewModel : ViewModel(){
    /**
     * Takes gartenId, then code, and passes them to approvers in that same order. Swapping them at the
     * call site changes the request.
     */
    fun fetchApprovers(gartenId:Int,code:Int):LiveData<Resource<MemberVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<MemberVO>(){
            override fun saveCallResult(item: MemberVO) {
            }

            /**
             * Ignores vo, so each fetchApprovers call asks the service again.
             */
            override fun shouldFetch(vo: MemberVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<MemberVO> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<MemberVO>> {
                return service.approvers(gartenId,code)
            }

        }.asLiveData()
    }
    /**
     * The body is the only input; unlike fetchApprovers, no gartenId or code is added here.
     */
    fun saveApprovers(requestBody: RequestBody):LiveData<Resource<BaseVO<Any>>>{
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
                // Posts to the service's saveApprovers, not to the addMember used by
                // MemberDetailViewModel.addMember.
                return service.saveApprovers(requestBody)
            }
        }.asLiveData()
    }
}
