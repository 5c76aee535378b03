package com.google.firebase.messaging;

// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push (the app reads none of its data).

public class RemoteMessage {
}
