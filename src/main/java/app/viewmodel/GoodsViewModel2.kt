/*
 * Holds the goods selection screen's state and starts its network requests. Each fetch method
 * builds a new NetworkBoundResource for one service call. Its hooks always fetch, give a
 * null-posting LiveData as the stored value, and do nothing with the result, so nothing is kept
 * between calls. goodsList is the selection in memory. updateGoodsSchedule changes it, and
 * goodsListLiveData sends it to observers.
 */
package app.viewmodel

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
import com.ks.notes.main.data.Repo
import okhttp3.RequestBody

class GoodsViewModel2 : ViewModel() {
    val goodsListLiveData = MutableLiveData<List<GoodsListData>>()
    /**
     * goodsList is the only copy of the selection; goodsListLiveData gets this same list object
     * each time, not a copy.
     */
    val goodsList = ArrayList<GoodsListData>()

    /**
     * 获取指定页码的repo数据
     */
    fun fetchRepoList(gartenId: Int, repoId: Int): LiveData<Resource<BaseVO<List<Repo>>>> {
        // The anonymous object captures gartenId and repoId, so createCall uses the values passed
        // to this call.
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<List<Repo>>>() {
            override fun saveCallResult(item: BaseVO<List<Repo>>) {

            }

            override fun shouldFetch(vo: BaseVO<List<Repo>>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<List<Repo>>> {
                return NullLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<BaseVO<List<Repo>>>> {
                return service.getRepoList(gartenId, repoId)
            }

        }.asLiveData()
    }

    /**
     * 获取套餐数据
     */
    fun fetchGoodsList(map: Map<String, String>): LiveData<Resource<GoodsListVO>> {
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<GoodsListVO>() {
            override fun saveCallResult(item: GoodsListVO) {

            }

            override fun shouldFetch(vo: GoodsListVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<GoodsListVO> {
                return NullLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<GoodsListVO>> {
                return service.getGoodsList(map)
            }

        }.asLiveData()
    }

    /**
     * 更新备课单
     */
    fun updateGoodsSchedule(goodsListData: GoodsListData) {
        // Entries are matched by GoodsListData equality, so a matching item must already be in the
        // list for its count to change in place.
        if (goodsList.contains(goodsListData)) {
            val index = goodsList.indexOf(goodsListData)
            // The stored entry takes the new count, and an entry whose count reaches 0 is removed;
            // for example, an existing item updated with scheduleCount 0 leaves the list.
            goodsList[index].scheduleCount = goodsListData.scheduleCount
            if (goodsListData.scheduleCount == 0) {
                goodsList.removeAt(index)
            }
        } else {
            goodsList.add(goodsListData)
        }
        // Assigning value must happen on the main thread, and observers receive the same mutable
        // list instance each time.
        goodsListLiveData.value = goodsList
    }

    /**
     * 提交要货申请
     */
    fun submitRepair(requestBody: RequestBody): LiveData<Resource<BaseVO<Any>>> {
        val service = ApiClient.instance.apiService
        return object : NetworkBoundResource<BaseVO<Any>>() {
            override fun saveCallResult(item: BaseVO<Any>) {

            }

            override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<BaseVO<Any>> {
                return NullLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
                return service.submitRepair(requestBody)
            }

        }.asLiveData()
    }
}
