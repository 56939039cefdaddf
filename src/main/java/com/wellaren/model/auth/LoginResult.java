/*
 * RestClient.read fills it from the answer's JSON, including the nested user object.
 */
package com.wellaren.model.auth;

/**
 * The sign-in service's answer: status "SUCCESS" with the user, or another status.
 */
public class LoginResult {
    public String status;
    public User user;

    public static class User {
        public String accountName, displayName;
    }
}
