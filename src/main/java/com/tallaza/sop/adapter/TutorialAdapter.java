/*
 * Shows each TutorialPojo as a row with its title only, using the tutorial_adapter layout and no
 * click handling.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaza.pojo.TutorialPojo;
import com.tallaza.sop.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.MyWatchViewHolder> {
    /**
     * Replaced by the caller's list in the constructor, and the adapter reads that same list
     * afterwards.
     */
    private List<TutorialPojo> arrayList_tutorialPojos = new ArrayList<>();
    Context context = null;

    public TutorialAdapter(Context mContext, List<TutorialPojo> arrayList_tutorialPojos) {
        this.context = mContext;
        this.arrayList_tutorialPojos = arrayList_tutorialPojos;
    }

    @Override
    public int getItemCount() {
        return arrayList_tutorialPojos.size();
    }

    @Override
    public void onBindViewHolder(MyWatchViewHolder holder, final int position) {
        // Only the title is bound, so other fields of the entry do not appear in the row.
        holder.txt_title_tutorial_adapter.setText(arrayList_tutorialPojos.get(position).getTitle()); 
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_adapter, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title_tutorial_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            // The id must exist in tutorial_adapter, since the bound text view is looked up once
            // per holder and then reused.
            txt_title_tutorial_adapter = (TextView)view.findViewById(R.id.txt_title_tutorial_adapter);
        }
    }
}
