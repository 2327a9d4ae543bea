/*
 * Turns Notifications into a JSON string and back, using Gson; toJson(null) gives the text "null".
 */
package com.solvinia.pathmile.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvinia.pathmile.network.response.notifications.Notifications;

import java.lang.reflect.Type;

public final class NotificationsConverter {
    public final String toJson(Notifications notifications) {
        return new Gson().toJson(notifications);
    }

    public final Notifications fromJson(String json) {
        // The token's Type is the plain Notifications class, since that class has no generic
        // parameters.
        Type type = new NotificationsTypeToken().getType();
        return new Gson().fromJson(json, type);
    }

    public static final class NotificationsTypeToken extends TypeToken<Notifications> {
        NotificationsTypeToken() {
            super();
        }
    }
}
