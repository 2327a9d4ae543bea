/*
 * Turns one Point into a JSON string and back, using a new Gson instance on each call.
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.drive.Point;

import java.lang.reflect.Type;

public final class PointConverter {
    public final  String toJson(Point point) {
        return new Gson().toJson(point);
    }

    public final  Point fromJson(String json) {
        Type type = new PointTypeToken().getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Creating a subclass lets TypeToken read Point from the generic superclass.
     */
    public static final class PointTypeToken extends TypeToken<Point> {
        PointTypeToken() {
            super();
        }
    }
}
