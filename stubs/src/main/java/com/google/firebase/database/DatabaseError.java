// Stand-in for Firebase Realtime Database's DatabaseError: the reason a read was cancelled.
// The in-process stand-in never cancels a read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
