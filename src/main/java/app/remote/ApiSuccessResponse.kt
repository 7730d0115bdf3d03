package app.remote

/**
 * A 2xx response with a body; links is the raw HTTP Link header.
 */
data class ApiSuccessResponse<T>(val body: T, val links: String?) : ApiResponse<T>()
