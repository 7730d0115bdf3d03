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
     * preload only selects the endpoint, as described in GoodsDetailFetch.
     */
    fun loadGoodsDetail(goodsNumber: Int, preload: Boolean): LiveData<Resource<GoodsDetailVO>> {
        val apiService = ApiClient.instance.apiService
        return GoodsDetailFetch(
            preload,
            apiService,
            goodsNumber
        ).asLiveData()
    }

    /**
     * Both barcode and pageNumber go to the server; the result is not cached.
     */
    fun loadGoodsDetailByCode(barcode: String, pageNumber: Int): LiveData<Resource<GoodsDetailVO>> {
        val apiService = ApiClient.instance.apiService
        return GoodsDetailByCodeFetch(
            apiService,
            barcode,
            pageNumber
        ).asLiveData()
    }

    /**
     * The status result is loosely typed as BaseVO<Any>, so callers cast its data themselves.
     */
    fun loadGoodsStatus(goodsNumber: Int): LiveData<Resource<BaseVO<Any>>> {
        val apiService = ApiClient.instance.apiService
        return GoodsStatusFetch(
            apiService,
            goodsNumber
        ).asLiveData()
    }

    private class GoodsStatusFetch(
        private val apiService: ApiService,
        private val goodsNumber: Int
    ) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> =
            apiService.deleteLocationGoods(goodsNumber)

        /**
         * None of these resources keep a local copy; each reads the empty source and discards
         * results in saveCallResult.
         */
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun saveCallResult(item: BaseVO<Any>) {
        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean = true
    }

    private class GoodsDetailByCodeFetch(
        private val apiService: ApiService,
        private val barcode: String,
        private val pageNumber: Int
    ) : NetworkBoundResource<GoodsDetailVO>() {
        override fun createCall() = apiService.getGoodsDetailByCode(barcode, pageNumber)

        override fun loadFromDb(): LiveData<GoodsDetailVO> = NullLiveData.create()

        override fun saveCallResult(item: GoodsDetailVO) {}

        override fun shouldFetch(vo: GoodsDetailVO?): Boolean = true

    }

    private class GoodsDetailFetch(
        private val preload: Boolean,
        private val apiService: ApiService,
        private val goodsNumber: Int
    ) : NetworkBoundResource<GoodsDetailVO>() {
        /**
         * preload true uses getGoodsDetail and false uses getGoodsDetailCached; both take the same
         * goodsNumber.
         */
        override fun createCall() =
            if (preload) apiService.getGoodsDetail(goodsNumber)
            else apiService.getGoodsDetailCached(goodsNumber)

        override fun loadFromDb(): LiveData<GoodsDetailVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: GoodsDetailVO) {

        }

        /**
         * Always true because loadFromDb gives no usable value to check.
         */
        override fun shouldFetch(vo: GoodsDetailVO?): Boolean = true

    }
}
