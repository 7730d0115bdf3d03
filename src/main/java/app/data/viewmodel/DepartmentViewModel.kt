/*
 * Keeps a running total price in LiveData and offers three server requests: submitting a purchase
 * body, asking for a purchase mode, and loading departments for a gartenId and repoId. Each
 * request is its own anonymous NetworkBoundResource with the same four hooks. shouldFetch always
 * returns true, loadFromDb yields NullLiveData and saveCallResult is empty, so nothing is cached
 * between calls. totalPrice is independent of the requests and changes only through setTotalPrice.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.DepartmentVO
import okhttp3.RequestBody

class DepartmentViewModel() : ViewModel() {

    fun setTotalPrice(value: Float) {
        // Uses LiveData.setValue, so the caller must be on the main thread. Each call replaces the
        // previous total rather than adding to it.
        totalPrice.value = value
    }

    /**
     * Created with no initial value, so value reads null and observers get nothing until
     * setTotalPrice first runs.
     */
    val totalPrice = MutableLiveData<Float>()


    /**
     * The body is passed to apiService.purchase exactly as given; nothing here reads or checks it.
     */
    fun submitRequest(requestBody: RequestBody) : LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {


            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return apiService.purchase(requestBody)
            }

            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create<BaseVO<Any>>()

            }
        }.asLiveData()

    }

    /**
     * gartenId, repoId and info go straight to apiService.purchaseMode, and the answer comes back
     * as Resource<BaseVO<Int>>.
     */
    fun fetchPurchaseMode(
        gartenId: Int,
        repoId: Int,
        info: String
    ): LiveData<Resource<BaseVO<Int>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Int>>() {
            override fun createCall(): LiveData<ApiResponse<BaseVO<Int>>> {
                return apiService.purchaseMode(gartenId, repoId, info)
            }

            override fun loadFromDb(): LiveData<BaseVO<Int>> {
                return NullLiveData.create<BaseVO<Int>>()
            }

            override fun saveCallResult(item: BaseVO<Int>) {

            }

            override fun shouldFetch(vo: BaseVO<Int>?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * gartenId and repoId go to getDepartment unchanged, with no range check here.
     */
    fun loadDepartment(gartenId: Int, repoId: Int): LiveData<Resource<DepartmentVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<DepartmentVO>() {
            override fun createCall(): LiveData<ApiResponse<DepartmentVO>> {
                return apiService.getDepartment(gartenId, repoId)
            }

            override fun loadFromDb(): LiveData<DepartmentVO> {
                return NullLiveData.create<DepartmentVO>()
            }

            override fun saveCallResult(item: DepartmentVO) {

            }

            override fun shouldFetch(vo: DepartmentVO?): Boolean {
                return true
            }


        }.asLiveData()
    }
}
