/*
 * Loads the check message for one garten and repo pair as LiveData<Resource<CheckMessageVO>>.
 * loadCheckMessage builds a new CheckMessageResource on each call, and its createCall forwards
 * both ids to ApiService.getCheckMessage. The other overrides store nothing, always answer true to
 * shouldFetch and return NullLiveData.create() from loadFromDb.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.Resource
import com.ks.notes.main.data.CheckMessageVO

class CheckMessageViewModel:ViewModel(){

    /**
     * gartenId and repoId are passed to getCheckMessage in that order.
     */
    fun loadCheckMessage(gartenId:Int,repoId:Int):LiveData<Resource<CheckMessageVO>>{
        val api = ApiClient.instance.apiService
        return CheckMessageResource(api,gartenId,repoId).asLiveData()
    }

    class CheckMessageResource(private val service: ApiService,private val gartenId:Int,private val repoId:Int):NetworkBoundResource<CheckMessageVO>(){
        override fun createCall(): LiveData<ApiResponse<CheckMessageVO>> {
            return service.getCheckMessage(gartenId,repoId)
        }

        override fun saveCallResult(item: CheckMessageVO) {

        }

        /**
         * True for any vo, null included, so the answer never depends on a stored CheckMessageVO.
         */
        override fun shouldFetch(vo: CheckMessageVO?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<CheckMessageVO> {
            return NullLiveData.create()
        }

    }
}
