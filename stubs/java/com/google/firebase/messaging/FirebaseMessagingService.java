package com.google.firebase.messaging;

// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push delivery is a host that
// can't be had here). It issues this install's token once, handing it to onNewToken, and hands
// each intent that starts the service (one push) to onMessageReceived.

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("firebase_messaging_stand_in", MODE_PRIVATE);
        if (!prefs.contains("token")) {
            String token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            onNewToken(token);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
