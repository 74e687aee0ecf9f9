// Stand-in for Firebase Realtime Database (not served): a server, so an in-memory tree shared by the process.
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
