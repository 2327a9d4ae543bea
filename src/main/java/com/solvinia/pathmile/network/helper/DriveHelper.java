/*
 * Turns locally recorded location samples into a DriveRequest for upload, and holds small distance
 * and time helpers. createDriveFromTemporaryLocations is the only public method and is static. The
 * private helpers are instance methods; INSTANCE, built once by the static initializer, is the
 * only object since the constructor is private. A failure while building the request ends in a
 * Crashlytics report and a null result, not an exception.
 */
package com.solvinia.pathmile.network.helper;

import android.location.Location;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DriveRequestPoint;
import com.solvinia.pathmile.network.response.drive.Point;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.osmdroid.util.GeoPoint;

public final class DriveHelper {
    public static final DriveHelper INSTANCE;

    private DriveHelper() {
    }
    
    // Sums the distances between each pair of consecutive points.
    private final double calculateRouteDistance(final List<? extends GeoPoint> list) {
        // Empty and one-point lists return 0.0; for three points the loop adds the distances 0 to
        // 1 and 1 to 2, then stops when i reaches size - 1.
        final int size = list.size();
        double n = 0.0;
        int i = 0;
        while (i < size && i != list.size() - 1) {
            final GeoPoint point = list.get(i);
            i++;
            n += point.distanceToAsDouble(list.get(i));
        }
        return n;
    }
    
    /**
     * Only latitude and longitude are set; every other Location field keeps its default.
     */
    private final Location createLocationFromCoordinates(final double latitude, final double longitude) {
        final Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
    
    /**
     * Joins the calendar day of date with a clock time given as HH:mm, so 08:30 becomes that day
     * at 08:30:00 in the default time zone; a string that fails to parse returns null.
     */
    private final Date getCurrentDateFromInterval(final Date date, String string) {
        Date parse = null;
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            final StringBuilder sb = new StringBuilder();
            sb.append(simpleDateFormat.format(date));
            sb.append(" ");
            sb.append(string);
            sb.append(":00");
            string = sb.toString();
            parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(string);
            return parse;
        }
        catch (ParseException ex) {
            return parse;
        }
    }
    
    public static DriveRequest createDriveFromTemporaryLocations(final List<TemporaryLocations> locations, final List<LastLocation> lastLocations) {
        try {
            // The first entry whose type is 3 wins; later matches are ignored, and no match leaves
            // the region location unset.
            final Iterator<LastLocation> iterator = lastLocations.iterator();
            LastLocation lastLocation = null;
            while (iterator.hasNext()) {
                final LastLocation candidate = iterator.next();
                if (candidate.getType() == 3) {
                    lastLocation = candidate;
                    break;
                }
            }
            final List<DriveRequestPoint> points = new ArrayList<DriveRequestPoint>();
            final Iterator<TemporaryLocations> locationIterator = locations.iterator();
            while (locationIterator.hasNext()) {
                final TemporaryLocations temporaryLocations = locationIterator.next();
                // Speed and accuracy go through NumberRounder.round with 1 and are narrowed to
                // float; the other fields pass unchanged, and points keep the input order.
                final float speed = (float)KeyboardHelper.NumberRounder.round(temporaryLocations.getSpeed(), 1);
                final float accuracy = (float)KeyboardHelper.NumberRounder.round(temporaryLocations.getAccuracy(), 1);
                points.add(new DriveRequestPoint(temporaryLocations.getLatitude(), temporaryLocations.getLongitude(), accuracy, speed, temporaryLocations.getTime(), temporaryLocations.getActivityType()));
            }
            // All optional fields start as null.
            final DriveRequest driveRequest = new DriveRequest();
            driveRequest.setPoints(points);
            // A new random id on every call, so building twice from the same samples gives two
            // requests with different local ids.
            driveRequest.setLocalId(UUID.randomUUID().toString());
            if (lastLocation != null) {
                driveRequest.setRegionLocation(new Point(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }
            return driveRequest;
        }
        catch (Exception ex) {
            // Null lists, or any exception from the getters or rounding, land here; callers must
            // handle a null DriveRequest.
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
    }
    
    static {
        INSTANCE = new DriveHelper();
    }
}
