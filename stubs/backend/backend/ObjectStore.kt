/*
 * Stand-in for the Aliyun OSS object store that the app's uploads go to: an okhttp3 MockWebServer
 * on this machine that keeps each PUT body under its path and serves it back by GET. A PUT must
 * carry a security token that the backend's stsToken handed out. start() points the app's
 * settings ks.oss.url (the uploader's endpoint) and ks.oss.prefix (the returned URL) at it.
 */
package backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.util.concurrent.ConcurrentHashMap

object ObjectStore {

    /** Stored objects by key (the path without its leading slashes). */
    val objects = ConcurrentHashMap<String, ByteArray>()

    /** Security tokens the backend has issued. */
    val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val server: MockWebServer by lazy {
        MockWebServer().apply {
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = answer(request)
            })
            start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        }
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val key = request.requestUrl.encodedPath().trimStart('/')
        return when (request.method) {
            "PUT" -> if (request.getHeader("x-oss-security-token") !in tokens) MockResponse().setResponseCode(403).setBody("AccessDenied") else {
                val body = request.body.readByteArray()
                objects[key] = body
                MockResponse().setHeader("ETag", "\"" + okio.ByteString.of(*body).md5().hex() + "\"")
            }
            "GET" -> objects[key]?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404).setBody("NoSuchKey")
            else -> MockResponse().setResponseCode(405)
        }
    }

    /** Starts the store, if it isn't running, and points the app's upload settings at it. */
    fun start() {
        val base = "http://127.0.0.1:" + server.port
        System.setProperty("ks.oss.url", base)
        System.setProperty("ks.oss.prefix", "$base/")
    }
}
