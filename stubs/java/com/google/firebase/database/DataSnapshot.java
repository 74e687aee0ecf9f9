// Stand-in for Firebase Realtime Database (not served): a server, so an in-memory tree shared by the process.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : path.split("/")) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(child);
    }

    /** A leaf's value, a Map for a node, or null when there is nothing. */
    public Object getValue() {
        return value;
    }
}
