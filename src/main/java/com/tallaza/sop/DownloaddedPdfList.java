/*
 * Builds the list once in onCreate by scanning the SOP/AllPdf folder under external storage,
 * keeping each name that ends in ".pdf" with that extension cut off, and hands the list to
 * DownlodedPdfAdapter for the RecyclerView. A RecyclerItemClickListener maps a tap back to the
 * same list by position and starts PdfViewerScreen with type "local" and the bare name. Files
 * added while the screen is open show only after it is created again.
 */
package com.tallaza.sop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.tallaza.sop.adapter.DownlodedPdfAdapter;
import com.tallaza.utils.PdfViewerScreen;
import com.tallaza.utils.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the PDFs downloaded to SOP/AllPdf under external storage; a tap opens the local copy.
 */
public class DownloaddedPdfList extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView recyclerView_downloadded_pdf_list = null;
    /**
     * Shared by the adapter and the tap handler, so a row position indexes the name shown in that
     * row.
     */
    private List<String> arrayList_pdfNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadded_pdf_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Downloaded PDFs");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listFiles() returns null when the folder is missing or unreadable, which leaves the list
        // empty rather than failing.
        File[] files = new File(Environment.getExternalStorageDirectory(), "SOP/AllPdf").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive: "Guide.pdf" is kept as "Guide", while "Guide.PDF"
                // is skipped.
                if (file.getName().endsWith(".pdf")) {
                    arrayList_pdfNames.add(file.getName().substring(0, file.getName().length() - 4));
                }
            }
        }

        recyclerView_downloadded_pdf_list = (RecyclerView) findViewById(R.id.recyclerView_downloadded_pdf_list);
        recyclerView_downloadded_pdf_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView_downloadded_pdf_list.setAdapter(new DownlodedPdfAdapter(this, arrayList_pdfNames));
        recyclerView_downloadded_pdf_list.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(DownloaddedPdfList.this, PdfViewerScreen.class);
                        intent.putExtra("type", "local");
                        intent.putExtra("name", arrayList_pdfNames.get(position));
                        startActivity(intent);
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves as Back and closes this screen.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
