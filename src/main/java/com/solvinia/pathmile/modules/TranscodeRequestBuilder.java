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

/**
 * A RequestBuilder whose fluent methods return this subclass, so options and loads can be chained
 * with no casts.
 */
public class TranscodeRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: instances come from AppGlideRequests.as.
     */
    TranscodeRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> r0(RequestListener<TranscodeType> requestListener) {
        // The super result is ignored and this builder is returned, so the listener is applied in
        // place.
        super.r0(requestListener);
        return this;
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // The casts assume the superclass returns this builder or a clone of the same runtime
        // class.
        return (TranscodeRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Public alias for the superclass method c, with the return type narrowed.
     */
    public TranscodeRequestBuilder<TranscodeType> noTransition() {
        return (TranscodeRequestBuilder) super.c();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> f() {
        return (TranscodeRequestBuilder) super.f();
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> clone() {
        // Cloning keeps the subclass type, so a clone can go on chaining typed calls.
        return (TranscodeRequestBuilder) super.clone();
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> decode(Class<?> resource) {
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
     * Alias for F0, with the return type narrowed; how listeners combine is decided by the
     * superclass.
     */
    public TranscodeRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (TranscodeRequestBuilder) super.F0(listener);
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
    public TranscodeRequestBuilder<TranscodeType> I0(Object model) {
        // Sets the model on this builder and returns it, ignoring the super return value.
        super.I0(model);
        return this;
    }


    @Override
    public TranscodeRequestBuilder<TranscodeType> load(String string) {
        // Like I0, returns this instead of the super result.
        super.load(string);
        return this;
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> R() {
        return (TranscodeRequestBuilder) super.R();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> T() {
        return (TranscodeRequestBuilder) super.T();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> V() {
        return (TranscodeRequestBuilder) super.V();
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (TranscodeRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> Z(int overrideSize) {
        return (TranscodeRequestBuilder) super.Z(overrideSize);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> priority(Priority priority) {
        return (TranscodeRequestBuilder) super.priority(priority);
    }

    @Override
    public <Y> TranscodeRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (TranscodeRequestBuilder) super.set(option, value);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> signature(Key key) {
        return (TranscodeRequestBuilder) super.signature(key);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (TranscodeRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> i0(boolean skipMemoryCache) {
        return (TranscodeRequestBuilder) super.i0(skipMemoryCache);
    }

    /**
     * Alias for j0 that takes a placeholder resource id.
     */
    public TranscodeRequestBuilder<TranscodeType> placeholderResource(int resourceId) {
        return (TranscodeRequestBuilder) super.j0(resourceId);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> k0(Transformation<Bitmap> transformation) {
        return (TranscodeRequestBuilder) super.k0(transformation);
    }

    @Override
    public TranscodeRequestBuilder<TranscodeType> q0(boolean isTransformationRequired) {
        return (TranscodeRequestBuilder) super.q0(isTransformationRequired);
    }

}
