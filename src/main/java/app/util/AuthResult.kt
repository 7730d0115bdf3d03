package app.util

/**
 * Reads the map that Alipay's AuthTask.authV2 returns: resultStatus ("9000" is success) and the
 * result text, whose result_code ("200" is success) and user_id (the Alipay user) are taken out.
 * removeBrackets strips the quotes around each value.
 */
class AuthResult(result: Map<String, String>?, removeBrackets: Boolean) {

    val resultStatus: String = result?.get("resultStatus") ?: ""
    val resultCode: String
    val uid: String

    init {
        val values = HashMap<String, String>()
        result?.get("result")?.split("&")?.forEach {
            val i = it.indexOf('=')
            if (i > 0) {
                val value = it.substring(i + 1)
                values[it.substring(0, i)] = if (removeBrackets) value.trim('"', '{', '}') else value
            }
        }
        resultCode = values["result_code"] ?: ""
        uid = values["user_id"] ?: ""
    }
}
