// Stand-in for the Firebase Realtime Database (not served here): a place in the tree and its writes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.split(path, pathString));
    }

    /** A new child whose key sorts after every key pushed before it; nothing is written yet. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, Values.toTree(value)));
        return FirebaseInitProvider.answer(null, null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each "child/path" of the map at once; the other children stay. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(FirebaseDatabase.split(path, entry.getKey()), Values.toTree(entry.getValue()));
        }
        database.write(writes);
        return FirebaseInitProvider.answer(null, null);
    }

    /** The handler gets the data here, its result is written, then onComplete is called. */
    public void runTransaction(final Transaction.Handler handler) {
        MutableData data = new MutableData(database.read(path));
        final Transaction.Result result = handler.doTransaction(data);
        if (result.success) {
            database.write(Collections.singletonMap(path, data.value));
        }
        final DataSnapshot snapshot = new DataSnapshot(this, database.read(path));
        FirebaseInitProvider.later(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, result.success, snapshot);
            }
        });
    }
}
