/*
 * Uploads a local image file to object storage on the network executor and reports the public URL
 * or an error message through UploadCallback on the main thread. The object key is built from the
 * folder, a date code and an MD5 of the stored token plus the current time. Temporary credentials
 * come from StsCredentialProvider. A system property can replace the endpoint and the URL prefix;
 * otherwise the string resources are used.
 */
package app.remote

import app.core.MainApplication
import app.util.DateUtil
import app.util.Md5Util
import app.util.PreferenceHelper
import com.ks.notes.R
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.ks.notes.base.AppExecutors

class OssUploader(private val folder: String) {

    private var ossClient: OSSClient? = null

    private val clientConfiguration = ClientConfiguration()
    private val credentialProvider: OSSCredentialProvider = StsCredentialProvider()

    /**
     * These settings are applied once per uploader and reused by every client that upload creates.
     */
    init {
        clientConfiguration.connectionTimeout = 20 * 1000 // 连接超时
        clientConfiguration.socketTimeout = 20 * 1000 // socket超时
        clientConfiguration.maxConcurrentRequest = 9 // 最大并发请求数
        clientConfiguration.maxErrorRetry = 2 // 失败后最大重试次数
    }

    fun upload(imgPath: String, callback: UploadCallback) {
        // The key is computed on the calling thread before the upload is dispatched, so it
        // reflects the time of the call.
        val objectKey = folder + generateObjectKey()
        AppExecutors.instance.networkIO().execute {
            try {
                val endpoint = setting("ks.oss.url", R.string.oss_endpoint)
                // An endpoint given by its IP address is sent its own address as the Host header.
                clientConfiguration.ipWithHeader = java.net.URI(endpoint).authority
                // A new client is built for each upload and replaces the previous one in the
                // field.
                ossClient =
                    OSSClient(
                        MainApplication.getContext(),
                        endpoint,
                        credentialProvider,
                        clientConfiguration
                    )

                val put = PutObjectRequest("example-bucket", objectKey, imgPath)
                // putObject blocks and throws on failure, so the success callback only runs after
                // the object has been stored.
                ossClient?.putObject(put)
                // For folder "avatars/", the URL is the prefix followed by "avatars/", the date
                // code, "_", the hash and ".jpg".
                val finalUrl = setting("ks.oss.prefix", R.string.oss_url_prefix) + objectKey
                AppExecutors.instance.mainThread().execute {
                    callback.onSuccess(finalUrl)
                }
            } catch (e: ClientException) {
                e.printStackTrace()
                AppExecutors.instance.mainThread().execute {
                    // When the exception has no message, onError is not called at all.
                    e.message?.let { callback.onError(it) }
                }
            } catch (e: ServiceException) {
                e.printStackTrace()
                AppExecutors.instance.mainThread().execute {
                    e.message?.let { callback.onError(it) }
                }
            }
        }
    }

    /** The setting's string resource, or the system property of that name where one is set. */
    private fun setting(property: String, res: Int) = System.getProperty(property) ?: MainApplication.getContext().getString(res)

    fun generateObjectKey(): String {
        val dayStr = DateUtil.getTodayDateCode()
        val token = PreferenceHelper.getString("token")
        val millis = System.currentTimeMillis()
        // With token "t" and millis 42 the hashed text is "t-42", so two calls in the same
        // millisecond with the same token give the same key.
        return dayStr + "_" + Md5Util.md5("$token-$millis") + ".jpg"
    }
}
