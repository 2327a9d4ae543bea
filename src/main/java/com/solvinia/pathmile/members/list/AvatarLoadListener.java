/*
 * Shows or hides a member row's initials depending on how its Glide avatar load ends. The initials
 * become visible when the load fails and gone when the image arrives. Both callbacks return false,
 * so Glide still applies its normal placeholder or resource to the target.
 */
package com.solvinia.pathmile.members.list;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;

public final class AvatarLoadListener implements RequestListener<Drawable> {
     /**
      * Cast to MembersAdapter.MemberViewHolder on every callback, so any other holder type throws
      * ClassCastException.
      */
     final RecyclerView.ViewHolder holder;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ViewExtensionsKt.setVisible(((MembersAdapter.MemberViewHolder)holder).getInitialsView());
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ViewExtensionsKt.setGone(((MembersAdapter.MemberViewHolder)holder).getInitialsView());
        return false;
    }

    AvatarLoadListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }
}
