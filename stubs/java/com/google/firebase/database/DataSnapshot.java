// Stand-in for Firebase Realtime Database (not served): a server, so an in-memory tree shared by the process.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    /** A leaf's value, a Map for a node, or null when there is nothing. */
    public Object getValue() {
        return value;
    }
}
