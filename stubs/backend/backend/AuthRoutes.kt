/*
 * Backend stand-in: start and account endpoints.
 */
package backend

import cn.smssdk.SMSSDK
import com.ks.notes.login.data.TokenVO
import com.ks.notes.login.data.ZoneVO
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

    /** Signs the user in; the platform and uid are those the request logged in with, if any. */
    private fun token(req: Req, user: User) = ok(TokenVO(req.state.signIn(user), "2099-12-31 23:59:59", "", "", req.opt("platform") ?: "", req.opt("uid") ?: ""))

    /** The SMS code must be the last one issued for this zone and mobile. */
    private fun checkCaptcha(req: Req) {
        if (SMSSDK.issuedCode(req.str("zone"), req.str("mobile")) != req.str("captcha")) throw BadRequest("Wrong verification code")
    }

    private fun userOf(req: Req) = req.state.users.firstOrNull { it.zone == req.str("zone") && it.mobile == req.str("mobile") }

    /** The user whose WeChat or Alipay account is uid. */
    private fun platformUser(req: Req): User? {
        val uid = req.str("uid")
        return when (req.str("platform")) {
            "weixin" -> req.state.users.firstOrNull { it.wxOpenId == uid }
            "alipay" -> req.state.users.firstOrNull { it.aliUid == uid }
            else -> throw BadRequest("unknown platform")
        }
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
        Backend.open += listOf("loginByPassword", "loginBySms", "loginByPlatform", "register", "resetPassword", "bindMobile")
        router["getZone"] = { req -> ZoneVO(0, req.state.zones, "ok") }
        router["loginByPassword"] = { req ->
            val user = req.state.users.firstOrNull { it.mobile == req.str("mobile") && it.password == req.str("password") }
            if (user == null) fail("Wrong mobile number or password") else token(req, user)
        }
        router["loginBySms"] = { req ->
            checkCaptcha(req)
            token(req, userOf(req) ?: throw BadRequest("No account has this mobile number"))
        }
        // A platform account seen for the first time gets no token: the app then binds a mobile.
        router["loginByPlatform"] = { req ->
            val user = platformUser(req)
            if (user == null) ok(TokenVO(null, "", "", "", req.str("platform"), req.str("uid"))) else token(req, user)
        }
        router["bindMobile"] = { req ->
            if (platformUser(req) != null) throw BadRequest("This account is bound already")
            checkCaptcha(req)
            val user = userOf(req) ?: User(req.state.nextId(), req.str("zone"), req.str("mobile"), req.str("password"), req.str("mobile")).also { req.state.users += it }
            if (user.password != req.str("password")) throw BadRequest("Wrong password")
            if (req.str("platform") == "weixin") user.wxOpenId = req.str("uid") else user.aliUid = req.str("uid")
            token(req, user)
        }
        router["register"] = { req ->
            checkCaptcha(req)
            if (userOf(req) != null) throw BadRequest("This mobile number is registered already")
            val user = User(req.state.nextId(), req.str("zone"), req.str("mobile"), req.str("password"), req.str("mobile"))
            req.state.users += user
            token(req, user)
        }
        router["resetPassword"] = { req ->
            checkCaptcha(req)
            val user = userOf(req) ?: throw BadRequest("No account has this mobile number")
            user.password = req.str("password")
            token(req, user)
        }
    }
}
