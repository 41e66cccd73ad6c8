// Stand-in for Firebase Realtime Database's ValueEventListener: told the whole value at a
// path, once (single-value read) or on every change; always on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
