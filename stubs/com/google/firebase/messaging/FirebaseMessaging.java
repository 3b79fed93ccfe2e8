/*
 * Stand-in for Firebase Cloud Messaging's client, which needs Google's push
 * servers: only the members MainActivity calls. The token is made once per run
 * from random bytes; topic subscriptions are logged, as no server takes them.
 */
package com.google.firebase.messaging;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final String token;

    private FirebaseMessaging() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribed to topic " + topic);
        return Tasks.forResult(null);
    }

    public Task<String> getToken() {
        // The real client fetches a token from Google's servers that stays the same across app
        // restarts; this one is random for each process.
        return Tasks.forResult(token);
    }
}
