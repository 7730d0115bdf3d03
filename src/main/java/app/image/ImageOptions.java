package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.a.a.r.g_2;
import c.a.a.r.i_2;
import c.a.a.r.m;
import c.a.a.r.o.j_2;

/**
 * Overrides each chainable call only to narrow its return type to ImageOptions, so a chain keeps
 * this type.
 */
public final class ImageOptions extends c.a.a.v.f_2 implements Cloneable {

    @Override
    public ImageOptions D() {
        // The result of super.D() is dropped and this is returned, so this override relies on D
        // changing this object in place.
        super.D();
        return this;
    }

    @Override
    public ImageOptions E() {
        // Each cast below succeeds only when the superclass returns this object or another
        // ImageOptions; any other type throws ClassCastException.
        return (ImageOptions) super.E();
    }

    @Override
    public ImageOptions F() {
        return (ImageOptions) super.F();
    }

    @Override
    public ImageOptions G() {
        return (ImageOptions) super.G();
    }

    @Override
    public ImageOptions b(boolean memoryCache) {
        return (ImageOptions) super.b(memoryCache);
    }

    @Override
    public ImageOptions c(int theme) {
        return (ImageOptions) super.c(theme);
    }

    @Override
    public ImageOptions clone() {
        // The cast fails unless the copy keeps the runtime class ImageOptions.
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions b() {
        return (ImageOptions) super.b();
    }

    @Override
    public ImageOptions c() {
        return (ImageOptions) super.c();
    }

    @Override
    public ImageOptions a(float sizeMultiplier) {
        return (ImageOptions) super.a(sizeMultiplier);
    }

    @Override
    public ImageOptions a(j_2 diskCacheStrategy) {
        return (ImageOptions) super.a(diskCacheStrategy);
    }

    @Override
    public ImageOptions a(c.a.a.j_2 priority) {
        return (ImageOptions) super.a(priority);
    }

    @Override
    public ImageOptions a(Drawable errorDrawable) {
        return (ImageOptions) super.a(errorDrawable);
    }

    @Override
    public ImageOptions a(int errorDrawable) {
        return (ImageOptions) super.a(errorDrawable);
    }

    @Override
    public ImageOptions a(boolean onlyRetrieveFromCache) {
        return (ImageOptions) super.a(onlyRetrieveFromCache);
    }

    @Override
    public ImageOptions a(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public ImageOptions a(g_2 signature) {
        return (ImageOptions) super.a(signature);
    }

    @Override
    public <Y> ImageOptions a(i_2<Y> option, Y value) {
        return (ImageOptions) super.a(option, value);
    }

    @Override
    public ImageOptions a(Class<?> clazz) {
        return (ImageOptions) super.a(clazz);
    }

    @Override
    public ImageOptions a(c.a.a.r.q.c.j_2 downsampleStrategy) {
        return (ImageOptions) super.a(downsampleStrategy);
    }

    @Override
    public ImageOptions a(m<Bitmap> transformation) {
        return (ImageOptions) super.a(transformation);
    }

    @Override
    public ImageOptions a(c.a.a.v.a_2<?> options) {
        return (ImageOptions) super.a(options);
    }

    @Override
    public ImageOptions a() {
        return (ImageOptions) super.a();
    }
}
