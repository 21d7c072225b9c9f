/*
 * Activity that displays a PDF, either from the local SOP/AllPdf folder or fetched from the
 * server, chosen by the intent's type extra. For "local" it builds the file path from the name
 * extra and renders that file directly. Otherwise it appends the pdf_url extra to
 * Common_Url.PDF_URL and runs RetrievePdfFromUrl, which downloads the whole document into memory
 * and hands the bytes to the same PDFView configuration. The pDialog field carries the progress
 * dialog from the task's onPreExecute to its onPostExecute.
 */
package com.tallaza.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tallaza.sop.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class PdfViewerScreen extends AppCompatActivity {

    PDFView pdfView;
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Test");
        setContentView(R.layout.pdf_viewer_screen_lay);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        Intent intent = getIntent();

        String type = intent.getStringExtra("type");

        // Any type value other than "local" is treated as a remote PDF.
        if (type.equals("local")) {

            String pdfName = intent.getStringExtra("name");
            File file = new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf/" + pdfName + ".pdf");
            File baseDir = new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf");

            // A name that resolves outside SOP/AllPdf, for example one containing ../, loads
            // nothing and leaves the view empty.
            if (isInside(baseDir, file)) {
                getLocalPdf(file);
            }
        } else {
            String pdfUrl = Common_Url.PDF_URL + intent.getStringExtra("pdf_url");

            new RetrievePdfFromUrl().execute(pdfUrl);
        }
    }


    /**
     * Same check as in DownloadPdf: canonical paths resolve .. first, and the appended separator
     * lets only files below the folder match, not a sibling whose name merely starts with AllPdf.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void getLocalPdf(File file) {

        // Horizontal swiping with page snap and fling shows one page at a time; FitPolicy.BOTH
        // scales each page to fit both the width and the height of the view.
        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableDoubletap(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .fitEachPage(false)
                .pageFling(true)
                .load();

    }

    /**
     * Inner, non-static task so that it can reach pdfView, pDialog and isDestroyed of the
     * enclosing activity.
     */
    class RetrievePdfFromUrl extends AsyncTask<String, Void, byte[]> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(PdfViewerScreen.this, "", "Please Wait...", true, false);

        }

        @Override
        protected byte[] doInBackground(String... strings) {
            InputStream input;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    input = new BufferedInputStream(urlConnection.getInputStream());
                }else{
                    input=null;
                }

                // Reads the whole response into one array, so memory use grows with the size of
                // the PDF.
                return IOUtils.toByteArray(input);
            } catch (Exception e) {
                return null;

            } finally {
                // Also closes the stream read above
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }


        @Override
        protected void onPostExecute(byte[] bytes) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }

            pdfView.fromBytes(bytes)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .enableDoubletap(true)
                    .swipeHorizontal(true)
                    .pageSnap(true)
                    .autoSpacing(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .fitEachPage(false)
                    .pageFling(true)
                    .load();

            if (pDialog.isShowing()) {
                pDialog.cancel();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
