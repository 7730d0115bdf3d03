package app.remote

/**
 * Returned for HTTP 204 responses and for successful responses without a body.
 */
class EmptyResponse<T> : ApiResponse<T>()
