/*
 * Shows the location-permission page of the permissions walkthrough: onCreateView inflates
 * fragment_location, then onViewCreated fills textView4 with one of two string resources, chosen
 * by the device's API level and passed through toSpanned. Instances come from the static factory,
 * which attaches the requested item as the "permissions" argument before the fragment is handed to
 * a pager. onDestroyView lets the superclass release the view first and then empties cachedViews
 * through clearCachedViews.
 */
package com.solvinia.pathmile.walkthroughs.permissionsWalkThrough;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionFragment extends Fragment {
    /**
     * Single shared factory instance; the marker argument is ignored and only selects the public
     * constructor, which delegates to the private one.
     */
    public static final LocationPermissionFragment.Factory factory = new LocationPermissionFragment.Factory((DefaultConstructorMarker) null);
    /**
     * Emptied by clearCachedViews on view destruction; a null map means there is nothing to clear.
     */
    private HashMap cachedViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the pager adds the returned view itself, while passing the
        // container still lets the layout params of the root be resolved.
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Android 11 (API 30) needs a different background location explanation
        if (Build.VERSION.SDK_INT >= 30) {
            // Both branches look up the same TextView and differ only in the string resource, e.g.
            // a device on API 29 gets background_location_tracking_permission.
            TextView textView = (TextView) view.findViewById(ViewIds.textView4);
            Intrinsics.checkNotNullExpressionValue(textView, "view.textView4");
            String text = getString(R.string.background_location_tracking_permission_android_11);
            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.backg…ng_permission_android_11)");
            // The resource text goes through toSpanned before setText, so the TextView receives
            // the styled text that extension builds rather than the raw string.
            textView.setText(ViewExtensionsKt.toSpanned(text));
        } else {
            TextView textView = (TextView) view.findViewById(ViewIds.textView4);
            Intrinsics.checkNotNullExpressionValue(textView, "view.textView4");
            String text = getString(R.string.background_location_tracking_permission);
            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.backg…tion_tracking_permission)");
            textView.setText(ViewExtensionsKt.toSpanned(text));
        }
    }

    /**
     * Clears the map in place when present; with a null map this does nothing, so calling it twice
     * or before any view exists has no effect.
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

        /**
         * Builds a fresh fragment on each call with item stored under "permissions"; arguments set
         * before the fragment is added are restored by the framework when it is re-created, and a
         * null item fails the check before any fragment is built.
         */
        public final LocationPermissionFragment newInstance(String item) {
            Intrinsics.checkNotNullParameter(item, "item");
            LocationPermissionFragment fragment = new LocationPermissionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("permissions", item);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
