package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.GroupVO
import okhttp3.RequestBody

class GroupViewModel : ViewModel(){
    /**
     * Loads the groups for gartenId from the network each time. The reply is not saved, so nothing is
     * shared between calls.
     */
    fun fetchGroup(gartenId:Int):LiveData<Resource<GroupVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<GroupVO>(){
            override fun saveCallResult(item: GroupVO) {
            }

            override fun shouldFetch(vo: GroupVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<GroupVO> {
                return NullLiveData.create()
            }

            override fun createCall():LiveData<ApiResponse<GroupVO>> {
                return service.group(gartenId)
            }

        }.asLiveData()
    }
    /**
     * 提交用户组
     */
    fun deleteGroup(body:RequestBody):LiveData<Resource<BaseVO<Any>>>{
        // Posts the body through deleteGroup. Since shouldFetch is always true, a repeated submit
        // sends the body again.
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
                return service.deleteGroup(body)
            }
        }.asLiveData()
    }
}
