package com.eldabex.catalog;

import com.eldabex.catalog.tasks.TaskUpdateNotifications;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the pushes: the device token is kept for TaskFcmRegister, and each message downloads the
 * client's new notifications.
 */
public class GCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        new AppPreferences(this).APP_DATA.setRegistration_FCM_Id(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new TaskUpdateNotifications(null, this).execute();
    }
}
