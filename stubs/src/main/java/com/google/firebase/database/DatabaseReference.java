// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree of
// FirebaseDatabase. Writes apply at once; the returned Task is already complete, and its
// listeners, like every value listener, are called on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** The reference at path below this one; path may hold several keys split by '/'. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.newPushKey());
    }

    /** The last key of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node with value (a model, map, list, text, number or boolean); null removes it. */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> update = new HashMap<>();
        update.put(path, FirebaseDatabase.toTree(value));
        database.write(update);
        return Tasks.forResult(null);
    }

    /** Sets each child path (a key or "a/b/c") to its value in one write; null removes. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> update = new HashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            update.put(child(child.getKey()).path, FirebaseDatabase.toTree(child.getValue()));
        }
        database.write(update);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Nothing to do: the whole tree is local. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Calls listener with the current value, then after every change of this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    /** Calls listener once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }
}
