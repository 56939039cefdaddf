package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google sign-in (Play services): a person known by the account's name; no image or
 * page.
 */
public class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
