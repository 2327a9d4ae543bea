/*
 * Re-applies a fixed bounding-box zoom, without animation, to a map when it is first laid out; the
 * layout coordinates passed in are ignored.
 */
package com.solvinia.pathmile.navigation.myTrips.drives;

import android.view.View;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

final class MapZoomListener implements MapView.OnFirstLayoutListener {
    final MapView mapView;
    final BoundingBox bounds;

    @Override
    public final void onFirstLayout(View view, int left, int top, int right, int bottom) {
        mapView.zoomToBoundingBox(bounds, false);
    }

    MapZoomListener(MapView mapview1, BoundingBox bounds1) {
        mapView = mapview1;
        bounds = bounds1;
    }
}
