// Stand-in for Firebase's FirebaseInstanceId, which no registry here serves: hands out a push token for this install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here. Firebase's can return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
