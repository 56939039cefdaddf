package com.facebook.drawee.a.a;

/**
 * Stand-in for the image pipeline's entry point: a makes controller builders.
 */
public class a_2 {
    public static final a_2 a = new a_2();

    /** A new controller builder. */
    public c_2 b() {
        return new c_2();
    }
}
