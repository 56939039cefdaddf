/*
 * Holds one forum's state, filled by ForumDataStore: RestClient.read copies the server's answers
 * into these public fields by name.
 */
package com.wellaren.data.model;

/**
 * A forum the app shows: its config, the signed-in member and the session with its server.
 */
public class ForumModule {
    public long id;
    public Config config;
    /** Null unless a member is signed in. */
    public User user;
    public String session;

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        // Only the exact string "1" counts as on, and RestClient.read turns a JSON number 1 into
        // "1" for a String field. A value of "0" or "true", or a config not yet loaded, gives
        // false.
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isRestricted() {
        return config != null && "1".equals(config.restricted);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    /**
     * The forum's switches, each "1" (on) or "0".
     */
    public static class Config {
        public String signUpEnabled, guestPeopleEnabled, guestSearchEnabled, restricted, messageEnabled,
                conversationEnabled;
    }

    public static class User {
        public String userName, userId, avatarUrl;
    }
}
