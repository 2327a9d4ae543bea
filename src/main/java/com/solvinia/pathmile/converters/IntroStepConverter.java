/*
 * Turns one IntroStep into a JSON string and back, using a new Gson instance on each call.
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.login.IntroStep;

import java.lang.reflect.Type;

public final class IntroStepConverter {
    public final  String toJson(IntroStep introStep) {
        return new Gson().toJson(introStep);
    }

    public final IntroStep fromJson(String json) {
        Type type = new IntroStepTypeToken().getType();
        // Gson returns null when given a null string, so callers must allow for a null result.
        return new Gson().fromJson(json, type);
    }

    public static final class IntroStepTypeToken extends TypeToken<IntroStep> {
        IntroStepTypeToken() {
            super();
        }
    }
}
