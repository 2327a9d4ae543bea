// Stand-in for com.google.android.gms.location.Geofence, written for PathMile from its callers;
// it is not Google Play services.
package com.google.android.gms.location;

import android.os.Bundle;
import android.os.SystemClock;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    /** Expiry in SystemClock.elapsedRealtime() milliseconds, or NEVER_EXPIRE. */
    long getExpirationTime();

    final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder() {
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // No setting is checked here, so a fence can be built with a null request id, zero
            // radius or no transition types. Google Play services' build throws
            // IllegalArgumentException when the request id, the circular region or the transition
            // types were never set.
            long expirationTime = expirationDuration < 0 ? NEVER_EXPIRE : SystemClock.elapsedRealtime() + expirationDuration;
            return new Circle(requestId, latitude, longitude, radius, transitionTypes, expirationTime);
        }

        /** The geofence a Builder makes; it travels in a geofence event's intent as a Bundle. */
        static final class Circle implements Geofence {
            private final String requestId;
            private final double latitude;
            private final double longitude;
            private final float radius;
            private final int transitionTypes;
            private final long expirationTime;

            Circle(String requestId, double latitude, double longitude, float radius, int transitionTypes, long expirationTime) {
                this.requestId = requestId;
                this.latitude = latitude;
                this.longitude = longitude;
                this.radius = radius;
                this.transitionTypes = transitionTypes;
                this.expirationTime = expirationTime;
            }

            static Bundle toBundle(Geofence fence) {
                Bundle bundle = new Bundle();
                bundle.putString("requestId", fence.getRequestId());
                bundle.putDouble("latitude", fence.getLatitude());
                bundle.putDouble("longitude", fence.getLongitude());
                bundle.putFloat("radius", fence.getRadius());
                bundle.putInt("transitionTypes", fence.getTransitionTypes());
                bundle.putLong("expirationTime", fence.getExpirationTime());
                return bundle;
            }

            static Geofence fromBundle(Bundle bundle) {
                return new Circle(bundle.getString("requestId"), bundle.getDouble("latitude"), bundle.getDouble("longitude"),
                        bundle.getFloat("radius"), bundle.getInt("transitionTypes"), bundle.getLong("expirationTime"));
            }

            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public float getRadius() {
                return radius;
            }

            @Override
            public int getTransitionTypes() {
                return transitionTypes;
            }

            @Override
            public long getExpirationTime() {
                return expirationTime;
            }
        }
    }
}
