/*
 * Backend stand-in: start and account endpoints.
 */
package backend

import com.ks.notes.main.data.InitVO

object AuthRoutes : Routes {

    /** Compares dotted version numbers. */
    private fun older(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    override fun register(router: MutableMap<String, (Req) -> Any>) {
        router["getInit"] = { req ->
            val s = req.state
            val version = req.str("version")
            val force = when {
                older(version, s.minVersion) -> 2
                older(version, s.newestVersion) -> 1
                else -> 0
            }
            InitVO(0, force, "ok", "Version ${s.newestVersion} is out", s.newestVersion, if (force == 0) "" else Backend.url + "files/notes-${s.newestVersion}.apk", s.roles)
        }
    }
}
