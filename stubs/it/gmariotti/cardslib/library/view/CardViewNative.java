package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Stand-in for the card library's card view: shows a list card's header, then a row per child; a
 * tap on a row tells the child's listener.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        // A card that is not a list card throws ClassCastException here, unlike the library's
        // view, which shows any card.
        a_2 list = (a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(list.header.layoutId, this, false);
        list.header.a(header);
        addView(header);
        for (final a_2.c_2 child : list.children) {
            View row = list.a(child, inflater.inflate(list.d(), this, false));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (child.onClick != null) {
                        child.onClick.a(child);
                    }
                }
            });
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
