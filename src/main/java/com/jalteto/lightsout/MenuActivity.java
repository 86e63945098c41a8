/*
 * Wires each menu button to open GameActivity, passing the board constant that button stands for
 * into the intent GameActivity builds.
 */
package com.jalteto.lightsout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: offers the three boards and opens GameActivity with the one pressed.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        // The ids must exist in menu_activity, or findViewById returns null and the listener call
        // fails.
        initGameButton(R.id.menu_3x3_button, GameActivity.GAME_3X3);
        initGameButton(R.id.menu_5x5_button, GameActivity.GAME_5X5);
        initGameButton(R.id.menu_7x7_button, GameActivity.GAME_7X7);
    }

    private void initGameButton(int buttonId, final int gameType) {
        // The generic findViewById casts on assignment, so each id must name an LOButton in the
        // layout or a ClassCastException follows.
        LOButton button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(GameActivity.getIntent(MenuActivity.this, gameType));
            }
        });
    }
}
