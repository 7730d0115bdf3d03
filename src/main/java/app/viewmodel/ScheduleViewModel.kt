/*
 * Fetches schedule, goods and department data and submits borrow requests as LiveData of Resource,
 * each through a NetworkBoundResource subclass forwarding its arguments to one ApiService
 * endpoint. Separately, it keeps the selected goods in memory: callers pass each changed
 * GoodsListData to toggleGoods, which updates the private selection and republishes it through
 * goodsListLiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData

import androidx.lifecycle.MutableLiveData

import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.DepartmentVO
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.ScheduleRepoVO

import okhttp3.RequestBody

/**
 * Resources here follow the same pattern: always fetch, save nothing, and take loadFromDb from
 * NullLiveData.create().
 */
class ScheduleViewModel : ViewModel() {

    class ScheduleResource(private val apiService: ApiService,
                           private val id: Int) : NetworkBoundResource<ScheduleRepoVO>() {
        override fun createCall(): LiveData<ApiResponse<ScheduleRepoVO>> {
            return apiService.schedule(id)
        }

        override fun loadFromDb(): LiveData<ScheduleRepoVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: ScheduleRepoVO?): Boolean {
            return true
        }

        override fun saveCallResult(item: ScheduleRepoVO) {
        }

    }

    /**
     * The map reaches goodsList exactly as the caller built it; no keys or defaults are added
     * here.
     */
    class GoodsListResource(
        private val apiService: ApiService,
        private val map: Map<String, String>
    ) : NetworkBoundResource<GoodsListVO>() {
        override fun createCall(): LiveData<ApiResponse<GoodsListVO>> {
            return apiService.goodsList(map)
        }

        override fun loadFromDb(): LiveData<GoodsListVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: GoodsListVO?): Boolean {
            return true
        }

        override fun saveCallResult(item: GoodsListVO) {
        }

    }

    /**
     * Sends the prepared body to submitBorrow, reached through the view model's submitBorrow.
     */
    class SubmitScheduleResource(private val apiService: ApiService,
                                 private val requestBody: RequestBody) :
        NetworkBoundResource<BaseVO<Any>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return apiService.submitBorrow(requestBody)
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun saveCallResult(item: BaseVO<Any>) {
        }

    }

    /**
     * Takes no arguments, so every load requests the same departments endpoint.
     */
    class DepartmentResource(private val apiService: ApiService): NetworkBoundResource<DepartmentVO>(){
        override fun createCall(): LiveData<ApiResponse<DepartmentVO>> {
            return apiService.departments()
        }

        override fun loadFromDb(): LiveData<DepartmentVO> {
            return NullLiveData.create()
        }

        override fun shouldFetch(vo: DepartmentVO?): Boolean {
            return true
        }

        override fun saveCallResult(item: DepartmentVO) {
        }

    }

    fun loadSchedule(id: Int): LiveData<Resource<ScheduleRepoVO>> {
        return ScheduleResource(ApiClient.instance.apiService, id).asLiveData()
    }

    fun loadGoodsList(map: Map<String, String>): LiveData<Resource<GoodsListVO>> {
        return GoodsListResource(ApiClient.instance.apiService, map).asLiveData()
    }

    /**
     * Holds the same list object as selectedGoods, so observers receive one instance that keeps
     * changing.
     */
    val goodsListLiveData = MutableLiveData<List<GoodsListData>>()
    /**
     * Within this class only toggleGoods changes this list.
     */
    private val selectedGoods = mutableListOf<GoodsListData>()

    // updates the count of an already selected item, dropping it when the count reaches zero
    fun toggleGoods(goods: GoodsListData) {
        // contains and indexOf both use equals, so the element updated is the first one equal to
        // goods, which may be a different object from the one passed in.
        if (selectedGoods.contains(goods)) {
            val index = selectedGoods.indexOf(goods)
            // Example: stored A with count 2, toggled with count 0, gets count 0 and is removed;
            // toggled with count 3, it stays with count 3.
            selectedGoods[index].scheduleCount = goods.scheduleCount
            if (goods.scheduleCount == 0) {
                selectedGoods.removeAt(index)
            }
        } else {
            // A goods not yet selected is appended whatever its count, including zero.
            selectedGoods.add(goods)
        }
        // Setting value rather than posting means toggleGoods has to run on the main thread, as
        // LiveData requires.
        goodsListLiveData.value = selectedGoods
    }

    fun loadDepartments(): LiveData<Resource<DepartmentVO>> {
        return DepartmentResource(ApiClient.instance.apiService).asLiveData()
    }

    fun submitBorrow(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        return SubmitScheduleResource(ApiClient.instance.apiService, requestBody).asLiveData()
    }
}
