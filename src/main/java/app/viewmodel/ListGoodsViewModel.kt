/*
 * Loads list goods by a query map and deletes goods by Int id. loadListGoods passes its map to
 * ApiService.getListGoods and yields a ListGoods, while deleteGoods sends the id through
 * ApiService.deleteGoods. Each call makes a new resource and returns its asLiveData(). Neither
 * resource keeps data, because saveCallResult is empty and loadFromDb returns
 * NullLiveData.create().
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
import com.ks.notes.repository.data.ListGoods
import java.util.HashMap

class ListGoodsViewModel : ViewModel() {

    /**
     * ListGoodsPageResource stores the HashMap by reference rather than as a copy, so build a new
     * map for each query.
     */
    fun loadListGoods(map: HashMap<String, String>): LiveData<Resource<ListGoods>> {
        val api = ApiClient.instance.apiService
        return ListGoodsPageResource(api, map).asLiveData()
    }

    fun deleteGoods(id: Int): LiveData<Resource<BaseVO<Any>>> {
        val api = ApiClient.instance.apiService
        return GoodsDetailResource(api, id).asLiveData()
    }

    class ListGoodsPageResource(
        private val service: ApiService,
        private val map: HashMap<String, String>
    ) :
        NetworkBoundResource<ListGoods>() {
        override fun createCall(): LiveData<ApiResponse<ListGoods>> {
            return service.getListGoods(map)
        }

        override fun saveCallResult(item: ListGoods) {

        }

        /**
         * Returns true for any goods, null included, so no stored list decides whether to fetch.
         */
        override fun shouldFetch(goods: ListGoods?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<ListGoods> {
            return NullLiveData.create()
        }

    }

    /**
     * The delete reply is typed BaseVO<Any>, so callers must cast it; it is never saved locally.
     */
    class GoodsDetailResource(private val service: ApiService, private val id: Int) :
        NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.deleteGoods(id)
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

    }
}
