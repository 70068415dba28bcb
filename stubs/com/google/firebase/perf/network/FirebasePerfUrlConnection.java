// Stand-in for the Firebase Performance SDK: instrument() hands the connection back unchanged, so the
// request runs as it is; no timing is recorded.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {}

    public static Object instrument(Object connection) {
        return connection;
    }
}
