// Stand-in for the Firebase Realtime Database (not served here): the server and its client in one
// process. One tree of maps, strings, numbers and booleans; children ordered by key; listeners
// answered on the main thread after each write. Started empty by FirebaseInitProvider.
package com.google.firebase.database;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final int generation = FirebaseInitProvider.generation();
    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.generation != FirebaseInitProvider.generation()) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    static List<String> split(List<String> parent, String path) {
        List<String> result = new ArrayList<>(parent);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    Object read(List<String> path) {
        return at(root, path);
    }

    /** Applies every (path, value) write at once, then tells the listeners what changed. */
    void write(Map<List<String>, Object> writes) {
        Object old = root;
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = put(root, write.getKey(), 0, write.getValue());
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.changed(at(old, registration.path), at(root, registration.path));
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A key that sorts after every key made before it: its time, then a count, in 64 signs. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        char[] key = new char[12];
        long value = lastPushTime;
        for (int i = key.length - 1; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return "-" + new String(key);
    }

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
}
