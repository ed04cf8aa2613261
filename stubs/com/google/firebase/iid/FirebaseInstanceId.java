/*
 * Plain stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID). There is no
 * Firebase project or Google Play services here, so no token is made up: the instance only knows a
 * token that was delivered through the messaging service's onNewToken (as FCM does), and
 * getInstanceId() fails until then.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("No token has been delivered to this instance"));
        }
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return current;
            }
        });
    }

    /**
     * Stand-in only: FirebaseMessagingService.onNewToken hands the instance its new token here.
     */
    public void receiveToken(String newToken) {
        this.token = newToken;
    }
}
