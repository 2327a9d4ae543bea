/*
 * Handles Firebase Cloud Messaging events. A data message with type "subscribed" marks the user as
 * subscribed, refreshes the subscription and logs an "upgraded" analytics event. A new FCM token
 * is always saved in AppPreferences, and is sent on only when the device is online and an auth
 * token exists.
 */
package com.solvinia.pathmile.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class PathmileFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAnalytics.getInstance(this)");
        // Messages without a data payload are ignored entirely.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }
        // Any other type value is ignored. The preference is set before the refresh so the refresh
        // call sees the subscribed state.
        if (Intrinsics.areEqual(remoteMessage.getData().get("type"), "subscribed")) {
            Bundle bundle = new Bundle();
            bundle.putString("upgraded", "true");
            AppPreferences.Companion.setSubscribed(true);
            KeyboardHelper.NumberRounder.refreshSubscription();
            instance.logEvent("upgraded", bundle);
        }
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        super.onNewToken(token);
        // The token is saved even when it cannot be registered now, so a later step can register
        // the stored value.
        AppPreferences.Companion.setDeviceToken(token);
        CharSequence authToken = AppPreferences.Companion.getToken();
        // Both conditions must hold: offline, or a null or empty auth token, skips registration.
        if (ConnectivityReceiver.NetworkUtils.isNetworkAvailable() && (authToken != null && authToken.length() != 0)) {
            KeyboardHelper.NumberRounder.registerDeviceToken(token);
        }
    }
}
