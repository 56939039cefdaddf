package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * Stand-in for the image pipeline's image request (and its builder): a drawable resource or a URI.
 */
public class b_2 {
    public int resourceId;
    public Uri uri;

    public static b_2 a(int resourceId) {
        b_2 request = new b_2();
        request.resourceId = resourceId;
        return request;
    }

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    /** Builds the request. */
    public b_2 a() {
        return this;
    }
}
