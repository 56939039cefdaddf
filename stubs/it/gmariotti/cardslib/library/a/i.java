package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the card library's card header: its layout and title.
 */
public class i {
    public final int layoutId;
    /** The title. */
    public String A;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Binds the inflated header layout. */
    public void a(View view) {
    }
}
