/*
 * Turns a list of Points into a JSON string and back, using a new Gson instance on each call.
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.drive.Point;

import java.lang.reflect.Type;
import java.util.List;

public final class PointListConverter {
    public final String toJson(List<Point> points) {
        return new Gson().toJson(points);
    }

    public final List<Point> fromJson(String json) {
        // The token keeps List<Point> at runtime, so each element is parsed as a Point and not as
        // a map.
        Type type = new PointListTypeToken().getType();
        return new Gson().fromJson(json, type);
    }

    // Captures the generic list type for Gson.
    public static final class PointListTypeToken extends TypeToken<List<Point>> {
        PointListTypeToken() {
            super();
        }
    }
}
