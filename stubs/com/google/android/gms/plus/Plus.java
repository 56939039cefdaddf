package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google sign-in (Play services): the profile is the connected account's.
 */
public final class Plus {
    public static final String API = "plus";
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    public static final class People {
        /** The connected account's person, or null when not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            // Gives the account name as display name, unlike Play services, which gives the
            // Google+ profile's own name.
            return client.account == null ? null : new Person(client.account.name);
        }

        /** The people visible to the account: the stand-in knows none. */
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult(new Result() {
            });
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.account.name;
        }
    }
}
