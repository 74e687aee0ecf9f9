// Stand-in for Firebase Realtime Database (not served): a server, so an in-memory tree shared by the process.
package com.google.firebase.database;

/** Never delivered: the in-memory tree does not fail. */
public class DatabaseError {
}
