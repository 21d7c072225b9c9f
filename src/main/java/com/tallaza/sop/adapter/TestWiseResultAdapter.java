/*
 * Shows one row per TestWisePoJo, with the test name and its total, right, wrong and unattempted
 * question counts each in its own text view.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaza.pojo.TestWisePoJo;
import com.tallaza.sop.R;

import java.util.ArrayList;
import java.util.List;

public class TestWiseResultAdapter extends RecyclerView.Adapter<TestWiseResultAdapter.MyWatchViewHolder> {
    /**
     * The constructor keeps the caller's list reference, not a copy, and getItemCount reads its
     * size each time.
     */
    private List<TestWisePoJo> arrayList_tesWisePoJos = new ArrayList<>();
    Context context = null;

    public TestWiseResultAdapter(Context mContext, List<TestWisePoJo> arrayList_tesWisePoJos) {
        this.context = mContext;
        this.arrayList_tesWisePoJos = arrayList_tesWisePoJos;
    }

    @Override
    public int getItemCount() {
        return arrayList_tesWisePoJos.size();
    }

    @Override
    public void onBindViewHolder(MyWatchViewHolder holder, final int position) {
        // Each getter's value goes straight into setText with no formatting, so the text shown is
        // whatever the entry holds.
        holder.txt_testname_adapter.setText(arrayList_tesWisePoJos.get(position).getTestName());
        holder.txt_totalques_adapter.setText(arrayList_tesWisePoJos.get(position).getTotatQues());
        holder.txt_rightques_adapter.setText(arrayList_tesWisePoJos.get(position).getRightQues());
        // Wrong and unattempted counts come from separate fields and are not derived from the
        // total and right counts.
        holder.txt_wrongques_adapter.setText(arrayList_tesWisePoJos.get(position).getWrongQues());
        holder.txt_unattempt_adapter.setText(arrayList_tesWisePoJos.get(position).getUnAttempt());
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.testwise_result_adapter, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_testname_adapter;
        public TextView txt_totalques_adapter;
        public TextView txt_rightques_adapter;
        public TextView txt_wrongques_adapter;
        public TextView txt_unattempt_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            // Each field is looked up by its own id in testwise_result_adapter. The lookup order
            // does not matter, but every id must exist in that layout.
            txt_testname_adapter = (TextView)view.findViewById(R.id.txt_testname_adapter);
            txt_totalques_adapter = (TextView)view.findViewById(R.id.txt_totalques_adapter);
            txt_rightques_adapter = (TextView)view.findViewById(R.id.txt_rightques_adapter);
            txt_unattempt_adapter = (TextView)view.findViewById(R.id.txt_unattempt_adapter);
            txt_wrongques_adapter = (TextView)view.findViewById(R.id.txt_wrongques_adapter);
        }
    }
}
