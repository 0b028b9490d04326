/*
 * Shows quiz tests as RecyclerView rows inflated from the testv2_student_list_row layout, with the
 * views of each row cached in a holder. Binding takes the TestsBean at the given position and
 * fills in the name, type label, availability time and attempts left. It then decides the two
 * buttons through a chain of checks in which each later match overrides the earlier ones. Both
 * buttons report to the one listener passed to the constructor. They carry the bean and their
 * final trimmed label as tags for that listener to read. The list is held by reference, so callers
 * that change it must notify this adapter.
 */
package com.melderio.example.student.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.utils.Util;
import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class QuizeTestAdapter extends RecyclerView.Adapter<QuizeTestAdapter.QuizeTestAdapterViewHolders> {
    /**
     * The caller's list itself, not a copy. getItemCount dereferences it without a guard, so it
     * must be non-null.
     */
    private List<TestAllStudentData.TestsBean> list;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * One listener for every button in every row; it tells buttons and rows apart through the tags
     * set while binding.
     */
    private View.OnClickListener onClickListener;

    public QuizeTestAdapter(Context context, View.OnClickListener onClickListener,
                            List<TestAllStudentData.TestsBean> list) {
        // Used while binding to fetch the free, paid, attempt and view-results string resources.
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = list;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

    }

    @NonNull
    @Override
    public QuizeTestAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated unattached because RecyclerView attaches it. The layout params that
        // follow make it fill the width and wrap its content height.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.testv2_student_list_row, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        QuizeTestAdapterViewHolders rcv = new QuizeTestAdapterViewHolders(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull QuizeTestAdapterViewHolders holder, int position) {
        // A failure anywhere in binding, such as getPublish_settings() or getType() returning
        // null, is printed and ignored. Views set before the failure show the new row, and the
        // rest still show the recycled one.
        try {
            TestAllStudentData.TestsBean testsBean = list.get(position);

            // Each button holds the bean under its own key, R.id.txt_subject on the first and
            // R.id.txt_subject_parent on the second. That is how the shared listener knows which
            // button was used.
            holder.mbButton1.setTag(R.id.txt_subject, testsBean);
            holder.mbButton2.setTag(R.id.txt_subject_parent, testsBean);

            holder.mbButton1.setOnClickListener(onClickListener);
            holder.mbButton2.setOnClickListener(onClickListener);

            holder.txtTestName.setText(testsBean.getName());

            // The time view is hidden when auto-unpublish is off, which keeps a reused row from
            // showing an earlier date. Otherwise the stored value is reformatted by
            // Util.changeDateFormatLocal from the ISO-style pattern to the display pattern.
            if (testsBean.getPublish_settings().isAuto_unpublish()) {
                holder.txtTestTime.setVisibility(View.VISIBLE);
                holder.txtTestTime.setText("Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", testsBean.getPublish_settings().getUnpublish_at()));
            } else {
                holder.txtTestTime.setVisibility(View.GONE);
            }

            // A limit of 0 displays unlimited. Otherwise the text is the limit minus attempted;
            // for example, a limit of 3 with 1 attempted shows "Attempts Left: 2".
            if (testsBean.getPublish_settings().getAttempts() == 0) {
                holder.txtTestAttempt.setText("Attempts Left: Unlimited");
            } else {
                holder.txtTestAttempt.setText("Attempts Left: " + (testsBean.getPublish_settings().getAttempts() - testsBean.getAttempted()));
            }

            // The codes "0" and "1" become the free and paid string resources. Every other type,
            // including "paid" and "Locked" tested below, is shown as is.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("0")) {
                holder.txtType.setText(mContext.getResources().getString(R.string.free));
            } else if (testsBean.getPublish_settings().getType().equalsIgnoreCase("1")) {
                holder.txtType.setText(mContext.getResources().getString(R.string.paid));

            } else {
                holder.txtType.setText(testsBean.getPublish_settings().getType());
            }


            // The button checks from here on are applied in order, and each match overwrites the
            // last, so the final matching check decides. Example: limit 4, attempted 2, type "0",
            // not joined. The first button shows view-results, the second shows attempt, and
            // nothing later matches.
            if (testsBean.getPublish_settings().getAttempts() == 0) {
                holder.mbButton1.setVisibility(View.GONE);
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));

            }

            if (testsBean.getAttempted() > 0 && testsBean.getPublish_settings().getAttempts() == 0) {
                holder.mbButton1.setVisibility(View.VISIBLE);
                holder.mbButton1.setText(mContext.getResources().getString(R.string.viewresults));
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
            }

            if (testsBean.getAttempted() == 0 && testsBean.getPublish_settings().getAttempts() > 0) {
                holder.mbButton1.setVisibility(View.GONE);
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));

            }

            if (testsBean.getAttempted() > 0 && testsBean.getPublish_settings().getAttempts() > 0) {
                holder.mbButton1.setVisibility(View.VISIBLE);
                holder.mbButton1.setText(mContext.getResources().getString(R.string.viewresults));
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
            }

            // This fires only when a finite limit is fully used, for example limit 4 with 4
            // attempted. It hides the first button and turns the second into view-results.
            if (testsBean.getAttempted() == testsBean.getPublish_settings().getAttempts() && testsBean.getPublish_settings().getAttempts() != 0) {
                holder.mbButton1.setVisibility(View.GONE);
                holder.mbButton2.setText(mContext.getResources().getString(R.string.viewresults));
            }

            // The "paid" comparison ignores case. The price is appended after the rupee sign as
            // getPrice() returns it.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("paid") && !testsBean.isPurchased()) {
                holder.mbButton2.setText("Purchase for ₹" + testsBean.getPublish_settings().getPrice());
                holder.mbButton1.setVisibility(View.GONE);
            }


            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("paid") && testsBean.isPurchased()) {
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
                holder.mbButton1.setVisibility(View.GONE);
            }
            // Only rows of type "Locked" that are not joined get the join prompt; joined rows are
            // settled in the next block.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("Locked") && !testsBean.isJoin()) {
                holder.mbButton2.setText("Join the batch to unlock");
                holder.mbButton1.setVisibility(View.GONE);
            }
            // Joined rows have both buttons recomputed from the attempt counts, replacing any
            // earlier paid or purchase state. With limit 3 and attempted 0 the last branch hides
            // the first button and leaves attempt on the second.
            if (testsBean.isJoin()) {
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
                if (testsBean.getAttempted() > 0 && testsBean.getPublish_settings().getAttempts() > 0) {
                    if (testsBean.getAttempted() == testsBean.getPublish_settings().getAttempts() && testsBean.getPublish_settings().getAttempts() != 0) {
                        holder.mbButton1.setVisibility(View.GONE);
                        holder.mbButton2.setText(mContext.getResources().getString(R.string.viewresults));
                    } else {
                        holder.mbButton1.setVisibility(View.VISIBLE);
                    }
                } else if (testsBean.getAttempted() > 0 && testsBean.getPublish_settings().getAttempts() == 0) {
                    holder.mbButton1.setVisibility(View.VISIBLE);
                    holder.mbButton1.setText(mContext.getResources().getString(R.string.viewresults));
                    holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
                } else {
                    holder.mbButton1.setVisibility(View.GONE);
                }
            }


            // The trimmed final labels are saved as tags so the listener can choose the action,
            // such as the purchase text versus view-results, without reading the button. The first
            // button's label is saved even when that button is hidden.
            holder.mbButton1.setTag(R.id.txt_teacher_name, holder.mbButton1.getText().toString().trim());


            holder.mbButton2.setTag(R.id.tvTeacherName, holder.mbButton2.getText().toString().trim());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is a non-static inner class, so each holder refers to its adapter. Its views are looked
     * up once per inflated row, which keeps findViewById out of binding.
     */
    public class QuizeTestAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView txtTestName;
        private TextView txtType;
        private TextView txtTestTime;
        private TextView txtTestAttempt;
        private MaterialButton mbButton1;
        private MaterialButton mbButton2;

        public QuizeTestAdapterViewHolders(View itemView) {
            super(itemView);
            // The casts rely on these ids existing in the row layout with these view types. A
            // missing id leaves its field null, so binding throws within its try.
            this.txtTestName = (TextView) itemView.findViewById(R.id.txtTestName);
            this.txtType = (TextView) itemView.findViewById(R.id.txtType);
            this.txtTestTime = (TextView) itemView.findViewById(R.id.txtTestTime);
            this.txtTestAttempt = (TextView) itemView.findViewById(R.id.txtTestAttempt);
            this.mbButton1 = (MaterialButton) itemView.findViewById(R.id.mbButton1);
            this.mbButton2 = (MaterialButton) itemView.findViewById(R.id.mbButton2);

        }
    }
}
