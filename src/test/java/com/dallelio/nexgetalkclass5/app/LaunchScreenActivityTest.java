/*
 * Drives the launcher start under Robolectric. It builds the splash from a MAIN/LAUNCHER intent
 * and checks that its logo and spinner are visible. It then lets one second of main-looper time
 * pass and builds MainActivity from the exact intent the splash started, so any extras the splash
 * set reach the login form being checked.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallelio.nexgeplatinum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the splash with its logo and spinner, then the login form. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {

    @Test
    public void splashShowsLogoAndSpinnerThenOpensTheLoginForm() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_dallelio_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.avi).getVisibility());

        // idleFor runs main-looper tasks posted up to one second ahead. The splash's hand-off must
        // fall inside that window, or getNextStartedActivity returns null and the next line
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the display name field is there, shown only when DialerProperties.SHOW_DISPLAY_NAME is on
        assertNotNull(main.findViewById(R.id.login_display_name_input));
        for (int id : new int[] {R.id.login_opcode_input, R.id.login_username_input, R.id.login_password_input,
                R.id.login_submit_btn}) {
            // isShown is true only if the field and every ancestor are visible, so a field hidden
            // by its container fails here.
            View field = main.findViewById(id);
            assertNotNull(field);
            assertTrue(field.isShown());
        }
    }
}
