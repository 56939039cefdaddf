package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

/**
 * Stand-in for the image pipeline's view: shows the controller's resource or URI as an ImageView
 * does.
 */
public class SimpleDraweeView extends ImageView {
    private c_2 controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getController() {
        return controller;
    }

    public void setController(c_2 controller) {
        this.controller = controller;
        // Sets the image at once, whereas Fresco loads it in the background.
        if (controller.request.uri != null) {
            setImageURI(controller.request.uri);
        } else {
            setImageResource(controller.request.resourceId);
        }
    }
}
