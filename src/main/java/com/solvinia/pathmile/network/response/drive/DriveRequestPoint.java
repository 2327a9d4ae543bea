/*
 * Holds one tracked location sample as a Gson body with the keys lat, lng, accuracy, speed, time
 * and activity_type. Every field carries @Expose, so each one is still written when Gson is set to
 * serialize only exposed fields. Latitude and longitude are the only values that can change after
 * construction. Accuracy, speed, time and activity type stay as the constructor set them.
 */
package com.solvinia.pathmile.network.response.drive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DriveRequestPoint {
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lng")
    private double lng;
    @Expose
    @SerializedName("accuracy")
    private final float accuracy;
    @Expose
    @SerializedName("speed")
    private final float speed;
    @Expose
    @SerializedName("time")
    private final long time;
    @Expose
    @SerializedName("activity_type")
    private final int activityType;

    /**
     * Arguments are stored in the order given, and nothing is range-checked, so any double or
     * float is accepted.
     */
    public DriveRequestPoint(double lat, double lng, float accuracy, float speed, long time, int activityType) {
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
        this.speed = speed;
        this.time = time;
        this.activityType = activityType;
    }

    public final float getAccuracy() {
        return this.accuracy;
    }

    public final int getActivityType() {
        return this.activityType;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final long getTime() {
        return this.time;
    }

    /**
     * lat and lng have setters, so a caller can shift an existing sample's position without
     * rebuilding it and losing its other four values.
     */
    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final void setLng(double lng) {
        this.lng = lng;
    }
}
