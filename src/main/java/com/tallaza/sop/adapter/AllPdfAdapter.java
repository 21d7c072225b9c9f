/*
 * Lists PDF entries by title in a RecyclerView, and each row decides whether the document is
 * already saved in external storage. Tapping the preview opens PdfViewerScreen with either the
 * local file name or the server path. Tapping the download icon checks connectivity and then
 * starts a DownloadPdf task for that entry.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaza.pojo.AllPdfPojo;
import com.tallaza.sop.R;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.DownloadPdf;
import com.tallaza.utils.PdfViewerScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllPdfAdapter extends RecyclerView.Adapter<AllPdfAdapter.MyWatchViewHolder> {
    /**
     * The constructor replaces this default with the caller's list itself, not a copy, so later
     * changes to that list appear only after the adapter is notified.
     */
    private List<AllPdfPojo> arrayList_AllPdfPojos = new ArrayList<>();
    Context context = null;

    public AllPdfAdapter(Context mContext, List<AllPdfPojo> arrayList_AllPdfPojos) {
        this.context = mContext;
        this.arrayList_AllPdfPojos = arrayList_AllPdfPojos;
    }

    @Override
    public int getItemCount() {
        return arrayList_AllPdfPojos.size();
    }

    @Override
    public void onBindViewHolder(final MyWatchViewHolder holder, final int position) {
        holder.txt_all_pdfview_adapter.setText(arrayList_AllPdfPojos.get(position).getTitle());
        holder.img_all_pdfview_adapter.setImageResource(R.drawable.pdf_preview);

        // Local copies live at SOP/AllPdf/<title>.pdf under external storage, so the title alone
        // identifies the saved file, and two entries with the same title share one file.
        final File target_file = new File(
                Environment.getExternalStorageDirectory(), "SOP/AllPdf/" + arrayList_AllPdfPojos.get(position).getTitle()+".pdf");
        // The download icon is hidden once the file exists, for example after a completed download
        // is rebound.
        if (target_file.exists()){
            holder.img_downloadpdf_adapter.setVisibility(View.GONE);
        }else {
            holder.img_downloadpdf_adapter.setVisibility(View.VISIBLE);
        }

        holder.img_all_pdfview_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PdfViewerScreen.class);
                // exists() is checked again at tap time rather than at bind time, so a file that
                // finished downloading after binding opens locally with type "local".
                if (target_file.exists()){
                    intent.putExtra("type", "local");
                    intent.putExtra("name", arrayList_AllPdfPojos.get(position).getTitle());
                }else {
                    // The server branch passes getPDFFiles() unchanged as pdf_url.
                    intent.putExtra("pdf_url", arrayList_AllPdfPojos.get(position).getPDFFiles());
                    intent.putExtra("type", "server");
                }

                context.startActivity(intent);
            }
        });

        holder.img_downloadpdf_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, only a toast is shown and the icon stays visible for
                // another try.
                if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    Toast.makeText(context, "Please Connect To Internet !", Toast.LENGTH_SHORT).show();
                }else {
                    // The icon is hidden before the task starts, so the same row cannot start a
                    // second download from repeated taps.
                    holder.img_downloadpdf_adapter.setVisibility(View.GONE);
                    AllPdfPojo dataItem = arrayList_AllPdfPojos.get(position);
                    final File target_file = new File(
                            Environment.getExternalStorageDirectory(), "SOP/AllPdf/" + dataItem.getTitle()+".pdf");
                    if (!target_file.exists()){
                        // The download url is a fixed host prefix followed by the entry's stored
                        // file path.
                        new DownloadPdf(context,dataItem).execute("http://www.pdfhost.example/"+dataItem.getPDFFiles());
                    }
                }

            }
        });
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_pdfview_adopter_screen, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_all_pdfview_adapter;
        public ImageView img_all_pdfview_adapter = null;
        public ImageView img_downloadpdf_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            txt_all_pdfview_adapter = (TextView)view.findViewById(R.id.txt_all_pdfview_adapter);
            img_all_pdfview_adapter = (ImageView)view.findViewById(R.id.img_all_pdfview_adapter);
            img_downloadpdf_adapter = (ImageView)view.findViewById(R.id.img_downloadpdf_adapter);
        }
    }
}
