/*
 * Gson target for the user info reply; Gson skips any other keys in the reply.
 */
package com.evveno.inolist.connect.response;

/**
 * The signed-in user; only the id is kept.
 */
public class UserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
