/*
 * Binds a list of batch records into rows of the all_batch_list_row layout, one row per list
 * element. Each row shows the batch name and description, a start-date line, a payment-type label
 * and an action button. The date line says "starts from" or "started on" depending on whether the
 * start time lies after the current clock. The button is tagged with its batch and shares the
 * single click listener given to the constructor, so that listener reads the tag to learn which
 * batch was tapped.
 */
package com.melderio.example.student.adapter.batch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.ClassStudentsData;
import com.melderio.example.utils.Util;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class AllBatchAdapter extends RecyclerView.Adapter<AllBatchAdapter.AllBatchAdapterViewHolders> {

    private Context mContext;
    private View.OnClickListener onClickListener;
    private List<ClassStudentsData.BatchesBean> list;


    /**
     * The list is stored as given and is not copied; it must not be null, because getItemCount
     * calls size on it.
     */
    public AllBatchAdapter(Context mContext, View.OnClickListener onClickListener, List<ClassStudentsData.BatchesBean> list) {
        this.mContext = mContext;
        this.onClickListener = onClickListener;
        this.list = list;
    }


    public class AllBatchAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView txtClassName, txtDesc, txtDate, txtType;
        private MaterialButton mbView;

        public AllBatchAdapterViewHolders(View itemView) {
            super(itemView);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            mbView = itemView.findViewById(R.id.mbView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtType = itemView.findViewById(R.id.txtType);
        }
    }

    @NonNull
    @Override
    public AllBatchAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_batch_list_row, parent, false);
        AllBatchAdapterViewHolders rcv = new AllBatchAdapterViewHolders(layoutView);
        // These layout params replace the ones from inflation, so each row fills the list's width
        // and wraps its height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull AllBatchAdapterViewHolders holder, int position) {
        // Any exception while binding, such as from a null batch, is printed and swallowed. The
        // row then keeps whatever was set before the failing step, which may include values from a
        // recycled row.
        try {
            ClassStudentsData.BatchesBean batch = list.get(position);

            holder.txtClassName.setText(batch.getName());
            holder.txtDesc.setText(batch.getDescription());


            // With no start date the date view is emptied, so a recycled row shows no other date.
            if (!TextUtils.isEmpty(batch.getStart_date())) {
                long selectedTimestamp = Util.convertDateTimeToMilliSeconds(batch.getStart_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // A start timestamp later than now gives starts_from followed by the date as day
                // and short month. A start timestamp at or before now gives startded_on with the
                // same date format.
                if (selectedTimestamp > System.currentTimeMillis()) {
                    holder.txtDate.setText(mContext.getResources().getString(R.string.starts_from) + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM", batch.getStart_date()));
                } else {
                    holder.txtDate.setText(mContext.getResources().getString(R.string.startded_on) + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM", batch.getStart_date()));
                }
            } else {
                holder.txtDate.setText("");
            }


            // The tag is what lets the shared listener tell rows apart; it is reset on every bind
            // so a recycled button never points at an old batch.
            holder.mbView.setTag(batch);
            holder.mbView.setOnClickListener(onClickListener);

            // Any other payment type, a null one or no payments object shows no type text.
            holder.txtType.setText("");
            // String.valueOf turns a null type into "null", which matches no case, so the label
            // stays blank.
            switch (batch.getPayments() == null ? "" : String.valueOf(batch.getPayments().getType())) {
                case "priv":
                    holder.txtType.setText("Private");
                    break;
                case "sub":
                case "ot":
                    holder.txtType.setText(mContext.getResources().getString(R.string.paid));
                    break;
                case "free":
                    holder.txtType.setText(mContext.getResources().getString(R.string.free));
                    break;

            }

            // Enrolled wins over requested when both flags are true; only a batch with neither
            // flag shows join.
            if (batch.isEnrolled()) {
                holder.mbView.setText(mContext.getResources().getString(R.string.enrolled));
            } else if (batch.isRequested()) {
                holder.mbView.setText(mContext.getResources().getString(R.string.requested));
            } else {
                holder.mbView.setText(mContext.getResources().getString(R.string.join));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the stored list, so changes to that list need a matching
        // notify call on the adapter.
        return this.list.size();
    }

}
