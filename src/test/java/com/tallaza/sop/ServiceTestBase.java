package com.tallaza.sop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.service.StubService;

/**
 * Starts the service stand-in for each test and points the app's HTTP at it through the JVM's
 * proxy setting; helpers to wait for the app's background work and to tap list rows.
 */
public abstract class ServiceTestBase {

    protected StubService service;

    @Before
    public void startService() throws IOException {
        service = StubService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Saves the profile of the stand-in's employee "ravi" as login does. */
    protected static void loggedInAs(String empCode) {
        PreferenceUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "_Emp_Code_", empCode);
        PreferenceUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "_Name_", "Ravi Kumar");
        PreferenceUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "_Email_", "ravi.kumar@tallaza.example");
    }

    /** Runs the main looper until done holds (background tasks run on their own threads). */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, after the looper has run. */
    protected static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The alert the app showed last, once one that is not a progress dialog is up. */
    protected static AlertDialog latestAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row of a list, as a finger does. */
    protected static void tapRow(RecyclerView list, int position) {
        waitFor(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
