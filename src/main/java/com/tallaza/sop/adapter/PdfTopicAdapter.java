/*
 * Binds PdfTopicPojo entries to rows that show the topic title next to a fixed PDF preview image.
 * No click listeners are attached here.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaza.pojo.PdfTopicPojo;
import com.tallaza.sop.R;

import java.util.ArrayList;
import java.util.List;

public class PdfTopicAdapter extends RecyclerView.Adapter<PdfTopicAdapter.MyWatchViewHolder> {
    /**
     * The constructor swaps in the caller's list reference, so the adapter reflects later edits to
     * that list once it is notified.
     */
    private List<PdfTopicPojo> arrayList_pdfTopicPojos = new ArrayList<>();
    Context context = null;

    public PdfTopicAdapter(Context mContext, List<PdfTopicPojo> arrayList_pdfTopicPojos) {
        this.context = mContext;
        this.arrayList_pdfTopicPojos = arrayList_pdfTopicPojos;
    }

    @Override
    public int getItemCount() {
        return arrayList_pdfTopicPojos.size();
    }

    @Override
    public void onBindViewHolder(MyWatchViewHolder holder, final int position) {
        holder.txt_pdftopic_adapter.setText(arrayList_pdfTopicPojos.get(position).getTitle());
        // Every row gets the same drawable, regardless of the entry.
        holder.img_pdftopic_adapter.setImageResource(R.drawable.pdf_preview);
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView requires, so the row
        // keeps its layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_topic_adapter_screen, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_pdftopic_adapter = null;
        public ImageView img_pdftopic_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            txt_pdftopic_adapter = (TextView)view.findViewById(R.id.txt_pdftopic_adapter);
            img_pdftopic_adapter = (ImageView)view.findViewById(R.id.img_pdftopic_adapter);
        }
    }
}
