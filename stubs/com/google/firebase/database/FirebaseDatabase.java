// Stand-in for the Firebase Realtime Database client (not served): the database is read from the
// JSON file, in the shape of a database export, that the system property firebase.database names.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(null, null).child(path);
    }
}
