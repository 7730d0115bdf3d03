/*
 * Wraps each Retrofit Call in its own LiveData, which Retrofit returns from interface methods. The
 * Retrofit callback turns a response or a failure into an ApiResponse and posts it to observers.
 */
package app.remote

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the call once, when the LiveData first becomes active, and posts its ApiResponse.
 */
class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {

    override fun responseType() = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : LiveData<ApiResponse<R>>() {
            /**
             * The flag is kept per LiveData, so when observers leave and come back the call is not
             * enqueued again. Later observers get the stored value instead.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // postValue is used because it accepts values from any thread, and the
                            // value reaches observers on the main thread.
                            postValue(ApiResponse.fromResponse(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            postValue(ApiResponse.fromError(throwable))
                        }
                    })
                }
            }
        }
    }
}
