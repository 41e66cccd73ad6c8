// Stand-in for Firebase Auth's FirebaseUser: the signed-in user of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;

    FirebaseUser(String uid, String displayName, String email) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in's users have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
