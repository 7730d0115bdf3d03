/*
 * Tracks a cart of chosen goods and offers three server calls: loading a goods list from a query
 * map, loading a schedule by one id, and submitting a map of goods. selectedGoods is the working
 * list. toggleGoods changes it and then publishes the same list into goodsList for observers. Each
 * server call is a fresh NetworkBoundResource that always fetches and stores nothing.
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
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.ScheduleRepoVO

class GoodsCartViewModel : ViewModel() {


    /**
     * Receives the selectedGoods list itself, not a copy, each time toggleGoods runs, so a list
     * read from it changes along with later toggles.
     */
    val goodsList = MutableLiveData<List<GoodsListData>>()


    /**
     * Only toggleGoods changes this list here. It keeps each chosen item at most once, matched by
     * GoodsListData's equals.
     */
    val selectedGoods: ArrayList<GoodsListData> = ArrayList()

    /**
     * The string map is sent as is to submitGoodsMap; no keys are added or checked here.
     */
    fun submitGoodsMap(requestBody: Map<String, String>): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return apiService.submitGoodsMap(requestBody)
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

    /**
     * Adds an item the first time it is seen, whatever its scheduleCount. For an item already in
     * the list, it copies the new count onto the stored entry and drops the entry when the count
     * is 0. Example: toggling A with count 2 adds it; toggling A with count 5 updates the stored
     * count to 5; toggling A with count 0 removes it.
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
        // Publishes with setValue, so this must run on the main thread. The same list instance is
        // posted each time.
        goodsList.value = selectedGoods
    }

    /**
     * Takes a single id, unlike GoodsViewModel.loadSchedule, which also passes repoId.
     */
    fun loadSchedule(id: Int): LiveData<Resource<ScheduleRepoVO>> {
        val apiService = ApiClient.instance.apiService
        return object : NetworkBoundResource<ScheduleRepoVO>() {

            override fun createCall(): LiveData<ApiResponse<ScheduleRepoVO>> {
                return apiService.getSchedule(id)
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
     * The query map goes to getGoodsList unchanged, and the reply is returned without merging into
     * goodsList or selectedGoods.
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


}
