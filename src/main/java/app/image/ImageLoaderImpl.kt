/*
 * Implements ImageEngine with Glide, building one request chain per method. The thumbnail methods
 * decode a bitmap cropped to a resize-by-resize square with the given placeholder. The image
 * methods fit the result within the given width and height at high priority. loadGifThumbnail
 * decodes a still bitmap, while loadGifImage decodes an animated GIF. When context is null, every
 * method does nothing.
 */
package app.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class ImageLoaderImpl : ImageEngine {
    /**
     * For example, with resize 200 the thumbnail is scaled and center-cropped to exactly 200 by
     * 200, so part of the longer side is cut off.
     */
    override fun loadGifThumbnail(
        context: Context?,
        resize: Int,
        placeholder: Drawable?,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            // resize is passed as both arguments of override.
            Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(
                    RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()
                )
                .into(targetImageView!!)
        }
    }

    /**
     * The same chain as loadGifThumbnail.
     */
    override fun loadThumbnail(
        context: Context?,
        resize: Int,
        placeholder: Drawable?,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(
                    RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()
                )
                .into(targetImageView!!)
        }
    }

    /**
     * For example, with width 300 and height 200 the GIF is scaled to fit inside 300 by 200,
     * keeping its aspect ratio, and centered.
     */
    override fun loadGifImage(
        context: Context?,
        width: Int,
        height: Int,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            Glide.with(context)
                .asGif()
                .load(url)
                .apply(
                    RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter()
                )
                .into(targetImageView!!)
        }
    }

    /**
     * Without a type step, Glide chooses the decoded type from the data itself. Sizing and
     * priority work as in loadGifImage.
     */
    override fun loadImage(
        context: Context?,
        width: Int,
        height: Int,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            // Unlike loadGifImage above, this chain has no asGif() step.
            Glide.with(context)
                .load(url)
                .apply(
                    RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter()
                )
                .into(targetImageView!!)
        }
    }
}
