/*
 * Keeps one circular geofence around the latest location passed in and delivers its transitions to
 * GeofenceBroadcastReceiver through one lazily created PendingIntent. registerGeofence removes
 * whatever is registered with that PendingIntent, rebuilds the geofence list for the new location
 * and, if fine location permission is held, adds it and reports true or false to the callback.
 * removeGeofences removes by the same PendingIntent. The local Registration class reaches private
 * members through the static access methods.
 */
package com.solvinia.pathmile.location.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocationFenceManager {
    private final Context context;
    private GeofencingClient geofencingClient;
    /**
     * Geofences sent by the next add request; replaceGeofence swaps in a new one-element list, so
     * it stays empty until registerGeofence's removal has succeeded.
     */
    private List<Geofence> geofences = new ArrayList();
    /**
     * Created on first use, so every remove and add call on this instance uses the same
     * PendingIntent, and removal finds the geofences that were added with it.
     */
    private final Lazy pendingIntentLazy;

    public LocationFenceManager(Context context) {
        Lazy lazy;
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        lazy = LazyKt.lazy(new Function0<PendingIntent>() {

            @Override
            public final PendingIntent invoke() {
                Intent intent = new Intent(LocationFenceManager.this.getContext(), GeofenceBroadcastReceiver.class);
                return PendingIntent.getBroadcast(LocationFenceManager.this.getContext(), 0, intent, 134217728);
            }
        });
        this.pendingIntentLazy = lazy;
    }

    public static final PendingIntent accessPendingIntent(LocationFenceManager manager) {
        return manager.getPendingIntent();
    }

    public static final GeofencingClient accessGeofencingClient(LocationFenceManager manager) {
        return manager.geofencingClient;
    }

    public static final GeofencingRequest accessRequest(LocationFenceManager manager) {
        return manager.createRequest();
    }

    public static final void accessReplaceGeofence(LocationFenceManager manager, Location location) {
        manager.replaceGeofence(location);
    }

    private final GeofencingRequest createRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Reads the geofences field as it stands, so it gives the intended request only after
        // replaceGeofence has filled the list.
        builder.setInitialTrigger(2);
        builder.addGeofences(this.geofences);
        GeofencingRequest build = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "GeofencingRequest.Builde…ceList)\n        }.build()");
        return build;
    }

    private final PendingIntent getPendingIntent() {
        Lazy lazy = this.pendingIntentLazy;
        return (PendingIntent) lazy.getValue();
    }

    private final void replaceGeofence(Location location) {
        // A new list replaces the old one, so only the newest geofence is sent, always under the
        // same fixed request id.
        this.geofences = new ArrayList();
        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId("pathmile-geofence");
        // Radius of 100 metres; for example, a location at latitude 48.1 and longitude 11.5 gives
        // a 100 m circle centred there.
        builder.setCircularRegion(location.getLatitude(), location.getLongitude(), 100.0f);
        builder.setExpirationDuration(-1);
        builder.setTransitionTypes(2);
        Geofence build = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "Geofence.Builder()\n     …\n                .build()");
        this.geofences.add(build);
    }

    public final void registerGeofence(final Location location, final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        final class Registration implements Function1<Function1<? super Boolean, Unit>, Unit> {

            @Override
            public Unit invoke(Function1<? super Boolean, Unit> callback) {
                register(callback);
                return Unit.INSTANCE;
            }

            public final void register(Function1<? super Boolean, Unit> callback) {
                Intrinsics.checkParameterIsNotNull(callback, "callback");
                // Without the permission, register returns without calling the callback, so the
                // caller hears nothing.
                if (PermissionChecker.INSTANCE.hasFineLocationPermission(LocationFenceManager.this.getContext())) {
                    // createRequest reads the list that replaceGeofence has just filled, which is
                    // why register runs only inside the removal success listener.
                    Task<Void> task = LocationFenceManager.accessGeofencingClient(LocationFenceManager.this).addGeofences(LocationFenceManager.accessRequest(LocationFenceManager.this), LocationFenceManager.accessPendingIntent(LocationFenceManager.this));
                    task.addOnSuccessListener(new CallbackSuccessListener(callback));
                    task.addOnFailureListener(new CallbackFailureListener(callback));
                }
            }
        }
        final Registration registration = new Registration();
        // the previous geofence is removed before one is added at the new location
        Task<Void> task = this.geofencingClient.removeGeofences(getPendingIntent());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {

            @Override
            public final void onSuccess(Void result) {
                replaceGeofence(location);
                registration.register(callback);
            }
        });
        // If removal fails, the exception is recorded, no new geofence is added, and the callback
        // is never called.
        task.addOnFailureListener(FailureLogger.INSTANCE);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Reports true on success or false on failure, without recording the exception.
     */
    public final void removeGeofences(Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Task<Void> task = this.geofencingClient.removeGeofences(getPendingIntent());
        task.addOnSuccessListener(new SuccessCallbackListener(callback));
        task.addOnFailureListener(new FailureCallbackListener(callback));
    }
}
