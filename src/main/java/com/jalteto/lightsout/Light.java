/*
 * Draws one round light of the board and holds its on or off state. State changes go through
 * setState, which either sets the paint colour directly or runs a colour animation between black
 * and yellow. A separate scale animation shrinks the circle while it is pressed. The light also
 * keeps a saved initial state that can be restored later with animation.
 */
package com.jalteto.lightsout;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Light extends View {
    /**
     * The state field starts at 0, so a new light is off, matching the black paint set in the
     * constructor.
     */
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;

    private final Paint paint;

    private final int row;
    private final int column;

    private final int colorYellow;
    private final int colorBlack;

    private int state;
    /**
     * Snapshot taken by saveInitialState and restored by resetToInitialState.
     */
    private int initialState;

    private final int padding;
    /**
     * Factor read by onDraw to shrink the circle; the scale animator moves it between 1 and 0.9.
     */
    private float scale;

    private ValueAnimator scaleAnimator;
    private ValueAnimator colorAnimator;

    public Light(Context context, int size, int row, int column) {
        super(context);

        // Size
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        setLayoutParams(params);

        // Background
        setBackgroundColor(Color.TRANSPARENT);

        // Position
        this.row = row;
        this.column = column;

        padding = getResources().getDimensionPixelSize(R.dimen.light_padding);

        colorYellow = getResources().getColor(R.color.yellow);
        colorBlack = getResources().getColor(R.color.black);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorBlack);

        scale = 1f;

        initScaleAnimator();
        initColorAnimator();
    }

    private void initScaleAnimator() {
        scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        scaleAnimator.setDuration(150);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void initColorAnimator() {
        // ArgbEvaluator blends each colour channel rather than the packed int; start runs black to
        // yellow and reverse runs yellow to black.
        colorAnimator = ValueAnimator.ofInt(colorBlack, colorYellow);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(200);
        colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                paint.setColor(color);
                invalidate();
            }
        });
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public boolean isOn() {
        return state == STATE_ON;
    }

    /**
     * Applies the opposite state with no animation, for board setup.
     */
    public void toggle() {
        switch (state) {
            case STATE_OFF:
                setState(STATE_ON, false);
                break;
            case STATE_ON:
                setState(STATE_OFF, false);
                break;
        }
    }

    public void toggleWithAnimation() {
        switch (state) {
            case STATE_OFF:
                setState(STATE_ON, true);
                break;
            case STATE_ON:
                setState(STATE_OFF, true);
                break;
        }
    }

    public void resetToInitialState() {
        // Animated, so each light that differs from the snapshot fades to its saved colour.
        setState(initialState, true);
    }

    public void saveInitialState() {
        initialState = state;
    }

    public void setStateToOff() {
        setState(STATE_OFF, false);
    }

    private void setState(int state, boolean withAnimation) {
        // Setting the current state again does nothing, so no animation restarts and no redraw is
        // made.
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case STATE_OFF:
                    if (withAnimation) {
                        // Reversing runs the same animator back from yellow to black.
                        colorAnimator.reverse();
                    } else {
                        // Without animation the colour is set directly and invalidate schedules a
                        // redraw.
                        paint.setColor(colorBlack);
                        invalidate();
                    }
                    break;
                case STATE_ON:
                    if (withAnimation) {
                        colorAnimator.start();
                    } else {
                        paint.setColor(colorYellow);
                        invalidate();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks the circle while the finger is down; release or cancel runs the
                // animation back to full size.
                scaleAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleAnimator.reverse();
                break;
        }
        // The superclass handles the touch so the click listener still fires.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the scale from carrying over to other drawing on this canvas.
        canvas.save();

        // Scales around the view's centre, so at 0.9 the circle shrinks in place.
        canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        // The radius is half the width less the padding: a 100-pixel light with 10 pixels of
        // padding draws a circle of radius 40.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - padding, paint);

        canvas.restore();
    }
}
