// Stand-in for com.google.android.gms.location.ActivityRecognitionResult, written for PathMile
// from its callers; it is not Google Play services. It travels in the intent of an activity update
// as plain extras.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult {

    private static final String EXTRA_TYPES = "com.google.android.gms.location.stand-in.ACTIVITY_TYPES";
    private static final String EXTRA_CONFIDENCES = "com.google.android.gms.location.stand-in.ACTIVITY_CONFIDENCES";
    private static final String EXTRA_TIME = "com.google.android.gms.location.stand-in.ACTIVITY_TIME";
    private static final String EXTRA_ELAPSED_REALTIME = "com.google.android.gms.location.stand-in.ACTIVITY_ELAPSED_REALTIME";

    private final List<DetectedActivity> probableActivities;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
        this(Collections.singletonList(mostProbableActivity), time, elapsedRealtimeMillis);
    }

    /** The activities are given most probable first. */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        // An empty list is accepted here, and getMostProbableActivity then throws
        // IndexOutOfBoundsException. Google Play services' constructor instead rejects a list with
        // no detected activity.
        this.probableActivities = Collections.unmodifiableList(new ArrayList<>(probableActivities));
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    /** Reads the result from an activity update's intent, or null when it carries none. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        List<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities, intent.getLongExtra(EXTRA_TIME, 0L), intent.getLongExtra(EXTRA_ELAPSED_REALTIME, 0L));
    }

    /** Puts this result into the extras of an activity update's intent. */
    void putInto(Intent intent) {
        int[] types = new int[probableActivities.size()];
        int[] confidences = new int[probableActivities.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = probableActivities.get(i).getType();
            confidences[i] = probableActivities.get(i).getConfidence();
        }
        intent.putExtra(EXTRA_TYPES, types);
        intent.putExtra(EXTRA_CONFIDENCES, confidences);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_ELAPSED_REALTIME, elapsedRealtimeMillis);
    }

    /** The activities, most probable first. */
    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public DetectedActivity getMostProbableActivity() {
        return probableActivities.get(0);
    }

    /** The UTC time of this result, in milliseconds. */
    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }
}
