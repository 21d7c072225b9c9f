/*
 * Renders each QuizCategoryPojo as a row showing only its category title, with no click handling.
 */
package com.tallaza.sop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaza.pojo.QuizCategoryPojo;
import com.tallaza.sop.R;

import java.util.ArrayList;
import java.util.List;

public class QuizCateAdapter extends RecyclerView.Adapter<QuizCateAdapter.MyWatchViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, so the row count follows
     * that list.
     */
    private List<QuizCategoryPojo> arrayList_quizCategoryPojos = new ArrayList<>();
    Context context = null;

    public QuizCateAdapter(Context mContext, List<QuizCategoryPojo> arrayList_quizCategoryPojos) {
        this.context = mContext;
        this.arrayList_quizCategoryPojos = arrayList_quizCategoryPojos;
    }

    @Override
    public int getItemCount() {
        return arrayList_quizCategoryPojos.size();
    }

    @Override
    public void onBindViewHolder(MyWatchViewHolder holder, final int position) {
        // Only getCatTitle() is shown, and other fields of the entry are not displayed.
        holder.txt_quiz_cate_adapter.setText(arrayList_quizCategoryPojos.get(position).getCatTitle());
    }

    @Override
    public MyWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_cate_adapter, parent, false);
        return new MyWatchViewHolder(v);
    }

    public class MyWatchViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_quiz_cate_adapter = null;

        public MyWatchViewHolder(View view) {
            super(view);
            // The field name differs from the view id, txt_quiz_cate_title, which is the id the
            // quiz_cate_adapter layout must contain.
            txt_quiz_cate_adapter = (TextView)view.findViewById(R.id.txt_quiz_cate_title);
        }
    }
}
