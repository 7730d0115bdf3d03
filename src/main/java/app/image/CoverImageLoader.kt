/*
 * Loads banner images by treating each banner item as a Cover and loading its url through
 * ImageLoaders. It skips loading when any argument is null.
 */
package app.image

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader
import com.ks.notes.main.data.Cover

class CoverImageLoader : ImageLoader() {

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (context != null && imageView != null && path != null) {
            val cover = path as Cover
            ImageLoaders.with(context).load(cover.url).into(imageView)
        }
    }
}
