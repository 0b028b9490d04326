/*
 * Lists tests as rows of the testv2_student_list_row layout inside a RecyclerView.
 * onCreateViewHolder inflates a row, and the holder caches its six views. onBindViewHolder then
 * fills those views from the TestsBean at the given position. It sets the labels and visibility of
 * two buttons through a series of checks in which later checks overwrite earlier ones. Both
 * buttons share the listener given to the constructor, and each carries the bean and its final
 * trimmed label as tags. The list is kept by reference, so any change to it must be followed by a
 * notify call on this adapter.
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

public class LastYearPeprarTestAdapter extends RecyclerView.Adapter<LastYearPeprarTestAdapter.LastYearPeprarTestAdapterViewHolders> {
    /**
     * Stored by reference, not copied. getItemCount reads it outside any try, so it must not be
     * null.
     */
    private List<TestAllStudentData.TestsBean> list;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * One listener serves every bound button. It can only tell the buttons apart through the tag
     * keys set in onBindViewHolder.
     */
    private View.OnClickListener onClickListener;

    public LastYearPeprarTestAdapter(Context context, View.OnClickListener onClickListener,
                                     List<TestAllStudentData.TestsBean> list) {
        // The context is used during binding to read the free, paid, attempt and view-results
        // string resources.
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = list;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

    }

    @NonNull
    @Override
    public LastYearPeprarTestAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The explicit layout
        // params then force full width and content height, whatever the row root declares.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.testv2_student_list_row, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        LastYearPeprarTestAdapterViewHolders rcv = new LastYearPeprarTestAdapterViewHolders(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull LastYearPeprarTestAdapterViewHolders holder, int position) {

        // Any exception while binding is only printed, for example when getPublish_settings() or
        // getType() returns null. Views set before the failure keep their new values, and the rest
        // keep whatever the recycled row last showed.
        try {
            TestAllStudentData.TestsBean testsBean = list.get(position);

            // The bean is stored under a different tag key on each button, R.id.txt_subject on the
            // first and R.id.txt_subject_parent on the second. This is what lets the shared
            // listener know which button fired.
            holder.mbButton1.setTag(R.id.txt_subject, testsBean);
            holder.mbButton2.setTag(R.id.txt_subject_parent, testsBean);

            holder.mbButton1.setOnClickListener(onClickListener);
            holder.mbButton2.setOnClickListener(onClickListener);

            holder.txtTestName.setText(testsBean.getName());

            // The time view is hidden when auto-unpublish is off, so a recycled row never shows an
            // old date. Otherwise the stored value is passed to Util.changeDateFormatLocal
            // together with the ISO-style source pattern and the display pattern.
            if (testsBean.getPublish_settings().isAuto_unpublish()) {
                holder.txtTestTime.setVisibility(View.VISIBLE);
                holder.txtTestTime.setText("Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", testsBean.getPublish_settings().getUnpublish_at()));
            } else {
                holder.txtTestTime.setVisibility(View.GONE);
            }

            // A limit of 0 means unlimited. Otherwise the count shown is the limit minus
            // attempted; for example, a limit of 5 with 2 attempted shows "Attempts Left: 3".
            if (testsBean.getPublish_settings().getAttempts() == 0) {
                holder.txtTestAttempt.setText("Attempts Left: Unlimited");
            } else {
                holder.txtTestAttempt.setText("Attempts Left: " + (testsBean.getPublish_settings().getAttempts() - testsBean.getAttempted()));
            }

            // Types "0" and "1" map to the free and paid string resources. Any other value,
            // including the "paid" and "Locked" values checked further down, is shown as raw text.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("0")) {
                holder.txtType.setText(mContext.getResources().getString(R.string.free));
            } else if (testsBean.getPublish_settings().getType().equalsIgnoreCase("1")) {
                holder.txtType.setText(mContext.getResources().getString(R.string.paid));

            } else {
                holder.txtType.setText(testsBean.getPublish_settings().getType());
            }


            // From here the checks run in order, and each may overwrite the button state set
            // before it, so the last matching check wins. Example: limit 3, attempted 1, type "0",
            // not joined. The first button becomes visible with the view-results label and the
            // second reads attempt, and no later check matches.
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

            // This matches only a finite limit that has been used up, such as limit 3 with 3
            // attempted. The second button then becomes view-results and the first is hidden.
            if (testsBean.getAttempted() == testsBean.getPublish_settings().getAttempts() && testsBean.getPublish_settings().getAttempts() != 0) {
                holder.mbButton1.setVisibility(View.GONE);
                holder.mbButton2.setText(mContext.getResources().getString(R.string.viewresults));
            }

            // The "paid" match ignores case. The price is appended after the rupee sign exactly as
            // getPrice() returns it.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("paid") && !testsBean.isPurchased()) {
                holder.mbButton2.setText("Purchase for ₹" + testsBean.getPublish_settings().getPrice());
                holder.mbButton1.setVisibility(View.GONE);
            }


            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("paid") && testsBean.isPurchased()) {
                holder.mbButton2.setText(mContext.getResources().getString(R.string.attempt));
                holder.mbButton1.setVisibility(View.GONE);
            }
            // Only unjoined rows of type "Locked" get the join prompt; joined rows are handled by
            // the next block.
            if (testsBean.getPublish_settings().getType().equalsIgnoreCase("Locked") && !testsBean.isJoin()) {
                holder.mbButton2.setText("Join the batch to unlock");
                holder.mbButton1.setVisibility(View.GONE);
            }
            // For joined rows this recomputes both buttons from the attempt counts alone,
            // replacing any paid or purchase state set above. With limit 0 and attempted 0 it
            // reaches the last branch: the first button is hidden and the second reads attempt.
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


            // The final trimmed labels are saved as tags so the listener can choose the action
            // from them, such as the purchase text versus view-results. The first button's label
            // is saved even when that button is hidden.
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
     * This is a non-static inner class, so each holder keeps a reference to its adapter. It looks
     * the views up once per inflated row, so binding does not repeat findViewById.
     */
    public class LastYearPeprarTestAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView txtTestName;
        private TextView txtType;
        private TextView txtTestTime;
        private TextView txtTestAttempt;
        private MaterialButton mbButton1;
        private MaterialButton mbButton2;

        public LastYearPeprarTestAdapterViewHolders(View itemView) {
            super(itemView);
            // The casts assume these ids exist in the row layout with these view types. A missing
            // id leaves its field null, and binding then throws inside its try.
            this.txtTestName = (TextView) itemView.findViewById(R.id.txtTestName);
            this.txtType = (TextView) itemView.findViewById(R.id.txtType);
            this.txtTestTime = (TextView) itemView.findViewById(R.id.txtTestTime);
            this.txtTestAttempt = (TextView) itemView.findViewById(R.id.txtTestAttempt);
            this.mbButton1 = (MaterialButton) itemView.findViewById(R.id.mbButton1);
            this.mbButton2 = (MaterialButton) itemView.findViewById(R.id.mbButton2);

        }
    }
}
