/*
 * A RequestBuilder subclass that AppGlideRequests.as creates for every request. It re-declares the
 * fluent methods so that a chain such as load(...).override(...).priority(...) keeps the
 * TranscodeRequestBuilder type to the end. Most overrides call the same super method and cast the
 * result, which holds because the base returns this builder or a clone of it, and clones keep the
 * runtime class. A few public methods forward to a base method with a different name, as their own
 * comments say, so callers should read the body rather than the name.
 */
package com.solvinia.pathmile.modules;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class TranscodeRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders can be constructed only from this package, as
     * AppGlideRequests.as does.
     */
    TranscodeRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options. A later option of the same kind
        // replaces an earlier one.
        return (TranscodeRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Public alias for the superclass method centerCrop, with the return type narrowed.
     */
    public TranscodeRequestBuilder<TranscodeType> noTransition() {
        return (TranscodeRequestBuilder) super.centerCrop();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> circleCrop() {
        return (TranscodeRequestBuilder) super.circleCrop();
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> clone() {
        // The copy keeps this subclass, so it can continue a chain separately from the original.
        return (TranscodeRequestBuilder) super.clone();
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> decode(Class<?> resource) {
        // Sets the class to decode into; the target type chosen in as() stays the same.
        return (TranscodeRequestBuilder) super.decode(resource);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (TranscodeRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (TranscodeRequestBuilder) super.downsample(downsampleStrategy);
    }

    /**
     * Alias for listener, with the return type narrowed; how listeners combine is decided by the
     * superclass.
     */
    public TranscodeRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (TranscodeRequestBuilder) super.listener(listener);
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (TranscodeRequestBuilder) super.load(bitmap);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (TranscodeRequestBuilder) super.load(resourceId);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> load(Object model) {
        // Sets the model; its runtime type decides which of Glide's registered loaders fetches it.
        super.load(model);
        return this;
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> load(String string) {
        // Like load(Object), returns this instead of the super result.
        super.load(string);
        return this;
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (TranscodeRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TranscodeRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TranscodeRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Target size in pixels that the base class uses in place of the view's measured size.
        return (TranscodeRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> placeholder(int overrideSize) {
        // Passed unchanged to the base placeholder(int), which reads it as a drawable resource id.
        return (TranscodeRequestBuilder) super.placeholder(overrideSize);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> priority(Priority priority) {
        return (TranscodeRequestBuilder) super.priority(priority);
    }

    @Override
    public <Y> TranscodeRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Option values are kept per option, so setting the same option twice keeps only the
        // second value.
        return (TranscodeRequestBuilder) super.set(option, value);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> signature(Key key) {
        // The key becomes part of the cache key, so a new key makes the request miss entries
        // cached under the old one.
        return (TranscodeRequestBuilder) super.signature(key);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // The base class throws IllegalArgumentException outside 0 to 1; for example, 0.25 loads
        // at a quarter of the target size.
        return (TranscodeRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (TranscodeRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Alias for timeout; despite its name, the int it takes is passed as the timeout.
     */
    public TranscodeRequestBuilder<TranscodeType> placeholderResource(int resourceId) {
        return (TranscodeRequestBuilder) super.timeout(resourceId);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (TranscodeRequestBuilder) super.transform(transformation);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
        return (TranscodeRequestBuilder) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
    }

}
