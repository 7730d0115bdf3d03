/*
 * Sends a request body either to the password-reset endpoint or to the registration endpoint and
 * returns the token response as LiveData of Resource. The inner NetworkBoundResource never reads
 * or writes local storage: loadFromDb is NullLiveData, shouldFetch is always true and
 * saveCallResult is empty.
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

class LoginFlagViewModel : ViewModel() {

    /**
     * A new resource is built on each call, so the choice of endpoint is fixed by the
     * resetPassword value given here.
     */
    fun loginByFlag(requestBody: RequestBody, resetPassword: Boolean): LiveData<Resource<BaseVO<TokenVO>>> {
        val api = ApiClient.instance.apiService
        return LoginFlagResource(resetPassword, api, requestBody).asLiveData()
    }

    private class LoginFlagResource(
        private val resetPassword: Boolean,
        private val api: ApiService,
        private val requestBody: RequestBody
    ) : NetworkBoundResource<BaseVO<TokenVO>>() {

        /**
         * Intentionally empty; the response is only delivered through the returned LiveData.
         */
        override fun saveCallResult(item: BaseVO<TokenVO>) {
        }

        override fun shouldFetch(vo: BaseVO<TokenVO>?): Boolean = true

        override fun loadFromDb(): LiveData<BaseVO<TokenVO>> = NullLiveData.create()

        override fun createCall(): LiveData<ApiResponse<BaseVO<TokenVO>>> {
            // true sends the body to resetPassword, false sends the same body to register.
            return if (resetPassword) api.resetPassword(requestBody) else api.register(requestBody)
        }
    }
}
