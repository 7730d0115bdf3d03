/*
 * Wraps five submit calls and one detail lookup for member and role management behind LiveData.
 * Each submit method forwards its RequestBody unchanged to the same-named apiService method and
 * yields Resource<BaseVO<Any>>, so callers get no typed payload back. fetchDetail is the one read,
 * returning MemberDetailVO for a gartenId and userId pair. Every method builds a fresh anonymous
 * NetworkBoundResource whose save hook is empty and whose shouldFetch is true, so nothing is kept
 * between calls and each call builds its own request.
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
import com.ks.notes.manager.data.MemberDetailVO
import okhttp3.RequestBody

/**
 * 用户管理界面的ViewModel
 */
class MemberDetailViewModel : ViewModel(){
    /**
     * 用户管理系统
     */
    fun addMember(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>>{
        // Reading the service inside the method, not into a field, means the ViewModel holds
        // nothing that outlives a call.
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>(){
            /**
             * Discards the BaseVO reply; this class keeps no copy of it.
             */
            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<BaseVO<Any>>> {
                // Posts the body through addMember. The other submit methods differ only in
                // which service method receives the body.
                return service.addMember(requestBody)
            }
        }.asLiveData()
    }

    /**
     * The body is the only input; this method adds no ids of its own, so the caller must put the
     * target member and role into it.
     */
    fun assignRole(body:RequestBody):LiveData<Resource<BaseVO<Any>>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>(){
            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>>{
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<BaseVO<Any>>> {
                // The update goes out through assignRole with the body unchanged.
                return service.assignRole(body)
            }
        }.asLiveData()
    }

    fun deleteRole(body:RequestBody):LiveData<Resource<BaseVO<Any>>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>(){
            override fun saveCallResult(item: BaseVO<Any>) {
            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>>{
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<BaseVO<Any>>> {
                // The delete goes through deleteRole, and its reply has the same BaseVO<Any>
                // shape as the other submits.
                return service.deleteRole(body)
            }
        }.asLiveData()
    }

    /**
     * Differs from addMember only in calling service.saveMemberDetail, so the body format each
     * expects is decided by the service, not here.
     */
    fun saveMemberDetail(requestBody: RequestBody):LiveData<Resource<BaseVO<Any>>>{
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
                return service.saveMemberDetail(requestBody)
            }
        }.asLiveData()
    }

    /**
     * Like assignRole, the body goes through unchanged; building it is left entirely to the
     * caller.
     */
    fun editRole(body:RequestBody):LiveData<Resource<BaseVO<Any>>>{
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
                return service.editRole(body)
            }
        }.asLiveData()
    }

    /**
     * member
     */
    fun fetchDetail(gartenId:Int,userId:Int):LiveData<Resource<MemberDetailVO>>{
        // The only read in this class; callers pass Int ids and the String conversion happens in
        // createCall.
        val service = ApiClient.instance.apiService
        return object :NetworkBoundResource<MemberDetailVO>(){
            override fun saveCallResult(item: MemberDetailVO) {
            }
            /**
             * Any earlier MemberDetailVO passed in as vo is ignored, so opening the same member
             * twice requests it twice.
             */
            override fun shouldFetch(vo: MemberDetailVO?): Boolean {
                return true
            }
            override fun loadFromDb(): LiveData<MemberDetailVO>{
                return NullLiveData.create()
            }
            override fun createCall(): LiveData<ApiResponse<MemberDetailVO>> {
                // Both ids are sent as strings, for example gartenId 12 and userId 3 become "12" and
                // "3". The order is gartenId, then userId.
                return service.memberDetail(gartenId.toString(),userId.toString())
            }
        }.asLiveData()
    }
}
