/*
 * Drives GameActivity under Robolectric through its real views: each test builds the activity from
 * an intent, reads light states through the grid's row children, presses lights and buttons with
 * performClick or raw touch events, then runs the paused main looper so animations finish before
 * visibility, alpha or click counts are checked. Board snapshots taken before presses are compared
 * after reset or new game to prove which puzzle is restored.
 */
package com.jalteto.lightsout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static GameActivity start(Intent intent) {
        // setup() runs the lifecycle through resume, so the layout and grid exist before any view
        // is queried.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * The grid holds one ViewGroup per row; cells are read by row then column, and each must be a
     * Light for the cast to hold.
     */
    private static Light light(GameActivity activity, int row, int col) {
        ViewGroup grid = activity.findViewById(R.id.game_grid);
        return (Light) ((ViewGroup) grid.getChildAt(row)).getChildAt(col);
    }

    /**
     * Copies every isOn value into a new array, so the snapshot does not change when lights are
     * pressed later.
     */
    private static boolean[][] states(GameActivity activity, int size) {
        boolean[][] states = new boolean[size][size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                states[row][col] = light(activity, row, col).isOn();
            }
        }
        return states;
    }

    private static void idle() {
        // Advances the paused main looper by two seconds of simulated time, so checks after it
        // assume every animation ends within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Leaves only the plus around the centre on, so a press there wins. */
    private static GameActivity oneMoveFromWinning(GameActivity activity) {
        // Indexes only up to 2, so this helper assumes the 3x3 board from a plain Intent.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                light(activity, row, col).setStateToOff();
            }
        }
        // Pressing (1,1) flips the centre and its four neighbours, exactly these five cells, so
        // every light ends off.
        int[][] plus = {{1, 1}, {0, 1}, {2, 1}, {1, 0}, {1, 2}};
        for (int[] cell : plus) {
            light(activity, cell[0], cell[1]).toggle();
        }
        return activity;
    }

    @Test
    public void boardHasTheChosenSizeAndDefaultsTo3x3() {
        GameActivity activity = start(GameActivity.getIntent(RuntimeEnvironment.getApplication(),
                GameActivity.GAME_5X5));
        ViewGroup grid = activity.findViewById(R.id.game_grid);
        assertEquals(5, grid.getChildCount());
        for (int row = 0; row < 5; row++) {
            assertEquals(5, ((ViewGroup) grid.getChildAt(row)).getChildCount());
        }
        // Checked on the corner cell (4,4), so the size applies to the last row too.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.light_5x5_size),
                light(activity, 4, 4).getLayoutParams().width);

        // An Intent with no board extra must fall back to a 3x3 board.
        ViewGroup defaultGrid = start(new Intent()).findViewById(R.id.game_grid);
        assertEquals(3, defaultGrid.getChildCount());
        assertEquals(3, ((ViewGroup) defaultGrid.getChildAt(2)).getChildCount());
    }

    @Test
    public void pressFlipsTheLightAndItsNeighboursInsideTheGrid() {
        GameActivity activity = start(GameActivity.getIntent(RuntimeEnvironment.getApplication(),
                GameActivity.GAME_5X5));
        // Expected values come from the dealt board, not a fixed pattern; the corner (4,4) has
        // only the neighbours (3,4) and (4,3), so exactly three cells flip.
        boolean[][] expected = states(activity, 5);
        for (int[] cell : new int[][] {{4, 4}, {3, 4}, {4, 3}}) {
            expected[cell[0]][cell[1]] = !expected[cell[0]][cell[1]];
        }
        light(activity, 4, 4).performClick();
        assertArrayEquals(expected, states(activity, 5));
    }

    @Test
    public void winningPressShowsTheVictoryOverlay() {
        GameActivity activity = oneMoveFromWinning(start(new Intent()));
        View victoryBackground = activity.findViewById(R.id.game_victory_background);
        assertEquals(View.GONE, victoryBackground.getVisibility());

        light(activity, 1, 1).performClick();
        // The overlay may animate in, so its alpha is checked only after idling.
        idle();
        assertEquals(View.VISIBLE, victoryBackground.getVisibility());
        assertEquals(1f, victoryBackground.getAlpha(), 0f);
        assertTrue(activity.findViewById(R.id.game_victory_button).isShown());
    }

    @Test
    public void newGameHidesTheOverlayAndDealsASavedPuzzle() {
        GameActivity activity = oneMoveFromWinning(start(new Intent()));
        light(activity, 1, 1).performClick();
        idle();

        activity.findViewById(R.id.game_victory_button).performClick();
        // The snapshot is taken right after the new deal, before any press, so the reset below
        // must return to this deal rather than the first puzzle.
        boolean[][] dealt = states(activity, 3);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.game_victory_background).getVisibility());

        light(activity, 0, 0).performClick();
        activity.findViewById(R.id.game_reset_button).performClick();
        assertArrayEquals(dealt, states(activity, 3));

        // A second win shows the overlay again, though the bounce-out left it at alpha 0.
        oneMoveFromWinning(activity);
        light(activity, 1, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_victory_background).getVisibility());
        assertEquals(1f, activity.findViewById(R.id.game_victory_background).getAlpha(), 0f);
    }

    @Test
    public void resetReturnsToTheDealtPuzzle() {
        GameActivity activity = start(GameActivity.getIntent(RuntimeEnvironment.getApplication(),
                GameActivity.GAME_7X7));
        // Presses at the corner and the centre change up to eight cells, and reset must undo all
        // of them.
        boolean[][] dealt = states(activity, 7);
        light(activity, 0, 0).performClick();
        light(activity, 3, 3).performClick();

        activity.findViewById(R.id.game_reset_button).performClick();
        assertArrayEquals(dealt, states(activity, 7));
    }

    @Test
    public void buttonsShrinkWhilePressedAndStillClick() {
        GameActivity activity = start(new Intent());
        for (int id : new int[] {R.id.game_victory_button, R.id.game_reset_button}) {
            View button = activity.findViewById(id);
            // A one-element array lets the lambda count clicks, since a captured local must be
            // effectively final.
            int[] clicks = {0};
            button.setOnClickListener(view -> clicks[0]++);

            // ACTION_DOWN must start a scale animation that ends at 0.9.
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            Animation scaleDown = button.getAnimation();
            assertEquals(0.9f, endScale(scaleDown), 0.001f);
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
            // ACTION_UP must replace the shrink with a new animation back to full size, not reuse
            // it.
            assertNotSame(scaleDown, button.getAnimation());
            assertEquals(1f, endScale(button.getAnimation()), 0.001f);
            idle();
            // The down and up pair must give exactly one click once the looper has run.
            assertEquals(1, clicks[0]);
        }
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same time and the point (1,1), inside the view, with no meta keys.
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    private static float endScale(Animation animation) {
        Transformation transformation = new Transformation();
        // Gives the animation 10x10 sizes so relative pivots resolve; the first getTransformation
        // at time 0 fixes the start time, and 10_000 ms is taken as past the end, leaving the
        // final transform.
        animation.initialize(10, 10, 10, 10);
        animation.getTransformation(0, transformation);
        animation.getTransformation(10_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // Only the x scale is read; the checks assume the animation scales both axes alike.
        return values[Matrix.MSCALE_X];
    }
}
