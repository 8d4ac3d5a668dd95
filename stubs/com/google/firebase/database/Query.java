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

    public void keepSynced(boolean keepSynced) {
    }

    /** Called once with the current value, then after every write that changes the value here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Registration(listener).changed(MISSING, database.read(path));
        return listener;
    }

    /** onChildAdded for each child in key order, then added, changed and removed children. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Registration(listener).changed(null, database.read(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        for (Registration registration : database.registrations.toArray(new Registration[0])) {
            if (registration.listener == listener && registration.path.equals(path)) {
                database.registrations.remove(registration);
            }
        }
    }

    private static final Object MISSING = new Object();

    class Registration {
        final Object listener;
        final List<String> path = Query.this.path;

        Registration(Object listener) {
            this.listener = listener;
            database.registrations.add(this);
        }

        void changed(Object old, Object now) {
            if (Objects.equals(old, now)) {
                return;
            }
            if (listener instanceof ValueEventListener) {
                final DataSnapshot snapshot = snapshot(path, now);
                tell(new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    }
                });
                return;
            }
            final ChildEventListener children = (ChildEventListener) listener;
            TreeMap<String, Object> before = children(old);
            final TreeMap<String, Object> after = children(now);
            for (final String key : before.keySet()) {
                if (!after.containsKey(key)) {
                    final DataSnapshot snapshot = snapshot(child(key), before.get(key));
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            children.onChildRemoved(snapshot);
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
                                children.onChildAdded(snapshot, previous);
                            } else {
                                children.onChildChanged(snapshot, previous);
                            }
                        }
                    });
                }
            }
        }

        private List<String> child(String key) {
            return FirebaseDatabase.split(path, key);
        }

        private TreeMap<String, Object> children(Object node) {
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
