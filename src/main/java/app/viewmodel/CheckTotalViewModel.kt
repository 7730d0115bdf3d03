/*
 * Wraps three remote check operations: submitting a check from a prebuilt RequestBody, cancelling
 * a check by order id, and loading totals for a garten and repo. Each public method takes
 * apiService from ApiClient.instance and returns asLiveData() of a new NetworkBoundResource
 * subclass, whose createCall makes one ApiService call. No subclass keeps a local copy of its
 * result, because saveCallResult drops the item and loadFromDb returns NullLiveData.create().
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.repository.data.CheckTotalVO
import okhttp3.RequestBody

/**
 * Three independent resources. None reads another's result, so nothing here orders submitCheck,
 * cancelCheck and loadCheckTotal; callers decide.
 */
class CheckTotalViewModel : ViewModel() {

    fun submitCheck(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val api = ApiClient.instance.apiService
        return CheckSubmitResource(api, requestBody).asLiveData()
    }

    /**
     * Cancelling goes through StatusResource with the Int orderId, and the reply is BaseVO<Any>,
     * the same shape that submitCheck returns.
     */
    fun cancelCheck(orderId:Int):LiveData<Resource<BaseVO<Any>>>{
        val api=ApiClient.instance.apiService
        return StatusResource(api,orderId).asLiveData()
    }
    fun loadCheckTotal(gartenId: Int, repoId: Int): LiveData<Resource<CheckTotalVO>> {
        val api = ApiClient.instance.apiService
        return CheckTotalResource(api, gartenId, repoId).asLiveData()
    }

    class StatusResource(private val service: ApiService,private val orderId: Int):NetworkBoundResource<BaseVO<Any>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.cancelCheck(orderId)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        /**
         * Returns true for every vo, null included.
         */
        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
           return true
        }

    }

    /**
     * gartenId and repoId go to getCheckTotal in this order; swapping the arguments still compiles since
     * both are Int.
     */
    class CheckTotalResource(
        private val service: ApiService,
        private val gartenId: Int,
        private val repoId: Int
    ) : NetworkBoundResource<CheckTotalVO>() {
        override fun createCall(): LiveData<ApiResponse<CheckTotalVO>> {
            return service.getCheckTotal(gartenId, repoId)
        }

        override fun saveCallResult(item: CheckTotalVO) {

        }

        override fun shouldFetch(vo: CheckTotalVO?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<CheckTotalVO> {
           return NullLiveData.create()
        }

    }

    /**
     * Keeps the RequestBody it was built with and passes that same instance to submitCheck;
     * building the body's content is the caller's job.
     */
    class CheckSubmitResource(private val service: ApiService, private val requestBody: RequestBody) :
        NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.submitCheck(requestBody)
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        /**
         * As in the other resources here, the fetch decision never looks at stored data, because
         * none is kept.
         */
        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
           return NullLiveData.create()
        }

    }
}
