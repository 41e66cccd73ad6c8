// Stand-in for Firebase Realtime Database (FirebaseDatabase): an in-process JSON tree.
// Nodes are TreeMaps in Firebase's key order (integer keys first, then the rest as text) with
// String, Long, Double and Boolean leaves; nulls and empty maps are dropped, lists become maps
// keyed "0", "1", ... The tree starts from the JSON file named by the system property
// "firebase.database", else empty. A write swaps in new maps along the written path and never
// changes a map in place, so a snapshot can keep the nodes it was given. After every write each
// value listener whose node changed is told the new value, posted to the main looper as the
// real client does. Objects are turned into the tree, and nodes back into objects, by Jackson:
// public getters and fields, @Exclude leaves a property out, unknown keys are ignored.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember m) {
                    return m.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(m);
                }
            });

    /** Firebase's child order: keys that are 32-bit integers first, by value, then the others as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asIndex(a), y = asIndex(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static FirebaseDatabase instance;

    /** The whole tree: a TreeMap, a leaf, or null when empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    /** For tests: forgets the tree and every listener; the next getInstance() starts afresh. */
    public static synchronized void reset() {
        instance = null;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty("firebase.database");
            Object root = null;
            if (file != null && !file.isEmpty()) {
                try {
                    root = fromJson(MAPPER.readTree(new File(file)));
                } catch (IOException e) {
                    throw new IllegalStateException("firebase.database: cannot read " + file, e);
                }
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Sets every path of updates to its tree value (null removes), then tells the listeners whose node changed. */
    synchronized void write(Map<List<String>, Object> updates) {
        List<Object> before = new ArrayList<>();
        for (Registration r : registrations) {
            before.add(find(root, r.ref.path));
        }
        for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
            root = with(root, update.getKey(), 0, update.getValue());
        }
        for (int i = 0; i < before.size(); i++) {
            Registration r = registrations.get(i);
            Object now = find(root, r.ref.path);
            if (!Objects.equals(before.get(i), now)) {
                post(r, now);
            }
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener, boolean keep) {
        Registration r = new Registration(ref, listener, keep);
        if (keep) {
            registrations.add(r);
        }
        post(r, find(root, ref.path));
    }

    synchronized void unlisten(DatabaseReference ref, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.ref.path.equals(ref.path)) {
                it.remove();
            }
        }
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    private void post(final Registration r, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed after the change was made hears nothing more.
                if (!r.keep || isRegistered(r)) {
                    r.listener.onDataChange(new DataSnapshot(r.ref, value));
                }
            }
        });
    }

    /** A copy of node with value put at path[i..] (null removes); maps left empty disappear. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object find(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Any value the app writes (model, map, list, text, number, boolean, null) as a tree value. */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(MAPPER.valueToTree(value));
    }

    private static Object fromJson(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isArray()) {
            ObjectNode byIndex = MAPPER.createObjectNode();
            for (int i = 0; i < node.size(); i++) {
                byIndex.set(String.valueOf(i), node.get(i));
            }
            node = byIndex;
        }
        if (node.isObject()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonNode> field : node.properties()) {
                Object child = fromJson(field.getValue());
                if (child != null) {
                    map.put(field.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (node.isNumber()) {
            // Firebase hands whole numbers back as Long, others as Double.
            double d = node.doubleValue();
            return node.isIntegralNumber() || (d == Math.rint(d) && Math.abs(d) < 1e15)
                    ? (Object) node.longValue() : (Object) d;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        return node.asText();
    }

    /** A fresh, changeable copy of a tree value, for getValue(). */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** A new unique key that sorts after every key pushed before it: 8 characters of time, 12 random. */
    static synchronized String newPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return new String(key);
    }

    private static Integer asIndex(String key) {
        try {
            Integer index = Integer.valueOf(key);
            return index.toString().equals(key) ? index : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        final boolean keep;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean keep) {
            this.ref = ref;
            this.listener = listener;
            this.keep = keep;
        }
    }
}
