/*
 * Tells whether the application context's active network is in the CONNECTED state.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.core.MainApplication

object NetworkUtil {
    fun isNetworkConnected() : Boolean {
        val connectivityManager = MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // With no active network, the ?. call yields null, the comparison fails, and the method
        // returns false.
        if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
            return true
        }
        return false
    }
}
