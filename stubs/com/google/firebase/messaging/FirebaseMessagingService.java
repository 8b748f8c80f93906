/*
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging needs AndroidX, which clashes with this app's
 * support library, and the push server can't be reached here). The system delivers tokens and messages to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
