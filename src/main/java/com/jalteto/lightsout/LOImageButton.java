/*
 * Brings the same pressed-state shrinking to image buttons declared in layouts, through the
 * constructor that inflation calls.
 */
package com.jalteto.lightsout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that shrinks while it is pressed, through LOButtonOnTouchListener.
 */
public class LOImageButton extends ImageButton {

    public LOImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one touch listener per view, so setting another later drops the shrink effect.
        setOnTouchListener(new LOButtonOnTouchListener(context));
    }
}
