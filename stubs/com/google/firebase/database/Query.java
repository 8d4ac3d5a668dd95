// Stand-in for the Firebase Realtime Database (not served here): listening at a path.
package com.google.firebase.database;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Does nothing here, unlike Firebase, which keeps this place's data synced locally even with
     * no listener attached.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /** Called once with the current value, then after every write that changes the value here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // onCancelled is never called here; Firebase calls it when its security rules refuse the
        // read.
        new Registration(listener, false).changed(MISSING, database.read(path));
        return listener;
    }

    /** onChildAdded for each child in key order, then added, changed and removed children. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Registration(listener, true).changed(null, database.read(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener, true);
    }

    private void remove(Object listener, boolean children) {
        for (Registration registration : database.registrations.toArray(new Registration[0])) {
            if (registration.listener == listener && registration.children == children
                    && registration.path.equals(path)) {
                database.registrations.remove(registration);
            }
        }
    }

    private static final Object MISSING = new Object();

    class Registration {
        final Object listener;
        final boolean children;
        final List<String> path = Query.this.path;

        Registration(Object listener, boolean children) {
            this.listener = listener;
            this.children = children;
            database.registrations.add(this);
        }

        void changed(Object old, Object now) {
            if (Objects.equals(old, now)) {
                return;
            }
            if (!children) {
                final DataSnapshot snapshot = snapshot(path, now);
                tell(new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    }
                });
                return;
            }
            final ChildEventListener told = (ChildEventListener) listener;
            TreeMap<String, Object> before = childrenOf(old);
            // Keys sort as plain strings, so "10" comes before "2"; Firebase puts keys that are
            // 32-bit integers first, in number order.
            final TreeMap<String, Object> after = childrenOf(now);
            for (final String key : before.keySet()) {
                if (!after.containsKey(key)) {
                    final DataSnapshot snapshot = snapshot(child(key), before.get(key));
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            told.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            for (final Map.Entry<String, Object> entry : after.entrySet()) {
                final boolean added = !before.containsKey(entry.getKey());
                if (added || !before.get(entry.getKey()).equals(entry.getValue())) {
                    final DataSnapshot snapshot = snapshot(child(entry.getKey()), entry.getValue());
                    final String previous = after.lowerKey(entry.getKey());
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            if (added) {
                                told.onChildAdded(snapshot, previous);
                            } else {
                                told.onChildChanged(snapshot, previous);
                            }
                        }
                    });
                }
            }
        }

        private List<String> child(String key) {
            return FirebaseDatabase.split(path, key);
        }

        private TreeMap<String, Object> childrenOf(Object node) {
            return node instanceof Map
                    ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        }

        private DataSnapshot snapshot(List<String> at, Object value) {
            return new DataSnapshot(new DatabaseReference(database, at), value);
        }

        /** Answers on the main thread, unless the listener has been removed by then. */
        private void tell(final Runnable event) {
            FirebaseInitProvider.later(new Runnable() {
                @Override
                public void run() {
                    if (database.registrations.contains(Registration.this)) {
                        event.run();
                    }
                }
            });
        }
    }
}
