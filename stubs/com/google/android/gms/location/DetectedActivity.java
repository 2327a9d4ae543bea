// Stand-in for com.google.android.gms.location.DetectedActivity, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.location;

public class DetectedActivity {

    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int UNKNOWN = 4;
    public static final int TILTING = 5;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    private final int type;
    private final int confidence;

    public DetectedActivity(int activityType, int confidence) {
        this.type = activityType;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    /** How likely the activity is, from 0 to 100. */
    public int getConfidence() {
        return confidence;
    }
}
