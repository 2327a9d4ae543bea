/*
 * Shows the storage-permission page of the permissions walkthrough by inflating
 * fragment_storage_permission, with no further binding of its views. The static factory creates
 * each instance with its item under the "permissions" argument, and onDestroyView clears
 * cachedViews after the superclass has released the view.
 */
package com.solvinia.pathmile.walkthroughs.permissionsWalkThrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvinia.pathmile.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionFragment extends Fragment {
    public static final StoragePermissionFragment.Factory factory = new StoragePermissionFragment.Factory((DefaultConstructorMarker) null);
    private HashMap cachedViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Not attached to the container; the pager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_storage_permission, container, false);
        return view;
    }

    /**
     * A null map means nothing to clear, so this can run before any view exists.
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
         * Each call returns a new fragment; a null item throws before one is created.
         */
        public final StoragePermissionFragment newInstance(String item) {
            Intrinsics.checkNotNullParameter(item, "item");
            StoragePermissionFragment fragment = new StoragePermissionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("permissions", item);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
