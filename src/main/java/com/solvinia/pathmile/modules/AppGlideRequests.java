/*
 * A Glide RequestManager whose requests are built as TranscodeRequestBuilder and whose stored
 * options are AppRequestOptions. The base class's typed entry points return whatever as() creates,
 * so each public method here only casts the super result down to the narrower builder type.
 */
package com.solvinia.pathmile.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppGlideRequests extends RequestManager {
    public AppGlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> TranscodeRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every as() call builds a TranscodeRequestBuilder; the casts in asBitmap, asDrawable and the load helpers
        // depend on this.
        return new TranscodeRequestBuilder<>(glide, this, resourceClass, context);

    }

    @Override
    public TranscodeRequestBuilder<Bitmap> asBitmap() {
        return (TranscodeRequestBuilder) super.asBitmap();
    }

    @Override
    public TranscodeRequestBuilder<Drawable> asDrawable() {
        return (TranscodeRequestBuilder) super.asDrawable();
    }

    /**
     * These load helpers are typed Drawable because the base load methods go through asDrawable()
     * before setting the model.
     */
    public TranscodeRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
        return (TranscodeRequestBuilder) super.load(bitmap);
    }

    public TranscodeRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (TranscodeRequestBuilder) super.load(resourceId);
    }

    public TranscodeRequestBuilder<Drawable> loadString(String string) {
        return (TranscodeRequestBuilder) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Both branches store an AppRequestOptions: an instance of that type is kept as is, and
        // any other options are copied into a fresh one with apply.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

}
