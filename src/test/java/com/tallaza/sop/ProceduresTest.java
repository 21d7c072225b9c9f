/*
 * Tests of the two procedure paths, OperarionalActivity to OperationDesc and MethodOfStatement to
 * MethodStateDesc: a category tap opens its description lines, line styles follow the served font
 * style, and a PDF line starts an ACTION_VIEW intent for its file. The visit log, missing
 * documents, empty categories and placeholder rows each have their own check. Both paths use list
 * id listView2 on both screens.
 */
package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.tallaza.sop.adapter.OperationDescAdapter;
import com.tallaza.sop.adapter.OperationDrwingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProceduresTest extends ServiceTestBase {

    /** Opens a categories screen, taps a category and returns the description lines it opens. */
    private ListView openCategory(Class<? extends Activity> categoriesScreen, Class<? extends Activity> linesScreen,
                                  int category) {
        ListView categories = Robolectric.buildActivity(categoriesScreen).setup().get().findViewById(R.id.listView2);
        // performItemClick needs the row laid out, so the wait covers both the adapter type and
        // the child count.
        waitFor(() -> categories.getAdapter() instanceof OperationDrwingAdapter && categories.getChildCount() > category);
        shadowOf(categories).performItemClick(category);

        Intent linesIntent = nextStarted();
        assertEquals(linesScreen.getName(), linesIntent.getComponent().getClassName());
        return Robolectric.buildActivity(linesScreen, linesIntent).setup().get().findViewById(R.id.listView2);
    }

    /** Taps a "PDF" line and returns the intent that views its procedure. */
    private Intent tapPdfLine(ListView lines, int line) {
        waitFor(() -> lines.getAdapter() instanceof OperationDescAdapter && lines.getChildCount() > line);
        shadowOf(lines).performItemClick(line);
        // A one-element array lets the lambda store the intent; the launch comes after a reply, so
        // the test polls for it.
        Intent[] view = new Intent[1];
        waitFor(() -> (view[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        return view[0];
    }

    private static int styleOf(ListView lines, int line) {
        // Reads the style that OperationDescAdapter set on the row's text view.
        return ((TextView) lines.getChildAt(line).findViewById(R.id.txt_desc_adapter)).getTypeface().getStyle();
    }

    @Test
    public void operatingProcedureLineOpensItsPdf() {
        loggedInAs("E1001");
        ListView lines = openCategory(OperarionalActivity.class, OperationDesc.class, 0);
        Intent view = tapPdfLine(lines, 2);

        // The address joins the server base with the line's file path.
        assertEquals("http://www.appserver.example/SopFiles/concrete-pouring.pdf", view.getDataString());
        assertEquals(Typeface.BOLD, styleOf(lines, 0));
        assertEquals(Typeface.ITALIC, styleOf(lines, 2));
        // Opening the categories logs a visit under this page name.
        assertEquals("Operating Procedures", service.visits().get(0)[1]);
    }

    @Test
    public void methodStatementLineOpensItsPdf() {
        loggedInAs("E1001");
        ListView lines = openCategory(MethodOfStatement.class, MethodStateDesc.class, 0);
        Intent view = tapPdfLine(lines, 1);

        assertEquals("http://www.appserver.example/PdfFiles/is800.pdf", view.getDataString());
        assertEquals(Typeface.BOLD_ITALIC, styleOf(lines, 0));
        assertEquals("Method Of Statement", service.visits().get(0)[1]);
    }

    @Test
    public void aVisitLogAnsweredFalseLoadsNothing() {
        // For this employee code the visit log answers false, so no categories are requested:
        // calls() holds only the log request and the list gets no adapter.
        loggedInAs("E9999");
        ListView categories = Robolectric.buildActivity(OperarionalActivity.class).setup().get().findViewById(R.id.listView2);
        waitFor(() -> "Not Available !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(categories.getAdapter());
        assertEquals("[InsertSOPLoginLog]", service.calls().toString());
    }

    @Test
    public void aPdfLineWithoutItsDocumentSaysSoAndKeepsTheLines() {
        loggedInAs("E1001");
        ListView lines = openCategory(MethodOfStatement.class, MethodStateDesc.class, 1);
        waitFor(() -> lines.getAdapter() instanceof OperationDescAdapter && lines.getChildCount() > 1);
        shadowOf(lines).performItemClick(1);
        waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lines.getAdapter() instanceof OperationDescAdapter);
        // The toast leaves the same adapter with its two lines.
        assertEquals(2, lines.getAdapter().getCount());
    }

    @Test
    public void theNoRecordRowOfCategoriesOpensNothing() throws Exception {
        loggedInAs("E1001");
        // The visit log answers "True" and the categories request "NoData", which the screen shows
        // as a placeholder row that opens nothing.
        serviceAnswering("InsertSOPLoginLog", "True", "GetKCOperationalCategory", "NoData");
        ListView categories = Robolectric.buildActivity(OperarionalActivity.class).setup().get().findViewById(R.id.listView2);
        waitFor(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
        shadowOf(categories).performItemClick(0);
        assertNull(nextStarted());
    }

    @Test
    public void aDescriptionScreenLeftWhileLoadingShowsNothingAfterwards() {
        service.stop();
        // Built with no intent extras, as only the loading phase matters here.
        leaveWhileLoading(Robolectric.buildActivity(MethodStateDesc.class));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void aCategoryWithoutLinesShowsNoRecord() {
        loggedInAs("E1001");
        ListView lines = openCategory(OperarionalActivity.class, OperationDesc.class, 1);
        waitFor(() -> lines.getAdapter() != null && lines.getChildCount() > 0);
        // With no lines, row 0 is a plain TextView reading "No Record Found" rather than an
        // adapter row.
        assertEquals("No Record Found", ((TextView) lines.getChildAt(0)).getText().toString());
    }
}
