/*
 * Loads a goods list by passing the caller's query map unchanged to getGoodsList, returning its
 * LiveData of Resource. No local cache is read or written.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.GoodsListVO

class GoodsListViewModel : ViewModel() {

    fun loadGoodsList(map: Map<String, String>): LiveData<Resource<GoodsListVO>> {
        val apiService = ApiClient.instance.apiService
        return GoodsListFetch(
            apiService,
            map
        ).asLiveData()
    }

    /**
     * Every shouldFetch answer is true and saveCallResult is empty, so each new resource relies
     * only on the network reply.
     */
    private class GoodsListFetch(
        val apiService: ApiService,
        val map: Map<String, String>
    ) : NetworkBoundResource<GoodsListVO>() {
        override fun createCall() = apiService.getGoodsList(map)

        override fun loadFromDb(): LiveData<GoodsListVO> {
            return NullLiveData.create()
        }

        override fun saveCallResult(item: GoodsListVO) {

        }

        override fun shouldFetch(vo: GoodsListVO?): Boolean = true
    }

}
