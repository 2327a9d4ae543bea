/*
 * A RequestOptions subclass that re-declares the base fluent setters with AppRequestOptions as the
 * return type, so that chained calls keep the subtype. Each override delegates to the same super
 * method and casts the result. The cast holds because the base setters return either this object
 * or a clone of it, and cloning keeps the runtime class. AppGlideRequests depends on this type
 * when it wraps plain options before storing them.
 */
package com.solvinia.pathmile.modules;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions lock() {
        // The super call is made for its effect on this object, and this object is returned
        // directly instead of the super result.
        super.lock();
        return (AppRequestOptions) this;
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(int overrideSize) {
        // The int is passed unchanged to the base placeholder(int), which treats it as the
        // placeholder resource.
        return (AppRequestOptions) super.placeholder(overrideSize);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // Option values are stored by option, so setting the same option again replaces the
        // earlier value.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The base class accepts only values from 0 to 1 and throws IllegalArgumentException for
        // others; a value of 0.5 requests half the target size.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies the settings of other into this object. AppGlideRequests calls it on a new
        // instance to turn plain RequestOptions into this type.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions autoClone() {
        // After this call, later setters work on a clone rather than on this object; the clone
        // keeps this class, so the casts still hold.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions clone() {
        // Cloning keeps the runtime class, so the copy is an AppRequestOptions.
        return (AppRequestOptions) super.clone();
    }

}
