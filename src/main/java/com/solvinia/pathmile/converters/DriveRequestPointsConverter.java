/*
 * Turns a list of drive request points into a JSON string and back, using Gson with a new instance
 * on each call.
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.drive.DriveRequestPoint;

import java.lang.reflect.Type;
import java.util.List;

public final class DriveRequestPointsConverter {
    public final String toJson(List<DriveRequestPoint> points) {
        return new Gson().toJson(points);
    }

    public final List<DriveRequestPoint> fromJson(String json) {
        // Without the token, erasure drops the element type, and Gson would build maps instead of
        // DriveRequestPoint objects.
        Type type = new DriveRequestPointsTypeToken().getType();
        return new Gson().fromJson(json, type);
    }

    // Captures the generic list type for Gson.
    public static final class DriveRequestPointsTypeToken extends TypeToken<List<DriveRequestPoint>> {
        DriveRequestPointsTypeToken() {
            super();
        }
    }
}
