/*
 * Extends the platform SearchView; appcompat's extends LinearLayoutCompat.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for appcompat's SearchView, which is served only as an AAR with its own theme: the
 * platform's SearchView.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
