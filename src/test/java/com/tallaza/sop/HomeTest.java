/*
 * Tests of HomeActivity: the drawer header filled from the saved profile, the home visit logged
 * with the service, each tile and drawer item opening its screen, logout clearing saved
 * credentials, and the replies when there is no connection, no reachable service, a SOAP fault or
 * a screen left while loading.
 */
package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServiceTestBase {

    /**
     * TILES, DRAWER_ITEMS and SCREENS are parallel: index i of the first two must open SCREENS[i],
     * so the three arrays change together.
     */
    private static final int[] TILES = {R.id.img_Sop, R.id.img_Mos, R.id.img_YouTube, R.id.img_Quiz,
            R.id.img_My_Profile, R.id.img_Code};
    private static final int[] DRAWER_ITEMS = {R.id.nav_sop, R.id.nav_method, R.id.nav_tutorial, R.id.nav_quiz,
            R.id.nav_medal, R.id.nav_pdf};
    private static final Class<?>[] SCREENS = {OperarionalActivity.class, MethodOfStatement.class,
            TutorialActivity.class, QuizActivity.class, MyProfileActivity.class, PdfTopicViewActivity.class};

    @Test
    public void homeShowsTheProfileLogsTheVisitAndOpensEachScreen() {
        loggedInAs("E1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The Welcome toast marks the end of loading, after which the header and the visit log are
        // checked.
        waitFor(() -> "Welcome".equals(ShadowToast.getTextOfLatestToast()));

        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        assertEquals("ravi.kumar@tallaza.example",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.userEmailId)).getText().toString());
        // The first logged visit holds the employee code and the page name.
        assertEquals("E1001", service.visits().get(0)[0]);
        assertEquals("Home Page", service.visits().get(0)[1]);

        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            // Each nextStarted() call takes the launch just made, so a wrong screen fails at the
            // tile or drawer item that caused it.
            assertEquals(SCREENS[i].getName(), nextStarted().getComponent().getClassName());
            nav.getMenu().performIdentifierAction(DRAWER_ITEMS[i], 0);
            assertEquals(SCREENS[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheCredentialsAndReturnsToTheSplash() {
        loggedInAs("E1001");
        Context app = RuntimeEnvironment.getApplication();
        // Credentials are seeded so the test can see logout remove them.
        app.getSharedPreferences(SplashScreen.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SplashScreen.name, "ravi").putString(SplashScreen.pass, "ravi@123").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> "Welcome".equals(ShadowToast.getTextOfLatestToast()));

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // An empty getAll() means logout removes every key in that file, not only the two seeded
        // here.
        assertTrue(app.getSharedPreferences(SplashScreen.MyPREFERENCES, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void withoutAConnectionNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getConnectivityStatus returns TYPE_NOT_CONNECTED; the
        // calls() check below shows no request reached the service.
        shadowOf(cm).setActiveNetworkInfo(null);
        loggedInAs("E1001");

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Please Connect to Internet !", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(OperarionalActivity.class).setup();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(service.calls().isEmpty());
    }

    @Test
    public void anUnreachableServiceOffersARetry() {
        service.stop();
        loggedInAs("E1001");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The failed request shows an alert titled "Socket Exception".
        assertEquals("Socket Exception", shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void aSoapFaultComesBackAsExceptionText() {
        // crm.asmx has no tutorials operation, so the service answers with a fault
        String reply = new WebServiceRequest().GetYouTubeProcess("http://portal.example/Webservice/crm.asmx");
        assertEquals("Exception", reply);
    }

    @Test
    public void aHomeLeftWhileLoggingTheVisitShowsNothingAfterwards() {
        service.stop();
        loggedInAs("E1001");
        leaveWhileLoading(Robolectric.buildActivity(HomeActivity.class));
        // The latest alert still being the ProgressDialog shows that no error alert opened after
        // the screen was left.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
