package com.solvinia.pathmile.network.response.drive;

/**
 * Integer codes for the kinds of view shown on the drive screen. Each value must stay distinct,
 * because callers compare against these numbers.
 */
public final class ViewType {
    public static final int DRIVE_DETECTION_OFF = 4;

    /**
     * Current user reached max drive allowed
     */
    public static final int DRIVE_LIMIT_REACHED = 1;

    /**
     * Current user is driving
     */
    public static final int DRIVING = 2;

    /**
     * Last month drives
     */
    public static final int LAST_MONTH_DRIVES = 6;
    /**
     * Holder instance; the constants are static and need no object.
     */
    public static final ViewType INSTANCE = new ViewType();

    public static final int LOCATION_TRACKING_DISABLED = 3;

    /**
     * Location permission is disabled
     */
    public static final int LOCATION_PERMISSION_DISABLED = 9;

    /**
     * Location service is disabled
     */
    public static final int LOCATION_SERVICE_DISABLED = 8;

    public static final int PHYSICAL_ACTIVITY_PERMISSION_DISABLED = 10;

    public static final int REPORT = 7;

    public static final int TRIP_CARD = 5;

    private ViewType() {
    }
}
