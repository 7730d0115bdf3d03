/*
 * Receives an upload's result: either the public URL or an error description.
 */
package app.remote

interface UploadCallback {
    fun onSuccess(url: String)
    fun onError(desc: String)
}
