package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's ValueEventListener (see FirebaseDatabase). */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
