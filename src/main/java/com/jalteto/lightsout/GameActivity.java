/*
 * Runs one puzzle board: a square grid of Light views in which pressing a light flips it and its
 * up, down, left and right neighbours, and the board is won when every light is off. onCreate
 * reads the game type from the launching intent, sizes the grid, builds the lights, wires the
 * reset button and victory overlay, then generates a board. A new board is made by turning all
 * lights off, applying random presses without animation, and saving that layout so reset can
 * restore it. After each player press the activity checks for a win and animates the victory
 * overlay in; its button animates it out and starts a new board.
 */
package com.jalteto.lightsout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import java.util.Random;

public class GameActivity extends Activity implements View.OnClickListener {
    /**
     * Game-type codes carried in the intent extra; initGridSize and getLightSize each map them to
     * a grid side and a light size.
     */
    public static final int GAME_3X3 = 0;
    public static final int GAME_5X5 = 1;
    public static final int GAME_7X7 = 2;
    private static final String GAME_TYPE = "game_type";

    private int rows;
    private int cols;
    private Light[][] lights;
    private LinearLayout victoryBackground;
    private LOButton newGameButton;
    private Animation fadeInAnimation;
    private Animation bounceInAnimation;
    private Animation bounceOutAnimation;
    private Animation fadeOutAnimation;

    /**
     * The caller should pass one of the GAME_ constants, since only those three values get a grid
     * size.
     */
    public static Intent getIntent(Context parentActivity, int gameType) {
        Intent intent = new Intent(parentActivity, GameActivity.class);
        intent.putExtra(GAME_TYPE, gameType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);

        // A missing extra falls back to the 3x3 game.
        int gameType = getIntent().getIntExtra(GAME_TYPE, GAME_3X3);
        // Order matters: initLights allocates the array from rows and cols, so the grid size must
        // be set first, and generateNewGame needs the lights to exist.
        initGridSize(gameType);
        initLights(gameType);
        initResetButton();
        initVictoryElements();
        generateNewGame();
    }

    private void initVictoryElements() {
        initVictoryViews();
        initVictoryAnimations();
    }

