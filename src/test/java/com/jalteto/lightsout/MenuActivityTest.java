/*
 * Resolves the launcher intent through the package manager to confirm the manifest's entry point
 * is MenuActivity, then presses the 7x7 button and builds GameActivity from the intent it started,
 * checking the board size survives the whole chain from launch to grid.
 */
package com.jalteto.lightsout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the app as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void launcherOpensMenuWhose7x7ButtonStartsA7x7Board() {
        Application application = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so launcher activities from other packages
        // cannot match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo resolved = application.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MenuActivity.class.getName(), resolved.activityInfo.name);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launcher).setup().get();
        menu.findViewById(R.id.menu_7x7_button).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // GameActivity from that intent itself.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        ViewGroup grid = game.findViewById(R.id.game_grid);
        assertEquals(7, grid.getChildCount());
        // The last row also holding seven cells shows every row got the chosen size.
        assertEquals(7, ((ViewGroup) grid.getChildAt(6)).getChildCount());
    }
}
