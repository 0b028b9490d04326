/*
 * Shows a timeline of assignment updates followed by one review button row. Positions 0 to
 * list.size() - 1 map to list entries and use the summary layout; the one extra position, equal to
 * list.size(), uses the button layout, which is why getItemCount adds one. Row 0 is drawn as the
 * publication step with the creation date passed in. Later rows show their own reformatted date
 * and either a submission line with the student name or a remarks label with the remarks text.
 * Each summary row holds its own attachment list, and one click listener serves both the
 * attachments and the review button.
 */
package com.melderio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.assignment.Update;
import com.melderio.example.utils.Util;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;

import java.util.List;
import java.util.Locale;

public class AssignmentSummaryAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entry 0 is drawn as the publication step whatever it contains, though its attachments are
     * still listed.
     */
    private List<Update> list;
    private View.OnClickListener onClickListener;
    private Context mContext;
    /**
     * Shown exactly as passed for row 0, unlike later rows whose dates go through getFormatedTime.
     */
    private String createDate;
    private String studentName;

    public AssignmentSummaryAdaptor(Context mContext,
            View.OnClickListener onClickListener, List<Update> list, String createDate,
            String studentName) {
        this.onClickListener = onClickListener;
        this.list = list;
        this.createDate = createDate;
        this.mContext = mContext;
        this.studentName = studentName;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of 3, positions 0 to 2 give type 0 and position 3 gives type 1.
        return position == list.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.assignment_summery_layout, parent,
                                                  false);
            return new MyViewHolder(itemView);
        } else{
            View itemView1 = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.assignment_review_button_layout,
                                                  parent, false);
            return new MyViewHolder1(itemView1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Exceptions during binding are caught and printed, so a failing entry leaves its row only
        // partly filled instead of stopping the list.
        try {
            switch (holder.getItemViewType()) {
                case 0:
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    Update update = list.get(i);
                    // Row 0 hides view21 and the description and uses the published string, so a
                    // recycled holder must have these restored for later rows.
                    if (i == 0) {
                        myViewHolder.txtSubmittedDateTime.setText(createDate);
                        myViewHolder.view21.setVisibility(View.GONE);
                        myViewHolder.txtSubmittedDateTimeInstruction.setText(
                                mContext.getResources()
                                        .getString(R.string.assignment_was_published));
                        myViewHolder.txtSubmittedAssinDescription.setVisibility(View.GONE);
                    } else {
                        // A holder that first showed row 0 can be recycled here, so view21 is made
                        // visible again.
                        if (myViewHolder.view21.getVisibility() == View.GONE) {
                            myViewHolder.view21.setVisibility(View.VISIBLE);
                        }
                        myViewHolder.txtSubmittedDateTime.setText(
                                getFormatedTime(update.getDate()));
                        // The type is compared ignoring case. "student" gives the submitted line
                        // with the student name; any other type gets the remarks label, plus the
                        // remarks text only when it is non-empty.
                        if (update.getType()
                                  .equalsIgnoreCase("student")) {
                            myViewHolder.txtSubmittedDateTimeInstruction.setText(
                                    String.format("%s %s",
                                            studentName, mContext.getString(
                                                    R.string.submitted_the_assignment)));
                            myViewHolder.txtSubmittedAssinDescription.setVisibility(View.GONE);
                        } else {
                            if (!update.getRemarks()
                                       .isEmpty()) {
                                myViewHolder.txtSubmittedAssinDescription.setText(
                                        update.getRemarks());
                                myViewHolder.txtSubmittedAssinDescription.setVisibility(
                                        View.VISIBLE);
                            } else {
                                myViewHolder.txtSubmittedAssinDescription.setVisibility(View.GONE);
                            }
                            myViewHolder.txtSubmittedDateTimeInstruction.setText(
                                    mContext.getResources()
                                            .getString(R.string.remarks));
                        }
                    }
                    // Each bind attaches a fresh FlexboxLayoutManager, which wraps attachment
                    // items onto new lines, and a fresh AssignmentAdaptorTeacher over this
                    // update's attachments, sharing the outer click listener.
                    final FlexboxLayoutManager flexboxLayoutManagerSubmitted =
                            new FlexboxLayoutManager(mContext);
                    myViewHolder.rvSubmittedDoc.setLayoutManager(flexboxLayoutManagerSubmitted);
                    AssignmentAdaptorTeacher submitedDoc = new AssignmentAdaptorTeacher(mContext,
                            update.getAttachments(),
                            onClickListener);
                    myViewHolder.rvSubmittedDoc.setAdapter(submitedDoc);
                    break;
                case 1:
                    final MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;
                    // The review button uses the same listener as the attachments, so that
                    // listener has to tell the two apart by the clicked view.
                    myViewHolder1.mbReview.setOnClickListener(onClickListener);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the trailing button, so an empty list still shows the review
        // button.
        return list.size() + 1;
    }


    /**
     * Returns "" for null input, the reformatted date with a day suffix on success, and the NA
     * string if reformatting or parsing throws.
     */
    private String getFormatedTime(String time) {
        try {
            if (time == null) {
                return "";
            }
            final String changeTimeFormat =
                    Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd MMMM hh:mm aa", time);
            // The first two characters of the reformatted text are read as the day: a result
            // starting "05" gives 5. The rest of the text from index 2 is then appended after the
            // number and the suffix from Util.getDayOfMonthSuffix, and Locale.ENGLISH keeps %d in
            // ASCII digits.
            int dayOfMonth = Integer.parseInt(changeTimeFormat.substring(0, 2));
            return String.format(Locale.ENGLISH, "%d%s%s", dayOfMonth,
                    Util.getDayOfMonthSuffix(dayOfMonth),
                    changeTimeFormat.substring(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, because null input has already returned an empty
        // string.
        return mContext.getResources()
                       .getString(R.string.NA);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvSubmittedDoc;
        private TextView txtSubmittedDateTime, txtSubmittedDateTimeInstruction,
                txtSubmittedAssinDescription;
        /**
         * Hidden only on row 0 and shown again on every other row.
         */
        private View view21;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            view21 = itemView.findViewById(R.id.view21);
            txtSubmittedDateTime = itemView.findViewById(R.id.txtSubmittedDateTime);
            txtSubmittedDateTimeInstruction =
                    itemView.findViewById(R.id.txtSubmittedDateTimeInstruction);
            txtSubmittedAssinDescription =
                    itemView.findViewById(R.id.txtSubmittedAssinDescription);
            rvSubmittedDoc = itemView.findViewById(R.id.rvSubmittedDoc);
        }
    }

    /**
     * Holder for the trailing review row, which has only the button.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        private MaterialButton mbReview;

        public MyViewHolder1(@NonNull View itemView) {
            super(itemView);
            mbReview = itemView.findViewById(R.id.mbReview);
        }
    }
}
