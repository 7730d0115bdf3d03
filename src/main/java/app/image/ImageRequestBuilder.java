package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.a.a.l_2;
import c.a.a.m;
import c.a.a.r.g_2;
import c.a.a.r.i_2;
import c.a.a.r.o.j_2;

/**
 * Narrows the superclass's chainable return types to ImageRequestBuilder so a chain keeps this
 * type and its added methods.
 */
public class ImageRequestBuilder<TranscodeType> extends l_2<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(c.a.a.e_2 glide, m requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> E() {
        // Each cast below holds only if the superclass returns this object or another
        // ImageRequestBuilder; otherwise ClassCastException is thrown.
        return (ImageRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> F() {
        return (ImageRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> G() {
        return (ImageRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(boolean memoryCache) {
        return (ImageRequestBuilder<TranscodeType>) super.b(memoryCache);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c(int theme) {
        return (ImageRequestBuilder<TranscodeType>) super.c(theme);
    }

    /**
     * Alias for super.b(), not an override, so callers of b() still get the superclass return
     * type.
     */
    public ImageRequestBuilder<TranscodeType> withoutTransition() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // clone must keep the runtime class for this cast to succeed.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(j_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(c.a.a.j_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Drawable errorDrawable) {
        return (ImageRequestBuilder<TranscodeType>) super.a(errorDrawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(int errorDrawableId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(errorDrawableId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(boolean onlyRetrieveFromCache) {
        return (ImageRequestBuilder<TranscodeType>) super.a(onlyRetrieveFromCache);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(g_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.a(signature);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> a(i_2<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Class<?> clazz) {
        return (ImageRequestBuilder<TranscodeType>) super.a(clazz);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(c.a.a.r.q.c.j_2 downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(c.a.a.r.m<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformation);
    }

    /**
     * The varargs arrive as one array; a call with no arguments passes an empty array, not null.
     */
    public ImageRequestBuilder<TranscodeType> transform(c.a.a.r.m<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformations);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(c.a.a.v.a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(
            c.a.a.v.e_2<TranscodeType> requestListener) {
        // The superclass result is dropped and this is returned, so this overload relies on the
        // superclass changing this builder in place.
        super.a(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Object model) {
        // This and the String and Uri overloads make the same in-place assumption.
        super.a(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Integer resourceId) {
        // Unlike the other model overloads, this returns the cast superclass result rather than
        // this.
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }
}
