package com.evveno.listed.core.db;

/**
 * Holds an account's user id, account name and auth token, with no checks on any value.
 */
public class Account {

    private String userId;
    private String account;
    private String authToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
