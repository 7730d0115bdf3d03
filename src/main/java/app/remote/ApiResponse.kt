package app.remote

import app.core.MainApplication
import app.util.PreferenceHelper
import com.ks.notes.db.AppDatabase
import com.ks.notes.login.LoginActivity
import k.r

/**
 * 封装网络请求
 **/
@Suppress("UNCHECKED_CAST")
sealed class ApiResponse<T> {

    companion object {

        fun <T> fromResponse(response: r<T>): ApiResponse<T> {
            return if (response.e()) {
                val body = response.a()
                // A null body or code 204 gives EmptyResponse, so a success always has a body.
                if (body == null || response.b() == 204) {
                    EmptyResponse<T>()
                } else {
                    ApiSuccessResponse(
                        body = body,
                        links = response.d().a("link")
                    )
                }
            } else {
                // A 401 wipes stored preferences and all tables and opens login. An error is still
                // returned.
                if (response.b() == 401) {
                    PreferenceHelper.clearAll()

                    AppDatabase.getInstance(MainApplication.getContext())
                        .clearAllTables()
                    LoginActivity.start(MainApplication.getContext())
                }
                // The c() text is used when it isn't empty, then f(), then "unknown error".
                var msg = response.c()?.string()
                var errorMsg: String?
                if (msg.isNullOrEmpty()) {
                    errorMsg = response.f()
                } else {
                    errorMsg = msg
                }
                ApiErrorResponse(errorMsg ?: "unknown error")

            }
        }

        fun <T> fromError(error: Throwable): ApiErrorResponse<T> {
            // Throwable.message may be null.
            return ApiErrorResponse(error.message ?: "unknown error")
        }
    }
}
