/*
 * Gives a view a press feedback: it scales down when a touch begins and scales back up when the
 * touch ends or is cancelled.
 */
package com.jalteto.lightsout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class LOButtonOnTouchListener implements View.OnTouchListener {

    private final Animation scaleDownAnimation;
    private final Animation scaleUpAnimation;

    public LOButtonOnTouchListener(Context context) {
        scaleDownAnimation = AnimationUtils.loadAnimation(context, R.anim.button_scale_down);
        scaleUpAnimation = AnimationUtils.loadAnimation(context, R.anim.button_scale_up);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first stops any running scale animation so the new one starts from the
                // view's normal state.
                view.clearAnimation();
                view.startAnimation(scaleDownAnimation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.clearAnimation();
                view.startAnimation(scaleUpAnimation);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
