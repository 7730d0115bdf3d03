package app.image;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class ImageLoaders {

    /**
     * Each overload casts the result, so anything other than an ImageRequestManager throws
     * ClassCastException.
     */
    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) c.a.a.e_2.e(context);
    }

    public static ImageRequestManager with(b.l.a.c_2 activity) {
        return (ImageRequestManager) c.a.a.e_2.a(activity);
    }

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) c.a.a.e_2.a(fragment);
    }

}
