/*
 * Three states a load can report: success, failure or in progress.
 */
package app.state

enum class LoadState {
    SUCCESS, ERROR, LOADING
}
