/*
 * Supplies temporary credentials to the storage SDK by calling the stsToken endpoint
 * synchronously. It returns a token only when the HTTP call succeeds, the body is present and its
 * code is 0; in every other case it returns null.
 */
package app.remote

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.ks.notes.http.data.StsTokenVO
import retrofit2.Response

class StsCredentialProvider : OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken? {
        var token: OSSFederationToken? = null
        val call = ApiClient.instance.apiService.stsToken()
        // execute blocks the current thread, and an IOException from it is not caught here.
        val res: Response<StsTokenVO> = call.execute()
        if (res.isSuccessful) {
            val resp: StsTokenVO? = res.body()
            if (resp != null && resp.code == 0) {
                val stsToken = resp.token
                token = OSSFederationToken(
                    stsToken.accessKeyId,
                    stsToken.accessKeySecret,
                    stsToken.securityToken,
                    stsToken.expiration
                )
            }
        }
        return token
    }
}
