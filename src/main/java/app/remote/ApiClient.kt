package app.remote

import app.core.MainApplication
import app.util.PreferenceHelper
import com.ks.notes.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the one ApiService. The base URL is the setting api_base_url, or the system property
 * ks.api.url where one is set; the stored token goes with each request.
 */
class ApiClient private constructor(baseUrl: String) {

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val token = PreferenceHelper.getString("token")
            val request = chain.request().newBuilder()
            if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ResourceCallAdapterFactory())
        .build()
        .create(ApiService::class.java)

    companion object {
        val instance: ApiClient by lazy {
            ApiClient(System.getProperty("ks.api.url") ?: MainApplication.getContext().getString(R.string.api_base_url))
        }
    }
}
