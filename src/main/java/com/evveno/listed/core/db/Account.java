package com.evveno.listed.core.db;

/**
 * Holds an account's service, account name and auth token, with no checks on any value.
 */
public class Account {

    private String service;
    private String account;
    private String authToken;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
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
