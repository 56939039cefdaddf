package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the card library's card (the library is served only as an AAR under other names).
 */
public class b_2 {
    /** The card's context. */
    protected Context v;

    public b_2(Context context) {
        v = context;
    }
}
