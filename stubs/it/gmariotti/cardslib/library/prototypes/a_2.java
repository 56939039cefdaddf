package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card library's card with a list: a header and one row per child.
 */
public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> children;
    /** Set by a(boolean); kept, the stand-in shows rows the same either way. */
    public boolean useEmptyView;

    public a_2(Context context) {
        super(context);
    }

    /** Builds the header. */
    protected abstract i a();

    /** Sets the card up. */
    protected abstract void b();

    /** Builds the children. */
    protected abstract List<c_2> c();

    /** Binds a child to its inflated row. */
    public abstract View a(c_2 child, View view);

    /** The row layout. */
    public abstract int d();

    protected void a(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    /** Builds header and children. */
    public void w() {
        header = a();
        b();
        children = c();
    }

    /** A child of the list. */
    public static class c_2 {
        public d_2 onClick;
    }

    /** A child with a tap listener. */
    public static class a_3 extends c_2 {
        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            onClick = listener;
        }
    }

    /** Told when a child is tapped. */
    public interface d_2 {
        void a(c_2 child);
    }
}
