package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tallaza.utils.YouTubeViewerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends ServiceTestBase {

    @Test
    public void aTutorialOpensThePlayerOnItsVideo() {
        loggedInAs("E1001");
        RecyclerView list = Robolectric.buildActivity(TutorialActivity.class).setup().get()
                .findViewById(R.id.recyclerView_tutorial_lay_screen);
        // The adapter is set only once the tutorial list has come back from the service, so
        // tapping before this would find no row.
        waitFor(() -> list.getAdapter() != null);
        tapRow(list, 1);

        Intent player = nextStarted();
        assertEquals(YouTubeViewerScreen.class.getName(), player.getComponent().getClassName());
        YouTubeViewerScreen screen = Robolectric.buildActivity(YouTubeViewerScreen.class, player).setup().get();
        TextView video = (TextView) screen.getFragmentManager().findFragmentById(R.id.youtubeplayer_view).getView();
        assertEquals("Cn4rT8wPq1Z", video.getText().toString());
        // Each visit is employee code, page and time, so index 1 of the first visit is the page
        // name sent with InsertSOPLoginLog.
        assertEquals("Tutorial Page", service.visits().get(0)[1]);
    }

    @Test
    public void aFailedTutorialRequestOffersARetry() throws Exception {
        loggedInAs("E1001");
        // Only the visit log is answered; the tutorial request gets a SOAP fault with HTTP 500.
        serviceAnswering("InsertSOPLoginLog", "True");
        Robolectric.buildActivity(TutorialActivity.class).setup();
        assertEquals("Server Exception", shadowOf(latestAlert()).getTitle().toString());
    }
}
