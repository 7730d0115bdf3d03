/*
 * Stand-in for the app's backend: an okhttp3 MockWebServer on this machine that answers each
 * endpoint of app.remote.ApiService (path api/<name>) from the in-memory State and the request.
 * Requests, except those of the open routes, must carry "Authorization: Bearer <token>" of a
 * signed-in user, or get HTTP 401. Business failures are HTTP 200 with code != 0.
 */
package backend

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/** One request: its query and form fields, and the signed-in user, if any. */
class Req(val route: String, val params: Map<String, String>, val user: User?, val state: State) {
    fun str(name: String): String = params[name] ?: throw BadRequest("missing $name")
    fun opt(name: String): String? = params[name]
    fun int(name: String): Int = str(name).toIntOrNull() ?: throw BadRequest("bad $name")
    /** The signed-in user; open routes have none. */
    val me: User get() = user ?: throw BadRequest("not signed in")
}

class BadRequest(msg: String) : Exception(msg)

/** Each area of the API adds its handlers to the router. */
interface Routes {
    fun register(router: MutableMap<String, (Req) -> Any>)
}

object Backend {

    /** Routes that need no token. */
    val open = mutableSetOf("getInit", "getZone")

    private val gson = Gson()
    private val routes = HashMap<String, (Req) -> Any>()
    @Volatile
    var state = State()
        private set
    /** While not 0, every request gets this HTTP status and no body: 503 the server is down, 204 no content. */
    @Volatile
    var outage = 0

    init {
        listOf(AuthRoutes, HomeRoutes, GoodsRoutes, OrderRoutes, TaskRoutes, PeopleRoutes).forEach { it.register(routes) }
    }

    val server: MockWebServer by lazy {
        MockWebServer().apply {
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = answer(request)
            })
            start()
        }
    }

    /** The base URL the app's setting ks.api.url is pointed at. */
    val url: String get() = server.url("/").toString()

    /** Starts the server, if it isn't running, and points the app at it. */
    fun start(): String {
        System.setProperty("ks.api.url", url)
        return url
    }

    /** Back to the seed data. */
    fun reset() {
        outage = 0
        state = State()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        if (outage != 0) return MockResponse().setResponseCode(outage)
        val url = request.requestUrl
        val route = url.encodedPath().removePrefix("/").removePrefix("api/")
        // Downloads (the update package) are a few bytes named after the file.
        if (route.startsWith("files/")) return MockResponse().setBody(okio.Buffer().writeUtf8("package " + route))
        val handler = routes[route] ?: return MockResponse().setResponseCode(404).setBody("no route $route")
        val params = HashMap<String, String>()
        url.queryParameterNames().forEach { params[it] = url.queryParameter(it) ?: "" }
        val body = request.body.readUtf8()
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            // A field given twice counts by its first value, as a query's does.
            val form = HashMap<String, String>()
            body.split('&').filter { it.isNotEmpty() }.forEach {
                val i = it.indexOf('=')
                val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
                form.putIfAbsent(key, if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8"))
            }
            params.putAll(form)
        }
        synchronized(this) {
            val s = state
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
            val user = s.tokens[token]?.let { id -> s.users.firstOrNull { it.id == id } }
            if (user == null && route !in open) return MockResponse().setResponseCode(401).setBody("sign in first")
            val result = try {
                handler(Req(route, params, user, s))
            } catch (e: BadRequest) {
                fail(e.message ?: "bad request")
            }
            return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(result))
        }
    }
}

/** The envelope most endpoints answer with. */
data class Envelope(val code: Int, val msg: String, val data: Any?)

fun ok(data: Any? = null) = Envelope(0, "ok", data)

fun fail(msg: String, code: Int = 1) = Envelope(code, msg, null)
