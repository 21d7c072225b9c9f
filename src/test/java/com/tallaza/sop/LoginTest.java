/*
 * Tests of the login path from SplashScreen: a good login starts HomeActivity and saves the
 * profile through PreferenceUtils and the credentials in the SplashScreen preferences; saved
 * credentials skip the dialog by way of Splash2; bad input gives its own toast. login() reuses one
 * splash and dialog across calls within a test.
 */
package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServiceTestBase {

    /**
     * Set by the first login() call of a test and reused by later ones, so repeated attempts type
     * into the same dialog.
     */
    private ActivityController<SplashScreen> splash;
    private Dialog dialog;

    /** Waits through the splash, types into the login dialog and presses Login. */
    private void login(String user, String password) {
        if (splash == null) {
            splash = Robolectric.buildActivity(SplashScreen.class).setup();
            // Three seconds of looper time lets the splash show its login dialog before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Counting toasts first and waiting for the count to grow keeps an earlier attempt's toast
     * from being read as this one's.
     */
    private String toastAfterLogin(String user, String password) {
        int toasts = ShadowToast.shownToastCount();
        login(user, password);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logsInFromTheSplashToHomeAndSavesTheProfile() {
        login("ravi", "ravi@123");
        waitFor(() -> splash.get().isFinishing());

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        // These keys are where the login stores the profile in the default preferences.
        assertEquals("Ravi Kumar", PreferenceUtils.getFromPrefs(app, "_Name_", null));
        assertEquals("ravi.kumar@tallaza.example", PreferenceUtils.getFromPrefs(app, "_Email_", null));
        assertEquals("E1001", PreferenceUtils.getFromPrefs(app, "_Emp_Code_", null));
        assertEquals("Site Engineer", PreferenceUtils.getFromPrefs(app, "_EmpDesignation_", null));
        SharedPreferences credentials = app.getSharedPreferences(SplashScreen.MyPREFERENCES, Context.MODE_PRIVATE);
        assertEquals("ravi", credentials.getString(SplashScreen.name, null));
        assertTrue(credentials.contains(SplashScreen.pass));
        // The password key exists but holds something other than the typed password.
        assertFalse("the password is not kept", credentials.getAll().containsValue("ravi@123"));
    }

    @Test
    public void savedCredentialsGoThroughSplash2ToHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashScreen.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(SplashScreen.name, "ravi").putString(SplashScreen.pass, "ravi@123").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With saved credentials the splash starts Splash2 during setup, without waiting.
        assertEquals(Splash2.class.getName(), nextStarted().getComponent().getClassName());
        // the splash closes, so Back from home does not come back to it, and shows no login dialog
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the same wait as a fresh start, still no dialog exists.
        assertNull(ShadowDialog.getLatestDialog());

        Splash2 splash2 = Robolectric.buildActivity(Splash2.class).setup().get();
        // Splash2 moves on to HomeActivity within three seconds and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(true, splash2.isFinishing());
    }

    @Test
    public void loginMessagesForEmptyFieldsUnknownUserAndWrongPassword() {
        // A password of one space counts as empty.
        assertEquals("Please enter Username and Password", toastAfterLogin("ravi", " "));
        assertEquals("User does not Exist.", toastAfterLogin("nobody", "secret"));
        assertEquals("Wrong password.", toastAfterLogin("ravi", "wrong"));
        assertFalse(splash.get().isFinishing());
        // Three attempts but two SOPEmpLogin calls: the empty-field case is rejected without a
        // request.
        assertEquals("[SOPEmpLogin, SOPEmpLogin]", service.calls().toString());
    }
}
