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

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.service.StubService;

/**
 * Starts the service stand-in for each test and points the app's HTTP at it through the JVM's
 * proxy setting; helpers to wait for the app's background work and to tap list rows.
 */
public abstract class ServiceTestBase {

    protected StubService service;
    private HttpServer answering;

    @Before
    public void startService() throws IOException {
        service = StubService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @After
    public void stopService() {
        service.stop();
        if (answering != null) {
            answering.stop(0);
        }
    }

    /**
     * Points the app at a service that answers each given operation with the result after it, and
     * any other operation with a SOAP fault: replies that the stand-in's data never gives.
     */
    protected void serviceAnswering(String... operationsAndResults) throws IOException {
        Map<String, String> results = new HashMap<>();
        for (int i = 0; i < operationsAndResults.length; i += 2) {
            results.put(operationsAndResults[i], operationsAndResults[i + 1]);
        }
        if (answering != null) {
            answering.stop(0);
        }
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            String result = results.get(exchange.getRequestHeaders().getFirst("SOAPAction").replaceAll(".*/|\"", ""));
            byte[] xml = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + (result == null ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Server error</faultstring></soap:Fault>"
                    : "<Response><Result>" + result + "</Result></Response>")
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(result == null ? 500 : 200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        answering.start();
        System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
    }

    /** Starts a screen and destroys it, as a rotation does, before its first request ends; then lets that request end. */
    protected static void leaveWhileLoading(ActivityController<?> screen) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        screen.setup().pause().stop().destroy();
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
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
