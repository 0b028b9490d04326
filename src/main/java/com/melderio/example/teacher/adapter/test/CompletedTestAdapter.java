/*
 * Lists completed tests, one row per TestsBean, showing the test name. The report button and the
 * option button both get the same bean as their plain tag and share one listener. That listener
 * tells the two buttons apart by the view's id and reads the test from getTag(). Rows are inflated
 * with the activity's inflater, not the parent's context.
 */
package com.melderio.example.teacher.adapter.test;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melderio.example.R;
import com.melderio.example.teacher.dao.TestAllData;

import java.util.List;

/** The completed tests: each row's report button and option button carry their test as the tag. */
public class CompletedTestAdapter extends RecyclerView.Adapter<CompletedTestAdapter.ViewHolder> {
    /**
     * The caller's list object itself; the row count follows its current size.
     */
    private List<TestAllData.TestsBean> list;
    private Activity activity;
    private View.OnClickListener onClickListener;

    public CompletedTestAdapter(Activity activity, View.OnClickListener onClickListener, List<TestAllData.TestsBean> list) {
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored activity rather than parent.getContext(), so rows take the
        // activity's theme.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.completed_test_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestAllData.TestsBean testsBean = list.get(position);
        holder.txtTestName.setText(testsBean.getName());
        // Both buttons carry the same bean, so the listener must use v.getId() to choose between
        // report and option.
        holder.mbButton.setTag(testsBean);
        holder.imbOption.setTag(testsBean);
        // Listeners are set on every bind, and the tags are refreshed before them, so a recycled
        // row always reports its current test.
        holder.mbButton.setOnClickListener(onClickListener);
        holder.imbOption.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTestName;
        private MaterialButton mbButton;
        private ImageButton imbOption;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTestName = itemView.findViewById(R.id.txtTestName);
            mbButton = itemView.findViewById(R.id.mbButton);
            imbOption = itemView.findViewById(R.id.imbOption);
        }
    }
}
