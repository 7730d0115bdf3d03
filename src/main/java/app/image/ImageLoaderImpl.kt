package app.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import c.a.a.e_2
import c.a.a.j_2
import c.a.a.v.f_2
import c.h.a.d.a_2

class ImageLoaderImpl : a_2 {
    /**
     * Does nothing when context is null. A null targetImageView throws NullPointerException.
     */
    override fun a(
        context: Context?,
        radius: Int,
        placeholderResId: Drawable?,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            // radius is passed as both arguments of f_2().a.
            e_2.e(context)
                .d()
                .a(url)
                .a(
                    f_2().a(radius, radius).a(placeholderResId).b()
                )
                .a(targetImageView!!)
        }
    }

    /**
     * The same chain as the a overload with the same parameters.
     */
    override fun b(
        context: Context?,
        imageRoundDp: Int,
        placeholderResId: Drawable?,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            e_2.e(context)
                .d()
                .a(url)
                .a(
                    f_2().a(imageRoundDp, imageRoundDp).a(placeholderResId).b()
                )
                .a(targetImageView!!)
        }
    }

    /**
     * Does nothing when context is null. A null targetImageView throws.
     */
    override fun a(
        context: Context?,
        height: Int,
        width: Int,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            e_2.e(context)
                .f()
                .a(url)
                .a(
                    f_2().a(height, width).a(j_2.HIGH).c()
                )
                .a(targetImageView!!)
        }
    }

    override fun b(
        context: Context?,
        height: Int,
        width: Int,
        targetImageView: ImageView?,
        url: Uri?
    ) {
        if (context != null) {
            // Unlike the a overload above, this chain has no .f() step.
            e_2.e(context)
                .a(url)
                .a(
                    f_2().a(height, width).a(j_2.HIGH).c()
                )
                .a(targetImageView!!)
        }
    }
}
