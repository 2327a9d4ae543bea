// Stand-in for com.google.android.gms.awareness.fence.DetectedActivityFence, written for PathMile
// from its callers; it is not Google Play services. The activity comes from the speed of the GPS
// fixes (see FenceHost).
package com.google.android.gms.awareness.fence;

public final class DetectedActivityFence {

    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int UNKNOWN = 4;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    private DetectedActivityFence() {
    }

    /** True while the user is in one of the activities. */
    public static AwarenessFence during(int... activityTypes) {
        return new AwarenessFence() {
            @Override
            boolean isTrue(int previousActivity, int activity) {
                return contains(activityTypes, activity);
            }
        };
    }

    /** True at the fix where the user starts one of the activities, false again at the next. */
    public static AwarenessFence starting(int... activityTypes) {
        return new AwarenessFence() {
            @Override
            boolean isTrue(int previousActivity, int activity) {
                return contains(activityTypes, activity) && !contains(activityTypes, previousActivity);
            }
        };
    }

    private static boolean contains(int[] activityTypes, int activity) {
        for (int type : activityTypes) {
            if (type == activity) {
                return true;
            }
        }
        return false;
    }
}
