package com.tallaza.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.tallaza.pojo.AllPdfPojo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        pDialog = ProgressDialog.show(context, "", "Please Wait...", true, false);

    }

    @Override
    protected String doInBackground(String... aurl) {
        InputStream input;
        try {
            URL url = new URL(aurl[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(urlConnection.getInputStream());
            }else{
                input=null;
            }



            File file1 = new File(Environment.getExternalStorageDirectory(),"SOP/AllPdf");
            if (!file1.exists()) {
                file1.mkdirs();
            }

            File file = new File(Environment.getExternalStorageDirectory(),"SOP/AllPdf/"+allPdfPojo.getTitle()+".pdf");
            if (!isInside(file1, file)) {
                throw new IOException("Invalid file name");
            }
            FileOutputStream output = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.close();
            input.close();
            return  "success";
        } catch (Exception e) {
            return  null;
        }

    }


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

        if (pDialog.isShowing()) {
            pDialog.cancel();
        }
    }
}
