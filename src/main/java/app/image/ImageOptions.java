/*
 * Narrows the return type of Glide's chained option setters so that a chain starting from
 * ImageOptions keeps that type to its end. Each override delegates to RequestOptions and casts the
 * result. The cast holds only while the superclass returns this object or a copy of the same
 * runtime class. ImageRequestManager.setRequestOptions wraps options of any other type in a fresh
 * ImageOptions through apply, so it hands only this type to its superclass.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {

    @Override
    public ImageOptions lock() {
        // The result of super.lock() is dropped and this is returned, so this override relies on
        // lock changing this object in place.
        super.lock();
        return this;
    }

    @Override
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    public ImageOptions skipMemoryCache(boolean memoryCache) {
        return (ImageOptions) super.skipMemoryCache(memoryCache);
    }

    @Override
    public ImageOptions placeholder(int resourceId) {
        return (ImageOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @Override
    public ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    public ImageOptions placeholder(Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }

    @Override
    public ImageOptions error(int errorDrawable) {
        return (ImageOptions) super.error(errorDrawable);
    }

    @Override
    public ImageOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Sets the target width and height used by requests with these options; the result is cast
     * like the other setters.
     */
    @Override
    public ImageOptions override(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageOptions signature(Key signature) {
        return (ImageOptions) super.signature(signature);
    }

    /**
     * The shared type parameter Y makes the compiler check that the value matches the option's
     * declared type before it is set.
     */
    @Override
    public <Y> ImageOptions set(Option<Y> option, Y value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public ImageOptions decode(Class<?> clazz) {
        return (ImageOptions) super.decode(clazz);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    /**
     * Merges the settings of another options object into this one;
     * ImageRequestManager.setRequestOptions calls it on a new instance to turn plain
     * RequestOptions into this type.
     */
    @Override
    public ImageOptions apply(BaseRequestOptions<?> options) {
        return (ImageOptions) super.apply(options);
    }

    /**
     * The returned value is cast like the others; whether later changes first copy this object is
     * left to the superclass, and any such copy must keep this class for the casts to hold.
     */
    @Override
    public ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }
}
