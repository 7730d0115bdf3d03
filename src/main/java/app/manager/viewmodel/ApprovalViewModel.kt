package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.manager.data.ApprovalVO

/**
 * 审批页面的ViewModel
 */
class ApprovalViewModel : ViewModel(){
    /**
     * Each call sends a fresh approval request for gartenId. Nothing is cached, because loadFromDb is
     * empty and saveCallResult discards the item.
     */
    fun fetchApproval(gartenId:Int):LiveData<Resource<ApprovalVO>>{
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<ApprovalVO>(){
            override fun saveCallResult(item: ApprovalVO) {
            }

            override fun shouldFetch(vo: ApprovalVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<ApprovalVO> {
                return NullLiveData.create()
            }
            override fun createCall(): LiveData<ApiResponse<ApprovalVO>> {
                return  service.approval(gartenId)
            }

        }.asLiveData()
    }
}
