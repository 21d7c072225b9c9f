/*
 * Tests of the code book screens from topic list to PDF list, viewing from the service,
 * downloading into SOP/AllPdf and reopening from the downloads list, plus a failed download,
 * screens left while loading and a title that points outside the folder. viewerOf and download are
 * shared helpers; the rest comes from ServiceTestBase.
 */
package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.tallaza.pojo.AllPdfPojo;
import com.tallaza.sop.adapter.AllPdfAdapter;
import com.tallaza.utils.DownloadPdf;
import com.tallaza.utils.PdfViewerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CodeBooksTest extends ServiceTestBase {

    /**
     * Title of the second PDF in the first topic; the download saves it as this title plus ".pdf",
     * and the downloads list shows it without the extension.
     */
    private static final String DOWNLOADED = "IS 800 General Construction in Steel";

    /**
     * Checks that the intent targets PdfViewerScreen, starts that screen with it and returns its
     * PDFView so a test can wait on the page count.
     */
    private static PDFView viewerOf(Intent intent) {
        assertEquals(PdfViewerScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PdfViewerScreen.class, intent).setup().get().findViewById(R.id.pdfView);
    }

    /** Downloads a file under a title, as the download icon of the grid does. */
    private static DownloadPdf download(String title, String file) {
        AllPdfPojo pdf = new AllPdfPojo();
        pdf.setTitle(title);
        pdf.setPDFFiles(file);
        DownloadPdf download = new DownloadPdf(RuntimeEnvironment.getApplication(), pdf);
        // The file path is appended to the host base to form the download address; the task is
        // returned so a test can wait on its result.
        download.execute("http://www.pdfhost.example/" + file);
        return download;
    }

    @Test
    public void codeBookIsViewedFromTheServerDownloadedAndOpenedFromTheDownloads() {
        loggedInAs("E1001");
        RecyclerView topics = Robolectric.buildActivity(PdfTopicViewActivity.class).setup().get()
                .findViewById(R.id.recyclerView_pdf_main_topic_screen);
        // Three topics are expected: row 0 opens the PDF list with pdf_id "1" and row 2 opens the
        // downloads screen.
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 3);
        tapRow(topics, 0);

        Intent topic = nextStarted();
        assertEquals("1", topic.getStringExtra("pdf_id"));
        RecyclerView pdfs = Robolectric.buildActivity(AllPdfActivity.class, topic).setup().get()
                .findViewById(R.id.recyclerView_all_pdfview_activity_screen);
        // Waiting for row 1 to be bound makes both view holders used below available.
        waitFor(() -> pdfs.getAdapter() != null && pdfs.findViewHolderForAdapterPosition(1) != null);

        ((AllPdfAdapter.MyWatchViewHolder) pdfs.findViewHolderForAdapterPosition(0)).img_all_pdfview_adapter.performClick();
        Intent server = nextStarted();
        assertEquals("server", server.getStringExtra("type"));
        PDFView fromServer = viewerOf(server);
        waitFor(() -> fromServer.getPageCount() == 2);

        ((AllPdfAdapter.MyWatchViewHolder) pdfs.findViewHolderForAdapterPosition(1)).img_downloadpdf_adapter.performClick();
        // The download's progress dialog closing marks the end; the file then sits in the folder
        // DownloaddedPdfList scans.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf/" + DOWNLOADED + ".pdf").exists());

        tapRow(topics, 2);
        Intent downloads = nextStarted();
        assertEquals(DownloaddedPdfList.class.getName(), downloads.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(DownloaddedPdfList.class, downloads).setup().get()
                .findViewById(R.id.recyclerView_downloadded_pdf_list);
        // The one file downloaded above is the only expected entry.
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        Intent local = nextStarted();
        assertEquals("local", local.getStringExtra("type"));
        assertEquals(DOWNLOADED, local.getStringExtra("name"));
        assertEquals(1, viewerOf(local).getPageCount());
    }

    @Test
    public void aFailedDownloadLeavesNoCopyAndSaysSo() throws Exception {
        // a file the server does not have
        assertNull(download("IS 1200 Measurement", "PdfFiles/is1200.pdf").get(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf/IS 1200 Measurement.pdf").exists());
        assertEquals("Download Failed !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeBookScreensLeftWhileLoadingShowNothingAfterwards() {
        service.stop();
        leaveWhileLoading(Robolectric.buildActivity(PdfTopicViewActivity.class));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        leaveWhileLoading(Robolectric.buildActivity(AllPdfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllPdfActivity.class).putExtra("pdf_id", "1")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void downloadRefusesATitleThatLeavesTheFolder() throws Exception {
        // Resolved against SOP/AllPdf, "../../escaped" would land as escaped.pdf at the storage
        // root, so the test checks both the null result and that no such file appears.
        assertNull(download("../../escaped", "PdfFiles/is800.pdf").get(20, TimeUnit.SECONDS));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.pdf").exists());
    }
}
