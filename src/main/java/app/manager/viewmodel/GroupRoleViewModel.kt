/*
 * Exposes four lookups, each turning one Int id into a LiveData of Resource built by an anonymous
 * NetworkBoundResource subclass. Every method follows the same path: it reads apiService from
 * ApiClient.instance, overrides the four hooks, and returns the object's asLiveData() result. The
 * ViewModel has no fields, so separate calls share nothing but what ApiClient.instance holds, and
 * no call order is required. fetchGroupList, fetchJobList and fetchMember key on gartenId, while
 * fetchRole keys on roleId.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.MemberGroupListVO
import com.ks.notes.manager.data.MemberJobListVO
import com.ks.notes.manager.data.MemberVO
import com.ks.notes.manager.data.RoleDetailVO

/**
 * 用户管理界面的ViewModel
 */
class GroupRoleViewModel : ViewModel(){
    /**
     * All four fetches here take a single id and never reuse earlier results. loadFromDb is empty,
     * shouldFetch is always true and saveCallResult stores nothing.
     */
    fun fetchGroupList(gartenId:Int):LiveData<Resource<MemberGroupListVO>>{
        // The service is read once when the method runs and captured by the anonymous object, so
        // createCall uses that same instance.
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<MemberGroupListVO>(){
            override fun saveCallResult(item: MemberGroupListVO) {

            }

            /**
             * Returns true for any vo, null included, so the value handed in plays no part in the
             * decision.
             */
            override fun shouldFetch(vo: MemberGroupListVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<MemberGroupListVO>{
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<MemberGroupListVO>> {
                // gartenId is passed to groupList unchanged.
                return service.groupList(gartenId)
            }
        }.asLiveData()
    }

    /**
     * Same pattern as fetchGroupList; only the response type MemberJobListVO and the service
     * method jobList differ.
     */
    fun fetchJobList(gartenId:Int):LiveData<Resource<MemberJobListVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<MemberJobListVO>(){
            override fun saveCallResult(item: MemberJobListVO) {

            }

            override fun shouldFetch(vo: MemberJobListVO?): Boolean{
                return true
            }

            override fun loadFromDb(): LiveData<MemberJobListVO> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<MemberJobListVO>> {
                // gartenId is passed to jobList unchanged.
                return service.jobList(gartenId)
            }
        }.asLiveData()
    }

    /**
     * Returns MemberVO, the same type that MemberLookupViewModel and MemberQueryViewModel request
     * with two ids each.
     */
    fun fetchMember(gartenId:Int):LiveData<Resource<MemberVO>>{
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
                // The second argument is fixed at 0, so only gartenId varies between calls.
                return service.member(gartenId,0)
            }

        }.asLiveData()
    }

    fun fetchRole(roleId:Int):LiveData<Resource<RoleDetailVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<RoleDetailVO>(){
            override fun saveCallResult(item: RoleDetailVO) {
            }

            override fun shouldFetch(vo: RoleDetailVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<RoleDetailVO> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<RoleDetailVO>> {
                // The only fetch here keyed on a role rather than on gartenId; roleId goes to
                // roleDetail as is.
                return service.roleDetail(roleId)
            }

        }.asLiveData()
    }
}
