/*
 * Holds the fields that AuthManager.Api.login posts to the sign-in service, one form field each.
 */
package com.wellaren.model.auth;

import java.util.UUID;

/**
 * A sign-in to the app's sign-in service with a provider's token.
 */
public class LoginRequest {
    public UUID appId;
    public String provider;
    public String token;
    public String displayName;
    public String accountName;
    public String clientId;
}
