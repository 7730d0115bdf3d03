/*
 * Posts a request body to the bindMobile endpoint and exposes the token response as LiveData of
 * Resource. The ApiClient service is looked up and a new resource is built on each call, with the
 * body captured for createCall.
 */
package app.login.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.login.data.TokenVO
import okhttp3.RequestBody

class LoginViewModel : ViewModel() {

    fun bindMobile(requestBody: RequestBody): LiveData<Resource<BaseVO<TokenVO>>> {
        val api = ApiClient.instance.apiService
        return LoginNetworkBoundResource(api, requestBody).asLiveData()
    }

    /**
     * Network-only resource: nothing is cached, so every call goes to the bindMobile endpoint.
     */
    private class LoginNetworkBoundResource(
        private val api: ApiService,
        private val requestBody: RequestBody
    ) : NetworkBoundResource<BaseVO<TokenVO>>() {

        override fun saveCallResult(item: BaseVO<TokenVO>) {
            // 登录结果不需要本地存储
        }

        /**
         * Always true, so the empty database source never stands in for a response.
         */
        override fun shouldFetch(vo: BaseVO<TokenVO>?): Boolean {
            return true
        }

        /**
         * NullLiveData stands in for a database source, because nothing is ever saved to read
         * back.
         */
        override fun loadFromDb(): LiveData<BaseVO<TokenVO>> {
            return NullLiveData.create()
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<TokenVO>>> {
            return api.bindMobile(requestBody)
        }
    }
}
