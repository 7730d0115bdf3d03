/*
 * Turns a Retrofit Response, or a thrown error, into an ApiResponse. A successful response becomes
 * EmptyResponse, or ApiSuccessResponse holding the body and the "link" header. A failed response
 * or a thrown error becomes ApiErrorResponse with a message. A 401 also clears preferences and all
 * database tables and starts LoginActivity before the error is returned.
 */
package app.remote

import app.core.MainApplication
import app.util.PreferenceHelper
import com.ks.notes.db.AppDatabase
import com.ks.notes.login.LoginActivity
import retrofit2.Response

/**
 * 封装网络请求
 **/
@Suppress("UNCHECKED_CAST")
sealed class ApiResponse<T> {

    companion object {

        fun <T> fromResponse(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 204 maps to EmptyResponse even when a body was parsed.
                if (body == null || response.code() == 204) {
                    EmptyResponse<T>()
                } else {
                    ApiSuccessResponse(
                        body = body,
                        links = response.headers().get("link")
                    )
                }
            } else {
                // Only a 401 triggers this reset. Other error codes, such as 403 or 500, only
                // produce an ApiErrorResponse.
                if (response.code() == 401) {
                    PreferenceHelper.clearAll()

                    AppDatabase.getInstance(MainApplication.getContext())
                        .clearAllTables()
                    LoginActivity.start(MainApplication.getContext())
                }
                // The error body is used when it isn't empty, then the HTTP message, then "unknown error".
                var msg = response.errorBody()?.string()
                var errorMsg: String?
                if (msg.isNullOrEmpty()) {
                    errorMsg = response.message()
                } else {
                    errorMsg = msg
                }
                ApiErrorResponse(errorMsg ?: "unknown error")

            }
        }

        fun <T> fromError(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(error.message ?: "unknown error")
        }
    }
}
