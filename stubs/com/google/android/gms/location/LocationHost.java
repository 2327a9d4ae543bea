// Part of the stand-in for Google Play services' location client, written for PathMile; it is not
// Google Play services. It plays the host program's part for the application: it hands every
// request on to Android's own LocationManager (GPS provider), watches the geofences, derives the
// activity from the fixes' speed, and sends the apps' PendingIntents. Not a library class.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationHost {

    private static final String TAG = "LocationHost";
    /** At or above this speed (m/s) a fix counts as IN_VEHICLE. */
    private static final float VEHICLE_SPEED = 2.5f;
    /** At or above this speed (m/s), and below VEHICLE_SPEED, a fix counts as ON_FOOT; else STILL. */
    private static final float FOOT_SPEED = 0.5f;

    private static LocationHost current;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> locationUpdates = new HashMap<>();
    private final Map<PendingIntent, LocationListener> activityUpdates = new HashMap<>();
    private final List<WatchedFence> geofences = new ArrayList<>();
    private final LocationListener geofenceListener = this::onGeofenceFix;

    private LocationHost(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The host of the given context's application; a new application gets a fresh host. */
    static synchronized LocationHost get(Context context) {
        Context application = context.getApplicationContext();
        if (current == null || current.context != application) {
            current = new LocationHost(application);
        }
        return current;
    }

    /** The DetectedActivity type of a fix, from its speed (FenceHost uses it too). */
    public static int activityOf(Location fix) {
        float speed = fix.getSpeed();
        if (speed >= VEHICLE_SPEED) {
            return DetectedActivity.IN_VEHICLE;
        }
        return speed >= FOOT_SPEED ? DetectedActivity.ON_FOOT : DetectedActivity.STILL;
    }

    /**
     * Every GPS fix is handed on, whatever interval was asked for: the fixes come at the device's
     * (or a test's) own pace.
     */
    synchronized Task<Void> requestLocationUpdates(LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
        locationUpdates.put(callback, listener);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = locationUpdates.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** Sends an update for every GPS fix, whatever the interval asked for. */
    synchronized Task<Void> requestActivityUpdates(long intervalMillis, PendingIntent pendingIntent) {
        removeActivityUpdates(pendingIntent);
        LocationListener listener = fix -> {
            // The confidence is always 100 here and rests on one fix's speed, while Play services'
            // activity recognition reports a confidence that varies.
            DetectedActivity activity = new DetectedActivity(activityOf(fix), 100);
            Intent update = new Intent();
            new ActivityRecognitionResult(activity, System.currentTimeMillis(), SystemClock.elapsedRealtime()).putInto(update);
            send(pendingIntent, update);
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        activityUpdates.put(pendingIntent, listener);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> removeActivityUpdates(PendingIntent pendingIntent) {
        LocationListener listener = activityUpdates.remove(pendingIntent);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /**
     * Watches the fences from now on. The last known fix, if any, is checked against them at once,
     * as the first fix is otherwise: it fires the transitions that the request's initial trigger
     * asks for.
     */
    synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        // No cap on the number of fences is kept here, unlike Play services, which refuses an app
        // more than 100 active geofences.
        if (geofences.isEmpty()) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, geofenceListener, Looper.getMainLooper());
        }
        Location lastFix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        for (Geofence fence : request.getGeofences()) {
            removeFence(fence.getRequestId());
            WatchedFence watched = new WatchedFence(fence, pendingIntent, request.getInitialTrigger());
            geofences.add(watched);
            if (lastFix != null) {
                check(watched, lastFix);
            }
        }
        return Tasks.forResult(null);
    }

    synchronized Task<Void> removeGeofences(PendingIntent pendingIntent) {
        geofences.removeIf(watched -> watched.pendingIntent.equals(pendingIntent));
        if (geofences.isEmpty()) {
            locationManager.removeUpdates(geofenceListener);
        }
        return Tasks.forResult(null);
    }

    private void removeFence(String requestId) {
        geofences.removeIf(watched -> watched.fence.getRequestId().equals(requestId));
    }

    private synchronized void onGeofenceFix(Location fix) {
        long now = SystemClock.elapsedRealtime();
        List<WatchedFence> watching = new ArrayList<>(geofences);
        // Expired fences are dropped only when a fix arrives, so with no fixes a fence stays
        // watched past its expiry; Play services stops tracking a fence once its duration has
        // passed.
        geofences.removeIf(watched -> watched.fence.getExpirationTime() != Geofence.NEVER_EXPIRE && now >= watched.fence.getExpirationTime());
        if (geofences.isEmpty()) {
            locationManager.removeUpdates(geofenceListener);
        }
        for (WatchedFence watched : watching) {
            if (geofences.contains(watched)) {
                check(watched, fix);
            }
        }
    }

    /** Sends the fence's PendingIntent when the fix makes it enter or leave the fence. */
    private void check(WatchedFence watched, Location fix) {
        float[] distance = new float[1];
        Location.distanceBetween(watched.fence.getLatitude(), watched.fence.getLongitude(), fix.getLatitude(), fix.getLongitude(), distance);
        boolean inside = distance[0] <= watched.fence.getRadius();
        // Only ENTER and EXIT are ever sent, so a fence's DWELL type and the INITIAL_TRIGGER_DWELL
        // bit never fire here; Play services sends DWELL once the device has stayed inside for the
        // fence's loitering delay.
        int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
        boolean fires;
        if (watched.inside == null) {
            // The first fix only fires what the initial trigger asks for (its ENTER and EXIT have
            // the values of the transitions).
            fires = (watched.initialTrigger & transition) != 0;
        } else {
            fires = watched.inside != inside;
        }
        watched.inside = inside;
        if (fires && (watched.fence.getTransitionTypes() & transition) != 0) {
            Intent event = new Intent();
            event.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            ArrayList<Bundle> triggering = new ArrayList<>();
            triggering.add(Geofence.Builder.Circle.toBundle(watched.fence));
            event.putParcelableArrayListExtra(GeofencingEvent.EXTRA_GEOFENCES, triggering);
            event.putExtra(GeofencingEvent.EXTRA_LOCATION, fix);
            send(watched.pendingIntent, event);
        }
    }

    private void send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "PendingIntent was cancelled", e);
        }
    }

    private static final class WatchedFence {
        final Geofence fence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        /** Whether the last fix was inside the fence; null before the first fix. */
        Boolean inside;

        WatchedFence(Geofence fence, PendingIntent pendingIntent, int initialTrigger) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
        }
    }
}
