/* Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): a push message's data. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;

    /**
     * Firebase's RemoteMessage is built from a Bundle; this stub takes the data map itself and
     * returns that same map.
     */
    public RemoteMessage(Map<String, String> data) { mData = data; }

    public Map<String, String> getData() { return mData; }
}
