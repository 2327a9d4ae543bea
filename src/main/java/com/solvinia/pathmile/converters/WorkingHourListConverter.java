/*
 * Turns a list of working hours into a JSON string and back, using a new Gson instance on each
 * call.
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;

import java.lang.reflect.Type;
import java.util.List;

public final class WorkingHourListConverter {
    public final List<WorkingHour> fromJson(String str) {
        // Keeps the element type at runtime; with only List.class, Gson would return maps, and
        // using them as WorkingHour would fail with a ClassCastException.
        Type type = new WorkingHourListTypeToken().getType();
        return new Gson().fromJson(str, type);
    }

    public final String toJson(List<WorkingHour> workingHours) {
        return new Gson().toJson(workingHours);
    }

    // Captures the generic list type for Gson.
    public static final class WorkingHourListTypeToken extends TypeToken<List<WorkingHour>> {
        WorkingHourListTypeToken() {
            super();
        }
    }
}
