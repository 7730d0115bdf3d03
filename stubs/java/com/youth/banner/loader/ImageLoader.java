// Stand-in for the youth Banner's ImageLoader (no Maven registry serves the banner).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Shows path, one entry of the list given to Banner.setImages, in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
