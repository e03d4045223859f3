/*
 * Starts MainActivity and checks the first screen: the login view with its button shown, and both
 * the title bar and the bottom bar gone. It then waits for the first tick the bound service posts
 * to MainActivity's static handler.
 */
package com.mitavel.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.view.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity opens the login screen, and the bound service ticks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensLoginWithBarsHiddenAndServiceTicking() throws Exception {
        MainActivity activity = AppHost.start();

        assertTrue(AppHost.current() instanceof LoginView);
        assertTrue(activity.findViewById(R.id.login_loginBtn).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.title_topRL).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_RG).getVisibility());
        // Prints the login button's text and the account field's hint to the test output; neither
        // is asserted on.
        System.out.println("screen: " + ((TextView) activity.findViewById(R.id.login_loginBtn)).getText()
                + " / " + ((TextView) activity.findViewById(R.id.login_accountET)).getHint());

        // DTUService's timer sends its first tick a second after binding.
        long end = System.currentTimeMillis() + 5000;
        // Polls in real time every 50 ms for a queued message with what 1, and fails once 5 s have
        // passed without one.
        while (!MainActivity.handler.hasMessages(1)) {
            assertTrue("no tick from DTUService", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
