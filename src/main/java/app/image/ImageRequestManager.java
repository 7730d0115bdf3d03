package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.a.a.m;
import c.a.a.s.h_2;

public class ImageRequestManager extends m {

    public ImageRequestManager(c.a.a.e_2 glide, h_2 lifecycle,
                        c.a.a.s.m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> d() {
        return (ImageRequestBuilder<Bitmap>) super.d();
    }

    @Override
    public ImageRequestBuilder<Drawable> e() {
        return (ImageRequestBuilder<Drawable>) super.e();
    }

    @Override
    public ImageRequestBuilder<c.a.a.r.q.g.c_2> f() {
        return (ImageRequestBuilder<c.a.a.r.q.g.c_2>) super.f();
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Always builds an ImageRequestBuilder, which is what the casts in d, e, f and the load
        // methods expect.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * Named load rather than overriding a(String), so a(String) on this type keeps the superclass
     * return type.
     */
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> a(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.a(uri);
    }

    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    public void a(c.a.a.v.f_2 options) {
        // Options of any other type are wrapped in ImageOptions before being applied.
        if (options instanceof ImageOptions) {
            super.a(options);
        } else {
            // The argument is not passed on itself; a fresh ImageOptions given it through a() goes
            // instead, so the superclass only receives ImageOptions.
            super.a(new ImageOptions().a(options));
        }
    }
}
