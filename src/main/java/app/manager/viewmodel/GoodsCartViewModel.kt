/*
 * Keeps an in-memory goods cart and publishes it as LiveData. It also wraps two network calls,
 * loading the goods list and submitting a request body, in NetworkBoundResource subclasses. Each
 * subclass always fetches, keeps nothing from the result and is built fresh per call, so every
 * fetchGoodsList or postGoods call returns its own LiveData. updateCart is the only method that
 * changes the cart, and it pushes the cart to goodsList after each change.
 */
package app.manager.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import okhttp3.RequestBody

class GoodsCartViewModel : ViewModel() {
    private val goodsList = MutableLiveData<List<GoodsListData>>()
    /**
     * Entries are matched by equals through contains and indexOf. goodsList is handed this same
     * list object each time, not a copy.
     */
    private val cart: ArrayList<GoodsListData> = ArrayList()

    fun getGoodsList() = goodsList

    class GoodsListFetch(private val apiService: ApiService,private val map: Map<String, String>) : NetworkBoundResource<GoodsListVO>(){
        override fun loadFromDb(): LiveData<GoodsListVO> = NullLiveData.create()

        override fun shouldFetch(vo: GoodsListVO?) = true

        override fun createCall() = apiService.goodsList(map)

        override fun saveCallResult(item: GoodsListVO) {}
    }

    fun fetchGoodsList(map: Map<String, String>) = GoodsListFetch(ApiClient.instance.apiService,map).asLiveData()

    /**
     * For example, with a cart of [A with count 2], passing an equal A with count 0 sets the
     * stored count to 0, removes A and publishes an empty list; passing an unseen B appends it as
     * given. The method uses LiveData.setValue, so it must run on the main thread.
     */
    fun updateCart(goodsListData: GoodsListData) {
        if (cart.contains(goodsListData)) {
            val index = cart.indexOf(goodsListData)
            // The stored instance is updated rather than replaced, so other references to it see
            // the new count.
            cart[index].scheduleCount = goodsListData.scheduleCount
            // 如果该物品的总数量为0，就将该物品在列表中清除
            if (goodsListData.scheduleCount == 0)
                cart.removeAt(index)
        } else {
            cart.add(goodsListData)
        }
        goodsList.value = cart
    }

    class GoodsCartSubmitFetch(private val apiService: ApiService,private val requestBody: RequestBody) : NetworkBoundResource<BaseVO<Any>>(){
        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun shouldFetch(vo: BaseVO<Any>?) = true

        override fun createCall() = apiService.submitRemand(requestBody)

        override fun saveCallResult(item: BaseVO<Any>) {}
    }

    fun postGoods(requestBody: RequestBody) = GoodsCartSubmitFetch(ApiClient.instance.apiService,requestBody).asLiveData()
}
