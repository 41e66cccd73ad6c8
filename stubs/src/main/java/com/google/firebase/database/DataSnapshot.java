// Stand-in for Firebase Realtime Database's DataSnapshot: the value of one node of the
// in-process tree at the time of a change. getValue(Class) maps the node onto a model class
// (or Boolean, String, Long, Double, Integer, Map ...) with Jackson, ignoring unknown keys.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    /** A tree node; FirebaseDatabase never changes one in place. */
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /** A Map (in key order), String, Long, Double or Boolean; null when the node is absent. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.MAPPER.convertValue(FirebaseDatabase.copy(value), valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.find(value, FirebaseDatabase.split(path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }
}
