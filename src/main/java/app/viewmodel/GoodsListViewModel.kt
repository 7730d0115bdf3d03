/*
 * Creates and edits library goods from RequestBody objects that the caller builds. createGoods
 * sends its body through ApiService.createLibraryGoods and answers with BaseVO<ListGoodsVO>, while
 * editGoods sends its body through editLibraryGoods. Each call builds a fresh resource and returns
 * its asLiveData(). The ViewModel holds no fields, so create and edit calls share no state.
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
import com.ks.notes.repository.data.ListGoodsVO
import okhttp3.RequestBody

class GoodsListViewModel : ViewModel() {

    /**
     * The RequestBody is passed on untouched, and its fields are built by the caller.
     */
    fun createGoods(body:RequestBody): LiveData<Resource<BaseVO<ListGoodsVO>>> {
        val api = ApiClient.instance.apiService
        return ListGoodsResource(api,body).asLiveData()
    }

    /**
     * The edited goods' id comes back wrapped as BaseVO<Int>, not as a bare Int.
     */
    fun editGoods(body: RequestBody): LiveData<Resource<BaseVO<Int>>> {
        val api=ApiClient.instance.apiService
        return GoodsCountResource(api,body).asLiveData()
    }
    /**
     * Network-only: the created goods is never saved, and loadFromDb always gives NullLiveData.
     */
    class ListGoodsResource(private val service: ApiService,private val body: RequestBody) :
        NetworkBoundResource<BaseVO<ListGoodsVO>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<ListGoodsVO>>> {
            return service.createLibraryGoods(body)
        }

        override fun saveCallResult(item: BaseVO<ListGoodsVO>) {

        }

        override fun shouldFetch(vo: BaseVO<ListGoodsVO>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<ListGoodsVO>> {
            return NullLiveData.create()
        }

    }
    /**
     * Has the same network-only shape as ListGoodsResource but is typed BaseVO<Int> to carry the
     * edit reply; shouldFetch always returns true and saveCallResult drops the item.
     */
    class GoodsCountResource(private val service: ApiService,private val body: RequestBody) :
        NetworkBoundResource<BaseVO<Int>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Int>>> {
            return service.editLibraryGoods(body)
        }

        override fun saveCallResult(item: BaseVO<Int>) {

        }

        override fun shouldFetch(vo: BaseVO<Int>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Int>> {
            return NullLiveData.create()
        }

    }
}
