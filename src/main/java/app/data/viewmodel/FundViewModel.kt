/*
 * Offers two independent server calls, each wrapped in a fresh NetworkBoundResource: loading the
 * detail of one fund by id, and submitting a fund request body. Neither keeps a local copy.
 * loadFromDb returns NullLiveData and saveCallResult is empty, while shouldFetch returns true, so
 * each call asks the server again.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.FundDetailVO
import okhttp3.RequestBody

class FundViewModel : ViewModel() {
    /**
     * id is passed unchanged to getFundDetail. Repeated calls with the same id each build a new
     * resource and a new request.
     */
    fun loadFundDetail(id: Int): LiveData<Resource<FundDetailVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<FundDetailVO>() {
            override fun createCall(): LiveData<ApiResponse<FundDetailVO>> {
                return apiService.getFundDetail(id)
            }

            override fun loadFromDb(): LiveData<FundDetailVO> {
                return NullLiveData.create<FundDetailVO>()
            }

            override fun saveCallResult(item: FundDetailVO) {

            }

            override fun shouldFetch(vo: FundDetailVO?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * requestBody goes to apiService.submitFund as given. The BaseVO<Any> reply is returned
     * through asLiveData without being stored.
     */
    fun submitFundRequest(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {


            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return apiService.submitFund(requestBody)
            }

            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create<BaseVO<Any>>()

            }
        }.asLiveData()

    }
}
