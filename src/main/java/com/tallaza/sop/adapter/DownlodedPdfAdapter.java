/*
 * Shows a list of plain strings, one per row, in the pdf topic row layout, with no click handling.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaza.sop.R;

import java.util.ArrayList;
import java.util.List;

public class DownlodedPdfAdapter extends RecyclerView.Adapter<DownlodedPdfAdapter.MyWatchViewHolder> {
    /**
     * Replaced in the constructor by the caller's list itself. getItemCount reads that list's
     * current size.
     */
    private List<String> arrayList = new ArrayList<>();
    Context context = null;

    public DownlodedPdfAdapter(Context mContext, List<String> arrayList) {
        this.context = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(MyWatchViewHolder holder, final int position) {
        // The whole string at that position becomes the row text.
        holder.txt_pdftopic_adapter.setText(arrayList.get(position));
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the same row layout as PdfTopicAdapter, so the txt_pdftopic_adapter id must exist
        // in it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_topic_adapter_screen, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_pdftopic_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            txt_pdftopic_adapter = (TextView)view.findViewById(R.id.txt_pdftopic_adapter);
        }
    }
}
