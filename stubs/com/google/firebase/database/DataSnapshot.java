// Stand-in for the Firebase Realtime Database (not served here): the value at a place, as read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DatabaseReference child = ref.child(path);
        return new DataSnapshot(child, FirebaseDatabase.at(value, child.path.subList(ref.path.size(), child.path.size())));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        // Children always come as a Map, even keyed 0, 1, 2; Firebase gives a List there.
        return Values.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.as(value, valueType);
    }
}
