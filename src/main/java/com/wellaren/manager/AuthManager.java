/*
 * Holds the app-level signed-in user and the client for the sign-in service. Api.login posts the
 * request's fields to serverUrl + "/login" and maps the JSON answer onto a LoginResult.
 */
package com.wellaren.manager;

import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.util.RestClient;

import org.json.JSONObject;

/**
 * The app's own sign-in: the signed-in user and the sign-in service.
 */
public class AuthManager {
    public LoginResult.User user;
    public final Api api;

    public AuthManager(String serverUrl) {
        api = new Api(serverUrl);
    }

    public static class Api {
        private final String serverUrl;

        Api(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public LoginResult login(LoginRequest request) throws Exception {
            // String.valueOf turns a null appId into the text "null", which is sent, while
            // RestClient.post leaves out the other fields that are null.
            String body = RestClient.post(serverUrl + "/login", "appId", String.valueOf(request.appId),
                    "provider", request.provider, "token", request.token, "displayName", request.displayName,
                    "accountName", request.accountName, "clientId", request.clientId);
            return RestClient.read(new JSONObject(body), new LoginResult());
        }
    }
}
