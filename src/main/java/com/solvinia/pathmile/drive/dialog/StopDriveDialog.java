/*
 * Ends a recorded drive from a dialog that the user cannot cancel and that offers discard, stop
 * and cancel buttons. Discard and stop both read the buffered temporary locations once. If the
 * buffer has entries, they register a geofence at an accuracy-chosen point, or at the last
 * buffered point when none is found. Stop also builds and stores a drive request from that buffer
 * first. Both then set the skip-drive preference, post a BooleanHolderAlt(false) on the app bus
 * and dismiss, while the geofence callback clears the buffer once the fence exists.
 */
package com.solvinia.pathmile.drive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.bus.BooleanHolderAlt;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.geocode.LocationHelper;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.helper.DriveHelper;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StopDriveDialog extends Dialog {
    /**
     * Decides whether KeyboardHelper.onDriveStopped runs, both on a discard click and when a fence
     * is created.
     */
    private final boolean driveActive;
    private final LocationDao dao;
    private final DriveRequestDao driveRepo;
    private final LocationFenceManager geofenceManager;

    /**
     * The location dao, drive-request dao and fence manager all come from the app component, so
     * the dialog shares their state with the rest of the app.
     */
    public StopDriveDialog(Context context, boolean driveActive) {
        super(context);
        this.driveActive = driveActive;
        App.Companion kinit_util = App.Companion;
        this.dao = kinit_util.getAppComponent().getLocationDao();
        this.driveRepo = kinit_util.getAppComponent().getDriveRequestDao();
        this.geofenceManager = kinit_util.getAppComponent().getLocationFenceManager();
    }

    /**
     * Averages the buffered accuracies rather than the coordinates, asks the dao for the temporary
     * location nearest that average, and returns its latitude and longitude. For example,
     * accuracies 5.9, 10.2 and 20.0 truncate to 5+10+20=35, and 35/3 gives 11 by integer division.
     * Returns null for an empty list or when the dao finds no match.
     */
    private Location averageLocation(List<TemporaryLocations> locations) {
        Location result = null;
        // The size check keeps the integer division below from dividing by zero.
        if (locations.size() > 0) {
            int totalAccuracy = 0;
            for (TemporaryLocations location : locations) {
                totalAccuracy += (int) location.getAccuracy();
            }
            int avg_accuracy = totalAccuracy / locations.size();
            TemporaryLocations tempLocation = dao.findNearestTemporaryLocation(avg_accuracy);
            if (tempLocation != null) {
                result = LocationHelper.INSTANCE.createLocation(tempLocation.getLatitude(), tempLocation.getLongitude());
            }

        }
        return result;
    }

    /**
     * Builds a drive only when at least one buffered location has the IN_VEHICLE activity type.
     * The filtered list serves only as that gate, and the full list is what DriveHelper receives
     * along with the stored last locations.
     */
    private void saveDriveRequest(List<TemporaryLocations> locations) {
        try {
            List<TemporaryLocations> itemsList = new ArrayList<>();
            for (TemporaryLocations location : locations) {
                if (location.getActivityType() == DetectedActivity.IN_VEHICLE) {
                    itemsList.add(location);
                }
            }

            if (!itemsList.isEmpty()) {
                DriveRequest drive = DriveHelper.INSTANCE.createDriveFromTemporaryLocations(locations, dao.getLastLocations());
                // When no drive can be built, the buffer is still cleared, so those points are
                // dropped.
                if (drive == null) {
                    dao.deleteAllLocations();
                    return;
                }
                driveRepo.insertDriveRequest(drive);
                dao.deleteAllLocations();

                // A sync is scheduled only when stored drive requests exist and the user is
                // subscribed.
                if (driveRepo.getDriveRequests().size() > 0) {

                    if (AppPreferences.INSTANCE.isSubscribed())
                        WorkerScheduler.INSTANCE.scheduleSyncDrive();
                }
            }
        } catch (Exception e) {
            // Any failure is recorded and swallowed, so the buffer may stay uncleared after an
            // error.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Writes the same location into last-location slots 3 and 2, then registers the geofence. If
     * either write throws, registration is skipped and the callback never runs.
     */
    private void saveLastLocations(Location firstlocation, Function1<? super Boolean, Unit> callback) {
        try {
            LastLocation lastLocation = LocationHelper.INSTANCE.toLastLocation(firstlocation, 3);
            dao.updateLastLocation(lastLocation, 3);

            LastLocation second = LocationHelper.INSTANCE.toLastLocation(firstlocation, 2);
            dao.updateLastLocation(second, 2);
            geofenceManager.registerGeofence(firstlocation, callback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Prefers the accuracy-chosen location and falls back to the last buffered point when it is
     * null.
     */
    private void createFence(Location firstLocation, Location accurateLocation) {
        // A Kotlin Function1 that the fence manager can invoke. On success it clears the location
        // buffer and, for an active drive, notifies KeyboardHelper. On failure it only records an
        // exception.
        class FenceCreatedCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
            public final void onFenceResult(boolean fenceCreated) {
                if (fenceCreated) {
                    dao.deleteAllLocations();
                    if (driveActive)
                        KeyboardHelper.INSTANCE.onDriveStopped();
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Fence NOT Created"));
                }
            }

            @Override
            public Unit invoke(Boolean fenceCreated) {
                this.onFenceResult(fenceCreated);
                return Unit.INSTANCE;
            }

            FenceCreatedCallback() {
                // The 1 is the lambda's arity and matches its single Boolean parameter.
                super(1);
            }
        }

        saveLastLocations(accurateLocation != null ? accurateLocation : firstLocation, new FenceCreatedCallback());
    }

    /**
     * Reads the buffer once, so the list and the accuracy-chosen location come from the same read.
     * The accuracy lookup still queries the dao again.
     */
    private Pair<Location, List<TemporaryLocations>> snapshotLocations() {
        List<TemporaryLocations> locations = dao.getTemporaryLocations();
        return new Pair<>(averageLocation(locations), locations);
    }

    public final LocationDao getDao() {
        return this.dao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.stop_drive_popup);
        Window window = this.getWindow();
        // Throws if the dialog has no window, rather than failing later on the background call.
        Intrinsics.checkNotNull(window);
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.getContext(), android.R.color.transparent)));
        // Back presses and outside taps cannot close the dialog, so one of the three buttons must
        // be used.
        this.setCancelable(false);
        ((TextView) this.findViewById(R.id.yesDiscard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (driveActive)
                    KeyboardHelper.INSTANCE.onDriveStopped();

                // Once skip-drive is set, no location work happens, and the dialog only posts and
                // dismisses.
                if (!AppPreferences.INSTANCE.isSkipDrive()) {
                    Pair<Location, List<TemporaryLocations>> snapshot = snapshotLocations();

                    Location averageLocation = snapshot.getFirst();
                    List<TemporaryLocations> locations = snapshot.getSecond();

                    // An empty buffer means no fence is registered and nothing is cleared.
                    if (locations.size() > 0) {
                        TemporaryLocations loc = locations.get(locations.size() - 1);
                        Location location = LocationHelper.INSTANCE.createLocation(loc.getLatitude(), loc.getLongitude());
                        createFence(location, averageLocation);
                    }
                }

                // Set whether or not any location work ran, so a later discard or stop skips that
                // work.
                AppPreferences.INSTANCE.setSkipDrive(true);

                BooleanHolderAlt hold = new BooleanHolderAlt(false);
                App.Companion.getAppComponent().getBus().post(hold);
                StopDriveDialog.this.dismiss();
            }
        });
        ((TextView) this.findViewById(R.id.yesStop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!AppPreferences.INSTANCE.isSkipDrive()) {
                    Pair<Location, List<TemporaryLocations>> snapshot = snapshotLocations();
                    Location averageLocation = snapshot.getFirst();
                    List<TemporaryLocations> locations = snapshot.getSecond();
                    // Runs before the fence is created. Its own deleteAllLocations empties the
                    // stored buffer, but the in-memory snapshot still supplies the last point for
                    // the fence.
                    saveDriveRequest(locations);

                    if (locations.size() > 0) {
                        TemporaryLocations loc = locations.get(locations.size() - 1);
                        Location location = LocationHelper.INSTANCE.createLocation(loc.getLatitude(), loc.getLongitude());
                        createFence(location, averageLocation);
                    }
                }

                AppPreferences.INSTANCE.setSkipDrive(true);

                BooleanHolderAlt hold = new BooleanHolderAlt(false);
                App.Companion.getAppComponent().getBus().post(hold);
                StopDriveDialog.this.dismiss();
            }
        });
        ((TextView) this.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Cancel only dismisses and leaves the preference and the bus untouched.
                StopDriveDialog.this.dismiss();
            }
        });
    }
}
