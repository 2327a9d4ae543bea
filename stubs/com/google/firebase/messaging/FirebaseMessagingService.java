// Stand-in for com.google.firebase.messaging.FirebaseMessagingService, written for PathMile from
// its callers; it is not the Firebase SDK. Nothing connects to a push server: a test or run hands
// a RemoteMessage or a token to the service's callbacks itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called for each message that reaches the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the app's push token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
