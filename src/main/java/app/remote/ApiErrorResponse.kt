/*
 * Failure case of ApiResponse that carries only an error message.
 */
package app.remote

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
