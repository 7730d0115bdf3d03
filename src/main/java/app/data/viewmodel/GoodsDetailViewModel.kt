/*
 * Wraps three goods requests as NetworkBoundResource subclasses: detail by id, detail by barcode
 * plus goodsId, and deleting a location goods entry by glId. Each public method takes the shared
 * API service, builds a fresh resource and returns its LiveData of Resource. None of the resources
 * reads or writes local storage, because loadFromDb always gives NullLiveData and saveCallResult
 * is empty. Results reach only the caller that observes the returned LiveData.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.GoodsDetailVO

class GoodsDetailViewModel : ViewModel() {

    /**
     * byGoodsId only selects the endpoint, as described in GoodsDetailFetch.
     */
    fun loadGoodsDetail(id: Int, byGoodsId: Boolean): LiveData<Resource<GoodsDetailVO>> {
        // The service is fetched on each call and passed in, so the resource holds no other
        // reference to ApiClient.
        val apiService = ApiClient.instance.apiService
        return GoodsDetailFetch(
            byGoodsId,
            apiService,
            id
        ).asLiveData()
    }

    /**
     * Both barcode and goodsId go to the server; the result is not cached.
     */
    fun loadGoodsDetailByCode(barcode: String, goodsId: Int): LiveData<Resource<GoodsDetailVO>> {
        val apiService = ApiClient.instance.apiService
        return GoodsDetailByCodeFetch(
            apiService,
            barcode,
            goodsId
        ).asLiveData()
    }

    /**
     * The delete result is loosely typed as BaseVO<Any>, so callers cast its data themselves.
     */
    fun deleteLocationGoods(glId: Int): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return GoodsStatusFetch(
            apiService,
            glId
        ).asLiveData()
    }

    /**
     * Despite its name, this resource only issues deleteLocationGoods for glId; the reply is
     * passed through without being stored.
     */
    private class GoodsStatusFetch(
        private val apiService: ApiService,
        private val glId: Int
    ) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> =
            apiService.deleteLocationGoods(glId)

        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun saveCallResult(item: BaseVO<Any>) {
        }

        /**
         * True for any value, null included, so the cache is never consulted.
         */
        override fun shouldFetch(vo: BaseVO<Any>?): Boolean = true
    }

    /**
     * Sends barcode and goodsId together in one call. Like the other resources here, it keeps no
     * copy of the reply.
     */
    private class GoodsDetailByCodeFetch(
        private val apiService: ApiService,
        private val barcode: String,
        private val goodsId: Int
    ) : NetworkBoundResource<GoodsDetailVO>() {
        override fun createCall() = apiService.getGoodsDetailByCode(barcode, goodsId)

        override fun loadFromDb(): LiveData<GoodsDetailVO> = NullLiveData.create()

        override fun saveCallResult(item: GoodsDetailVO) {}

        override fun shouldFetch(vo: GoodsDetailVO?): Boolean = true

    }

    /**
     * byGoodsId and id are fixed at construction, so a caller that wants the other endpoint must
     * call loadGoodsDetail again.
     */
    private class GoodsDetailFetch(
        private val byGoodsId: Boolean,
        private val apiService: ApiService,
        private val id: Int
    ) : NetworkBoundResource<GoodsDetailVO>() {
        /**
         * byGoodsId true uses getGoodsDetail and false uses getGoodsDetailCached; both take the same
         * id.
         */
        override fun createCall() =
            if (byGoodsId) apiService.getGoodsDetail(id)
            else apiService.getGoodsDetailCached(id)

        override fun loadFromDb(): LiveData<GoodsDetailVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: GoodsDetailVO) {

        }

        override fun shouldFetch(vo: GoodsDetailVO?): Boolean = true

    }
}
