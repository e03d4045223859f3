/*
 * Drives the login screen of MainActivity through AppHost and checks what each outcome leaves
 * behind: the view shown, the visibility of the bars, the user fields kept in Constant, and the
 * latest toast or dialog. Two tests cover the update check the app makes on start, one with a
 * newer version served and one with the same version. The test that stops the server restarts it
 * in a finally block, so a failed wait never leaves the server down for later steps.
 */
package com.mitavel.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.view.LoginView;
import com.mitavel.dto.view.MainMapView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in and the update check on the login screen, through the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginOpensHomeMapWithBottomBarAndKeepsUser() throws Exception {
        MainActivity activity = AppHost.start();
        AppHost.loginAs(activity, "admin", "dtu123");

        assertTrue(AppHost.current() instanceof MainMapView);
        // After a successful login the bottom bar shows and the title bar stays hidden on the home
        // map.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_RG).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_topRL).getVisibility());
        // The admin account is expected to come back with user id 1 and user type 1, read here
        // from Constant.
        assertEquals(Integer.valueOf(1), Constant.USER_ID);
        assertEquals(Integer.valueOf(1), Constant.USER_TYPE);
        assertEquals("admin", Constant.USER_NAME);
    }

    @Test
    public void refusedEmptyOrUnansweredLoginStaysWithItsToast() throws Exception {
        MainActivity activity = AppHost.start();
        String fail = activity.getString(R.string.toast_login_fail);

        // The fail toast only comes after the server answers, so the test waits for it instead of
        // asserting at once; USER_ID stays 0 because no user was stored.
        AppHost.login(activity, "admin", "wrong");
        AppHost.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.current() instanceof LoginView);
        assertEquals(Integer.valueOf(0), Constant.USER_ID);

        // An empty password is refused before any request is made, so its toast is checked
        // straight away without waiting.
        AppHost.login(activity, "admin", "");
        assertEquals(activity.getString(R.string.toast_cannot_be_null), ShadowToast.getTextOfLatestToast());

        // The reset clears the earlier fail toast, which would otherwise satisfy the next wait
        // before the unanswered request has ended.
        ShadowToast.reset();
        AppHost.stopServer();
        try {
            AppHost.login(activity, "admin", "dtu123");
            AppHost.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppHost.restartServer();
        }
        assertTrue(AppHost.current() instanceof LoginView);
    }

    @Test
    public void newerVersionAsksAndDeletesAnArchiveNotSignedLikeThisApp() throws Exception {
        // The archive is written under external storage, so its state is set to mounted before the
        // activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The hook adds version 2 to the served data, which makes the served version newer and
        // brings up the update question.
        MainActivity activity = AppHost.start(served -> served.addProperty("version", "2"));

        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_update), shadowOf(ask).getMessage().toString());
        // Pressing the positive button starts the download, which is shown by a ProgressDialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File apk = new File(Environment.getExternalStorageDirectory(), "dtu.apk");
        // The download counts as done once the progress dialog has reached 100 and is no longer
        // showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == 100
                && !ShadowDialog.getLatestDialog().isShowing());
        // The served archive is this package's, but not signed like this app: it is not kept.
        AppHost.waitFor(() -> !apk.exists());
        // No activity is started afterwards, so nothing is opened for the deleted archive.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        MainActivity activity = AppHost.start();
        // With the default served version no dialog is expected; one second of idling gives the
        // check time to answer, and a dialog left over from earlier only counts if it is still
        // showing.
        AppHost.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertNotNull(activity);
    }
}
