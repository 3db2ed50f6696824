// Stand-in for the Firebase Realtime Database client: see FirebaseDatabase. A listener gets one
// snapshot, posted to the main thread; nothing writes, so there are no later updates.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DatabaseReference {
    private final DatabaseReference parent;
    private final String key;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(DatabaseReference parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this, path);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object value;
                try {
                    value = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(key, value));
            }
        });
        return listener;
    }

    // With no later updates here, one snapshot is all that any listener gets.
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    // The root reference, with no parent, reads the whole file.
    private Object read() throws Exception {
        if (parent != null) {
            Object node = parent.read();
            return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        String file = System.getProperty("firebase.database");
        if (file == null) {
            return null;
        }
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return toValue(new JSONObject(new JSONTokener(json)));
    }

    // Objects become maps in key order; an empty object is no node at all, as in the database.
    private static Map<String, Object> toValue(JSONObject object) throws Exception {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Object value = object.get(name);
            if (value instanceof JSONObject) {
                value = toValue((JSONObject) value);
            }
            if (value != null && value != JSONObject.NULL) {
                map.put(name, value);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
