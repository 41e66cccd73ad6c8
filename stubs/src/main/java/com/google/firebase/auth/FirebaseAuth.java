// Stand-in for Firebase Auth (FirebaseAuth): a plain sign-in stand-in, no passwords. A user is
// signed in when the system property "firebase.user" = "uid,name[,email]" is set when first asked,
// or after signIn(uid, name); signOut() forgets the user. getCurrentUser() is null otherwise.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            String user = System.getProperty("firebase.user");
            if (user != null && !user.isEmpty()) {
                String[] fields = user.split(",");
                instance.signIn(fields[0].trim(), fields.length > 1 ? fields[1].trim() : null);
            }
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signIn(String uid, String displayName) {
        currentUser = new FirebaseUser(uid, displayName);
    }

    public void signOut() {
        currentUser = null;
    }
}
