/*
 * Shows the team mileage page, second in the feature walkthrough: onCreateView inflates
 * fragment_team_mileage and loads the walkthrough_team_mileage drawable with Glide into the view
 * with id image. The context given to Glide is the one onAttach stored, which depends on onAttach
 * running before onCreateView, as the fragment lifecycle ensures. Any exception while setting up
 * the image is caught and ignored, so the layout is always returned. The static factory supplies
 * instances with their item under the "intro" argument.
 */
package com.solvinia.pathmile.walkthroughs.walkThrough.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestBuilder;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.modules.GlideHolder;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TeamMileageFragment extends Fragment {
    public static final TeamMileageFragment.Factory factory = new TeamMileageFragment.Factory((DefaultConstructorMarker) null);
    /**
     * Assigned in onAttach and used for the Glide request; null until attachment.
     */
    private Context appContext;
    private HashMap cachedViews;

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.appContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_team_mileage, container, false);

        // Image loading failures leave the page without its illustration
        try {
            Context context = this.appContext;
            // The thrown exception is caught below, so an unset context only skips the image.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            // The GlideHolder request manager builds the load, with a timeout of 10000 ms.
            RequestBuilder request = GlideHolder.getRequests(context).load(R.drawable.walkthrough_team_mileage).timeout(10000);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // The image is delivered asynchronously after the view is returned; a failed cast to
            // AppCompatImageView is absorbed by the catch.
            request.into((AppCompatImageView) view.findViewById(ViewIds.image));
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * With a null map there is nothing to clear, so the call returns at once.
     */
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TeamMileageFragment newInstance(String item) {
            Intrinsics.checkNotNullParameter(item, "item");
            TeamMileageFragment fragment = new TeamMileageFragment();
            Bundle bundle = new Bundle();
            // Uses the "intro" key like the other walkthrough pages.
            bundle.putString("intro", item);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
