/*
 * Backs a goods request screen. It keeps a running total price, a selected-goods list mirrored
 * into goodsList, and several server calls: departments, a schedule for a gartenId and repoId, a
 * take mode, a goods list, and submitting the request. Each call builds a new NetworkBoundResource
 * whose shouldFetch returns true and which stores nothing locally. The selection and price state
 * lives only in this ViewModel and changes only through toggleGoods and setTotalPrice. This keeps
 * it separate from whatever the server calls return.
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
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.ScheduleRepoVO
import okhttp3.RequestBody

class GoodsViewModel : ViewModel() {

    fun setTotalPrice(value: Float) {
        // Uses setValue, so call it on the main thread. Each value replaces the previous total.
        totalPrice.value = value
    }

    /**
     * Has no initial value, so value is null until setTotalPrice is called.
     */
    val totalPrice = MutableLiveData<Float>()
    val goodsList = MutableLiveData<List<GoodsListData>>()
    /**
     * Holds each chosen item at most once, matched by GoodsListData's equals. It is the list
     * posted into goodsList by toggleGoods.
     */
    val selectedGoods: ArrayList<GoodsListData> = ArrayList()

    /**
     * Calls getDepartment with no ids, unlike DepartmentViewModel.loadDepartment.
     */
    fun loadDepartment(): LiveData<Resource<DepartmentVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<DepartmentVO>() {
            override fun createCall(): LiveData<ApiResponse<DepartmentVO>> {
                return apiService.getDepartment()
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

    /**
     * gartenId and repoId are both passed to getSchedule, unlike the one-id form in
     * GoodsCartViewModel.
     */
    fun loadSchedule(
        gartenId: Int,
        repoId: Int
    ): LiveData<Resource<ScheduleRepoVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<ScheduleRepoVO>() {

            override fun createCall(): LiveData<ApiResponse<ScheduleRepoVO>> {
                return apiService.getSchedule(gartenId, repoId)
            }

            override fun loadFromDb(): LiveData<ScheduleRepoVO> {
                return NullLiveData.create<ScheduleRepoVO>()
            }

            override fun saveCallResult(item: ScheduleRepoVO) {
            }

            override fun shouldFetch(vo: ScheduleRepoVO?): Boolean {
                return true

            }

        }.asLiveData()
    }

    /**
     * gartenId, repoId and info are passed unchanged to apiService.takeMode, and the Int reply is
     * wrapped as Resource<BaseVO<Int>>.
     */
    fun fetchTakeMode(
        gartenId: Int,
        repoId: Int,
        info: String
    ): LiveData<Resource<BaseVO<Int>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Int>>() {

            override fun createCall(): LiveData<ApiResponse<BaseVO<Int>>> {
                return apiService.takeMode(gartenId, repoId, info)
            }

            override fun loadFromDb(): LiveData<BaseVO<Int>> {
                return  NullLiveData.create<BaseVO<Int>>()
            }

            override fun saveCallResult(item: BaseVO<Int>) {

            }

            override fun shouldFetch(vo: BaseVO<Int>?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * The map goes to getGoodsList as is. The returned list does not touch selectedGoods or
     * goodsList.
     */
    fun loadGoodsList(map: Map<String, String>): LiveData<Resource<GoodsListVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<GoodsListVO>() {
            override fun createCall(): LiveData<ApiResponse<GoodsListVO>> {
                return apiService.getGoodsList(map)
            }

            override fun loadFromDb(): LiveData<GoodsListVO> {
                return NullLiveData.create<GoodsListVO>()
            }

            override fun saveCallResult(item: GoodsListVO) {

            }

            override fun shouldFetch(vo: GoodsListVO?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * The first time an item appears, it is appended, even with scheduleCount 0. Later calls for
     * the same item copy input.scheduleCount onto the stored entry, and the entry is removed once
     * that count is 0. Example: toggling B with count 3 adds B, then B with 0 removes it.
     */
    fun toggleGoods(input: GoodsListData) {
        if (selectedGoods.contains(input)) {
            val index = selectedGoods.indexOf(input)
            selectedGoods[index].scheduleCount = input.scheduleCount
            if (input.scheduleCount == 0) {
                selectedGoods.removeAt(index)
            }
        } else {
            selectedGoods.add(input)
        }
        // Posts the same ArrayList instance through setValue, so this must run on the main thread,
        // and observers hold a live reference to selectedGoods.
        goodsList.value = selectedGoods
    }

    /**
     * requestBody is sent unchanged to submitGoodsRequest. Building it from selectedGoods or
     * totalPrice is left to the caller.
     */
    fun submitGoodsRequest(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return apiService.submitGoodsRequest(requestBody)
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create<BaseVO<Any>>()
            }

            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

        }.asLiveData()
    }

}
