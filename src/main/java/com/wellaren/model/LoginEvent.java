/*
 * Carries a sign-in step's result code from an activity to listeners on the event bus.
 */
package com.wellaren.model;

/**
 * Posted on the event bus when a sign-in step returns; type 0 is the Google resolution's result.
 */
public class LoginEvent {
    public final int type;
    public final int resultCode;

    public LoginEvent(int type, int resultCode) {
        this.type = type;
        this.resultCode = resultCode;
    }
}
