/*
 * Background task that downloads one PDF from a URL and saves it on external storage under
 * SOP/AllPdf, named after the title of the given AllPdfPojo. It is started with execute(url).
 * onPreExecute shows a blocking progress dialog, doInBackground streams the response into the file
 * and returns "success" or null, and onPostExecute closes the dialog and shows a toast only on
 * failure. The pDialog field carries the dialog between the two UI-thread callbacks.
 */
package com.tallaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.tallaza.pojo.AllPdfPojo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DownloadPdf extends AsyncTask<String, Void, String> {

    Context context = null;
    AllPdfPojo allPdfPojo;
    ProgressDialog pDialog;

    public DownloadPdf(Context context, AllPdfPojo allPdfPojo) {
        this.context = context;
        this.allPdfPojo = allPdfPojo;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits until onPostExecute closes it.
        pDialog = ProgressDialog.show(context, "", "Please Wait...", true, false);

    }

    @Override
    protected String doInBackground(String... aurl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection urlConnection = null;
        File file = null;
        try {
            // Only the first argument is used; any further URLs passed to execute are ignored.
            URL url = new URL(aurl[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Any status other than 200 becomes an IOException and therefore a null result.
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(urlConnection.getInputStream());
            }else{
                throw new IOException("HTTP status " + urlConnection.getResponseCode());
            }



            File folder = new File(Environment.getExternalStorageDirectory(),"SOP/AllPdf");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The title goes straight into the path, so a title such as ../x would resolve outside
            // the folder; isInside rejects that before any file is created.
            file = new File(Environment.getExternalStorageDirectory(),"SOP/AllPdf/"+allPdfPojo.getTitle()+".pdf");
            if (!isInside(folder, file)) {
                throw new IOException("Invalid file name");
            }
            output = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.close();
            input.close();
            return  "success";
        } catch (Exception e) {
            // A partly written copy would be taken for a downloaded PDF
            if (output != null) {
                IOUtils.closeQuietly(output);
                file.delete();
            }
            return  null;
        } finally {
            IOUtils.closeQuietly(input);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }


    /**
     * Compares canonical paths, so .. and symbolic links are resolved first. The trailing
     * separator stops a sibling such as SOP/AllPdfOld from matching as a prefix, and the folder
     * itself also fails. A path that cannot be resolved counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {

        // The screen was destroyed (for example rotated) while the download ran
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (pDialog.isShowing()) {
            pDialog.cancel();
        }
        if (result == null) {
            Toast.makeText(context, "Download Failed !", Toast.LENGTH_SHORT).show();
        }
    }
}
