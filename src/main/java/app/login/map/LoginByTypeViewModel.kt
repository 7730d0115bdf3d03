/*
 * Sends a login request body to one of three endpoints, chosen by LoginType, and returns the
 * result as LiveData of Resource. The inner NetworkBoundResource is network-only: loadFromDb
 * yields NullLiveData, shouldFetch returns true for any cached value, and saveCallResult stores
 * nothing.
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

class LoginByTypeViewModel : ViewModel() {

    fun loginByType(requestBody: RequestBody, loginModel: LoginType): LiveData<Resource<BaseVO<TokenVO>>> {
        // The shared ApiClient service is fetched on every call, and each call builds a new
        // resource.
        val api = ApiClient.instance.apiService
        return LoginByTypeResource(loginModel, api, requestBody).asLiveData()
    }

    private class LoginByTypeResource(
        private val loginModel: LoginType,
        private val api: ApiService,
        private val requestBody: RequestBody
    ) : NetworkBoundResource<BaseVO<TokenVO>>() {

        override fun saveCallResult(item: BaseVO<TokenVO>) {
            // 登录结果不需要本地存储
        }

        /**
         * Returns true whatever is passed, so no cached value ever replaces the network call.
         */
        override fun shouldFetch(vo: BaseVO<TokenVO>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<TokenVO>> {
            return NullLiveData.create()
        }

        override fun createCall(): LiveData<ApiResponse<BaseVO<TokenVO>>> {
            // The when covers every LoginType, so adding a new type fails to compile until it gets
            // an endpoint here.
            return when (loginModel) {
                LoginType.PASSWORD -> api.loginByPassword(requestBody)
                LoginType.SMS -> api.loginBySms(requestBody)
                LoginType.PLATFORM -> api.loginByPlatform(requestBody)
            }
        }
    }
}
