/*
 * Lets Retrofit interface methods return LiveData<ApiResponse<X>>. It extracts X and hands it to
 * LiveDataCallAdapter. Any other return type gets null, so Retrofit tries the next factory.
 */
package app.remote

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResourceCallAdapterFactory: CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        // The cast throws ClassCastException for a raw LiveData that has no type argument.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawType(observableType)
        if (rawObservableType != ApiResponse::class.java) {
            throw IllegalArgumentException("type must be a resource")
        }

        if (observableType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }
        val bodyType = getParameterUpperBound(0, observableType)
        // The Any type argument is only nominal; bodyType carries the real body type used for
        // conversion.
        return LiveDataCallAdapter<Any>(bodyType)
    }
}
