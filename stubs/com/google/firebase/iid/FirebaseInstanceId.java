/*
 * Stand-in for Firebase's push token source (see FirebaseMessagingService): with no push server to ask, the device's
 * token for a sender is an id made here once and kept.
 */
package com.google.firebase.iid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    public static FirebaseInstanceId getInstance() { return sInstance; }

    public String getToken(String senderId, String scope) {
        return mTokens.computeIfAbsent(senderId + "/" + scope, k -> UUID.randomUUID().toString());
    }
}
