package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

/**
 * Stand-in for the image pipeline's controller builder; what c() builds is the controller, which
 * holds the image request.
 */
public class c_2 {
    public b_2 request;

    /** Sets the image request. */
    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** Animations do not play in the stand-in. */
    public c_2 a(boolean autoPlayAnimations) {
        return this;
    }

    /** The view's previous controller, replaced. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    /** Builds the controller. */
    public c_2 c() {
        return this;
    }
}
