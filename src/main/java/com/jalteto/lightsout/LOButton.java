/*
 * Makes the shrink-on-press behaviour usable from XML layouts, since inflation calls this
 * two-argument constructor.
 */
package com.jalteto.lightsout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shrinks while it is pressed, through LOButtonOnTouchListener.
 */
public class LOButton extends Button {

    public LOButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A view keeps only one touch listener, so a later setOnTouchListener call replaces this
        // one.
        setOnTouchListener(new LOButtonOnTouchListener(context));
    }
}
