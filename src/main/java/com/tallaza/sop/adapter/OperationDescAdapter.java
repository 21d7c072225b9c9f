/*
 * Binds a list of OperationDetailModel rows to a ListView: getView inflates a row only when no
 * recycled view is given, caches its text and image views in a ViewHolder kept as the view's tag,
 * then sets text, typeface style and PDF icon visibility from the model at that position. The
 * adapter keeps the caller's list itself, and getItemId returns the model's own id.
 */
package com.tallaza.sop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallaza.sop.R;
import com.tallaza.sop.model.OperationDetailModel;

import java.util.ArrayList;

/**
 * ListView adapter for description lines. Each line shows in its font style (a Typeface style:
 * 0 normal, 1 bold, 2 italic, 3 bold italic); lines of type "PDF" carry the PDF image.
 */
public class OperationDescAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<OperationDetailModel> data;
    private LayoutInflater inflater;

    public OperationDescAdapter(Activity a, ArrayList<OperationDetailModel> d, ListView list) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return data.get(position).getId();
    }

    public static class ViewHolder {
        public TextView desc;
        public ImageView pdf;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflated against the parent for its layout parameters but not attached, since the
        // ListView adds the row itself.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.operation_desc_adapter, parent, false);
            holder = new ViewHolder();
            holder.desc = (TextView) vi.findViewById(R.id.txt_desc_adapter);
            holder.pdf = (ImageView) vi.findViewById(R.id.img_pdf_desc_adapter);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        OperationDetailModel model = data.get(position);
        holder.desc.setText(model.getDesc());
        holder.desc.setTypeface(null, model.getFontStyle());
        // Both branches are needed because a recycled row keeps the visibility of the line it
        // showed before; GONE also removes the icon's space.
        holder.pdf.setVisibility("PDF".equals(model.getType()) ? View.VISIBLE : View.GONE);
        return vi;
    }
}
