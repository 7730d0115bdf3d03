/*
 * Passes a JSON message from a web page's script into the app: it parses a goods id from the
 * message and opens GoodsDetailActivity with that id and the code given at construction.
 */
package app.garten

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import app.util.JsonUtils
import com.ks.notes.main.GoodsDetailActivity
import com.ks.notes.main.data.Ids
import timber.log.Timber

class GoodsJsBridge(context: Context, code: String?) {
    private val context: Context
    private val code: String?

    init {
        this.context = context
        this.code = code
    }

    /**
     * Page script can call this method once the bridge is added to a WebView.
     */
    @JavascriptInterface
    fun postMessage(str: String) {
        Timber.d(str)
        val ids = JsonUtils.fromJson(str, Ids::class.java)

        val intent = Intent(context, GoodsDetailActivity::class.java)
        intent.putExtra("goods_id", ids.ids.toInt())
        intent.putExtra("code", code)
        context.startActivity(intent)
    }
}
