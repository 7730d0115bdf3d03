package app.image

import android.content.Context
import android.widget.ImageView
import c.g.a.d.a_2
import com.ks.notes.main.data.Cover

class CoverImageLoader : a_2() {

    /**
     * Nothing is loaded if any argument is null.
     */
    override fun a(context: Context?, path: Any?, imageView: ImageView?) {
        if (context != null && imageView != null && path != null) {
            // path must be a Cover, or this throws ClassCastException.
            val cover = path as Cover
            ImageLoaders.with(context).a_6(cover.url).a(imageView);
        }
    }
}
