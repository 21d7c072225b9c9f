package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CodeBooksTest extends ServiceTestBase {

    private static final String DOWNLOADED = "IS 800 General Construction in Steel";

    private static PDFView viewerOf(Intent intent) {
        assertEquals(PdfViewerScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PdfViewerScreen.class, intent).setup().get().findViewById(R.id.pdfView);
    }

    @Test
    public void codeBookIsViewedFromTheServerDownloadedAndOpenedFromTheDownloads() {
        loggedInAs("E1001");
        RecyclerView topics = Robolectric.buildActivity(PdfTopicViewActivity.class).setup().get()
                .findViewById(R.id.recyclerView_pdf_main_topic_screen);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 3);
        tapRow(topics, 0);

        Intent topic = nextStarted();
        assertEquals("1", topic.getStringExtra("pdf_id"));
        RecyclerView pdfs = Robolectric.buildActivity(AllPdfActivity.class, topic).setup().get()
                .findViewById(R.id.recyclerView_all_pdfview_activity_screen);
        waitFor(() -> pdfs.getAdapter() != null && pdfs.findViewHolderForAdapterPosition(1) != null);

        ((AllPdfAdapter.MyWatchViewHolder) pdfs.findViewHolderForAdapterPosition(0)).img_all_pdfview_adapter.performClick();
        Intent server = nextStarted();
        assertEquals("server", server.getStringExtra("type"));
        PDFView fromServer = viewerOf(server);
        waitFor(() -> fromServer.getPageCount() == 2);

        ((AllPdfAdapter.MyWatchViewHolder) pdfs.findViewHolderForAdapterPosition(1)).img_downloadpdf_adapter.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf/" + DOWNLOADED + ".pdf").exists());

        tapRow(topics, 2);
        Intent downloads = nextStarted();
        assertEquals(DownloaddedPdfList.class.getName(), downloads.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(DownloaddedPdfList.class, downloads).setup().get()
                .findViewById(R.id.recyclerView_downloadded_pdf_list);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        Intent local = nextStarted();
        assertEquals("local", local.getStringExtra("type"));
        assertEquals(DOWNLOADED, local.getStringExtra("name"));
        assertEquals(1, viewerOf(local).getPageCount());
    }

    @Test
    public void downloadRefusesATitleThatLeavesTheFolder() throws Exception {
        AllPdfPojo pdf = new AllPdfPojo();
        pdf.setTitle("../../escaped");
        pdf.setPDFFiles("PdfFiles/is800.pdf");
        DownloadPdf download = new DownloadPdf(RuntimeEnvironment.getApplication(), pdf);
        download.execute("http://www.pdfhost.example/PdfFiles/is800.pdf");

        assertNull(download.get(20, TimeUnit.SECONDS));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.pdf").exists());
    }
}
