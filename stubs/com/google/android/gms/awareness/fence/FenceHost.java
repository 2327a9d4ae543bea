// Part of the stand-in for Google Play services' Awareness fence client, written for PathMile; it
// is not Google Play services. It plays the host program's part for the application: it keeps the
// registered fences, derives the user's activity from the speed of the GPS fixes of Android's own
// LocationManager, and sends a fence's PendingIntent whenever its state changes. FenceClient hands
// on to it. Not a library class.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationHost;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FenceHost {

    private static final String TAG = "FenceHost";

    private static FenceHost current;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Fences are kept only in this object's memory, so they are lost when the process ends. Google
     * Play services keeps registered fences itself and sends their PendingIntents even while the
     * application is not running.
     */
    private final Map<String, Registered> fences = new LinkedHashMap<>();
    private final LocationListener listener = this::onFix;
    /** The activity derived from the last fix; -1 before the first one since fences were added. */
    private int activity = -1;

    private FenceHost(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The host of the given context's application; a new application gets a fresh host. */
    public static synchronized FenceHost get(Context context) {
        Context application = context.getApplicationContext();
        if (current == null || current.context != application) {
            current = new FenceHost(application);
        }
        return current;
    }

    /** Registered fences start UNKNOWN; the next fix sets their state. */
    public synchronized Task<Void> updateFences(FenceUpdateRequest request) {
        boolean wasListening = !fences.isEmpty();
        for (FenceUpdateRequest.Update update : request.updates) {
            if (update.fence == null) {
                fences.remove(update.fenceKey);
            } else {
                fences.put(update.fenceKey, new Registered(update.fence, update.pendingIntent));
            }
        }
        if (!wasListening && !fences.isEmpty()) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        } else if (wasListening && fences.isEmpty()) {
            locationManager.removeUpdates(listener);
            activity = -1;
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<FenceQueryResponse> queryFences(FenceQueryRequest request) {
        Map<String, FenceState> states = new LinkedHashMap<>();
        for (String fenceKey : request.fenceKeys) {
            Registered registered = fences.get(fenceKey);
            if (registered != null) {
                states.put(fenceKey, registered.toState(fenceKey));
            }
        }
        return Tasks.forResult(new FenceQueryResponse(new FenceStateMap(states)));
    }

    private synchronized void onFix(Location fix) {
        int previousActivity = activity;
        // DetectedActivity's types have DetectedActivityFence's values.
        activity = LocationHost.activityOf(fix);
        Map<String, Registered> changed = new LinkedHashMap<>();
        for (Map.Entry<String, Registered> entry : fences.entrySet()) {
            Registered registered = entry.getValue();
            int state = registered.fence.isTrue(previousActivity, activity) ? FenceState.TRUE : FenceState.FALSE;
            if (state != registered.state) {
                registered.previousState = registered.state;
                registered.state = state;
                registered.updateTimeMillis = System.currentTimeMillis();
                changed.put(entry.getKey(), registered);
            }
        }
        // Sent once every fence is updated, so that a receiver may change the fences in turn.
        for (Map.Entry<String, Registered> entry : changed.entrySet()) {
            Intent callback = new Intent();
            entry.getValue().toState(entry.getKey()).putInto(callback);
            try {
                entry.getValue().pendingIntent.send(context, 0, callback);
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "PendingIntent was cancelled", e);
            }
        }
    }

    private static final class Registered {
        final AwarenessFence fence;
        final PendingIntent pendingIntent;
        int state = FenceState.UNKNOWN;
        int previousState = FenceState.UNKNOWN;
        long updateTimeMillis;

        Registered(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }

        FenceState toState(String fenceKey) {
            return new FenceState(fenceKey, state, previousState, updateTimeMillis);
        }
    }
}