    private void initVictoryViews() {
        victoryBackground = findViewById(R.id.game_victory_background);
        // Starts hidden; the start listener of fadeInAnimation makes it visible when a win
        // happens.
        victoryBackground.setVisibility(View.GONE);

        newGameButton = findViewById(R.id.game_victory_button);
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new board is generated at once, behind the overlay, while the overlay
                // animates away; the background is hidden when the button's bounce-out ends.
                newGameButton.startAnimation(bounceOutAnimation);
                victoryBackground.startAnimation(fadeOutAnimation);
                generateNewGame();
            }
        });
    }

    private void initVictoryAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Alpha is put back to 1 because the bounce-out end listener leaves it at 0.
                victoryBackground.setAlpha(1f);
                victoryBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bounceInAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_in);
        // The overshoot tension of 2.5 makes the button pass its final size before settling.
        bounceInAnimation.setInterpolator(new OvershootInterpolator(2.5f));

        bounceOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_out);
        bounceOutAnimation.setInterpolator(new AnticipateOvershootInterpolator(2.5f));

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // The listener is on the button's bounce-out, not on the background's fade-out, so the
        // overlay is hidden when the button's animation ends.
        bounceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                victoryBackground.setAlpha(0);
                victoryBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initResetButton() {
        LOImageButton resetButton = findViewById(R.id.game_reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings back the board saved by saveLightsInitialState, each changed light
                // animating its colour.
                resetLightsToInitialState();
            }
        });
    }

    private void initLights(int gameType) {
        // rows and cols must already be set, or the array and grid are empty.
        lights = new Light[rows][cols];

        final LinearLayout gameGrid = findViewById(R.id.game_grid);
        int lightSize = getLightSize(gameType);
        // One params object is shared by every row.
        ViewGroup.LayoutParams lightRowParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int row = 0; row < rows; row++) {
            LinearLayout lightRow = new LinearLayout(this);
            lightRow.setLayoutParams(lightRowParams);
            lightRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < cols; col++) {
                // Each light keeps its own row and column so toggleLightAndNeighbours can find its
                // neighbours in the array.
                Light light = new Light(this, lightSize, row, col);
                light.setOnClickListener(this);
                lights[row][col] = light;
                lightRow.addView(light);
            }
            gameGrid.addView(lightRow);
        }
    }

    private void initGridSize(int gameType) {
        // Any other value leaves rows and cols at their default of 0.
        switch (gameType) {
            case GAME_3X3:
                rows = 3;
                cols = 3;
                break;
            case GAME_5X5:
                rows = 5;
                cols = 5;
                break;
            case GAME_7X7:
                rows = 7;
                cols = 7;
                break;
        }
    }

    private int getLightSize(int gameType) {
        // Stays 0 for a type that matches no case.
        int lightSize = 0;
        switch (gameType) {
            case GAME_3X3:
                lightSize = getResources().getDimensionPixelSize(R.dimen.light_3x3_size);
                break;
            case GAME_5X5:
                lightSize = getResources().getDimensionPixelSize(R.dimen.light_5x5_size);
                break;
            case GAME_7X7:
                lightSize = getResources().getDimensionPixelSize(R.dimen.light_7x7_size);
                break;
        }
        return lightSize;
    }

    private void resetLightsToInitialState() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                lights[row][col].resetToInitialState();
            }
        }
    }

    private void generateNewGame() {
        // Clearing first means presses start from an all-off board, whatever the last game left
        // lit.
        setLightsStateToOff();
        toggleRandomLights();
        // This snapshot is what the reset button returns to.
        saveLightsInitialState();
    }

    private void setLightsStateToOff() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                lights[row][col].setStateToOff();
            }
        }
    }

    private void toggleRandomLights() {
        Random random = new Random();
        // Picks 3 to 10 presses. The same light may be picked more than once, and two presses on
        // one light cancel out, so presses go on while the board is still all off.
        int lightsToToggle = random.nextInt(8) + 3;
        for (int i = 0; i < lightsToToggle || victory(); i++) {
            int row = random.nextInt(rows);
            int col = random.nextInt(cols);
            // Starting from all off and applying real presses means pressing the same lights again
            // undoes them, so every generated board can be solved.
            toggleLightAndNeighbours(lights[row][col], false);
        }
    }

    private void saveLightsInitialState() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                lights[row][col].saveInitialState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only lights register this activity as their click listener; the buttons use their own
        // listeners, so the cast holds.
        Light light = (Light) view;
        toggleLightAndNeighbours(light, true);

        // The win is checked after every press, once the lights have their new state.
        if (victory()) {
            victoryBackground.startAnimation(fadeInAnimation);
            newGameButton.startAnimation(bounceInAnimation);
        }
    }

    private boolean victory() {
        // Any lit light clears the flag; the scan does not stop early.
        boolean won = true;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (lights[i][j].isOn()) {
                    won = false;
                }
            }
        }
        return won;
    }

    /**
     * A press toggles up to five lights, skipping neighbours off the grid: in a 3x3 grid the
     * centre (1,1) toggles five, the corner (0,0) toggles itself, (1,0) and (0,1).
     */
    private void toggleLightAndNeighbours(Light light, boolean withAnimation) {
        toggleLight(light, withAnimation);

        if (light.getRow() - 1 >= 0) {
            toggleLight(lights[light.getRow() - 1][light.getColumn()], withAnimation);
        }
        if (light.getRow() + 1 < rows) {
            toggleLight(lights[light.getRow() + 1][light.getColumn()], withAnimation);
        }

        if (light.getColumn() - 1 >= 0) {
            toggleLight(lights[light.getRow()][light.getColumn() - 1], withAnimation);
        }
        if (light.getColumn() + 1 < cols) {
            toggleLight(lights[light.getRow()][light.getColumn() + 1], withAnimation);
        }
    }

    /**
     * Animated toggles are used for player presses, plain ones for board generation.
     */
    private void toggleLight(Light light, boolean withAnimation) {
        if (withAnimation) {
            light.toggleWithAnimation();
        } else {
            light.toggle();
        }
    }
}
