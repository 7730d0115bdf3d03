/*
 * Lists goods by query parameters and submits goods from a RequestBody, returning each as LiveData
 * of a Resource. loadGoodsList hands its HashMap to ApiService.getGoodsList, and submitGoods hands
 * its body to ApiService.submitGoods. Neither resource class stores anything: saveCallResult is
 * empty, shouldFetch returns true for any input and loadFromDb returns NullLiveData.create().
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
import com.ks.notes.main.data.GoodsListVO
import okhttp3.RequestBody
import java.util.HashMap

class GoodsViewModel : ViewModel() {

    /**
     * GoodsListResource stores this same HashMap instance rather than a copy, so finish editing
     * the map before calling, or pass a new map each time.
     */
    fun loadGoodsList(map:HashMap<String,String>): LiveData<Resource<GoodsListVO>>{
        val api = ApiClient.instance.apiService
        return GoodsListResource(api,map).asLiveData()
    }
    fun submitGoods(requestBody: RequestBody):LiveData<Resource<BaseVO<Any>>>{
        val api=ApiClient.instance.apiService
        return GoodsSubmitResource(api,requestBody).asLiveData()
    }
    class GoodsListResource(private val service: ApiService, private val map:HashMap<String,String>) :
        NetworkBoundResource<GoodsListVO>(){
        override fun createCall(): LiveData<ApiResponse<GoodsListVO>> {
            return service.getGoodsList(map)
        }

        override fun saveCallResult(item: GoodsListVO) {

        }

        override fun shouldFetch(vo: GoodsListVO?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<GoodsListVO> {
            return NullLiveData.create()
        }
    }
    /**
     * Its reply is BaseVO<Any>, so callers get no typed payload back from a submit.
     */
    class GoodsSubmitResource(private val service: ApiService,private val requestBody: RequestBody):NetworkBoundResource<BaseVO<Any>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.submitGoods(requestBody)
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
