/*
 * Lists fee groups in a RecyclerView, one row per group. Each row shows the group's name, its
 * student count, its number of installments and the installment amounts summed in rupees. Each
 * row's root layout carries its bean as a tag and uses one shared click listener from the
 * constructor, so the caller gets the tapped group from the view. A checkbox, visible to admin or
 * money users, writes selection onto each bean, and the caller reads the selected groups back from
 * the list it supplied.
 */
package com.melderio.example.teacher.adapter.fee;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.FeeGroupData;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeeGroupAdapter extends RecyclerView.Adapter<FeeGroupAdapter.FeeGroupAdapterViewHolders> {
    /**
     * The caller's list, kept by reference; its size decides both the item count and which row is
     * last.
     */
    private List<FeeGroupData.FeeGroupsBean> list;
    private Context mContext;
    /**
     * Caching options for the image loader, built once when the adapter is created.
     */
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    public FeeGroupAdapter(Context context, View.OnClickListener onClickListener, List<FeeGroupData.FeeGroupsBean> itemList) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = itemList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public FeeGroupAdapterViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row; the params then force full width
        // and wrap-content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_group_list_row, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        FeeGroupAdapterViewHolders mh = new FeeGroupAdapterViewHolders(layoutView);
        return mh;
    }

    @Override
    public void onBindViewHolder(FeeGroupAdapterViewHolders holder, final int position) {
        try {
            final FeeGroupData.FeeGroupsBean feeGroupsBean = list.get(position);

            // The shared listener casts this tag back to FeeGroupData.FeeGroupsBean to know which
            // group was tapped.
            holder.rlMain.setTag(feeGroupsBean);
            holder.rlMain.setOnClickListener(onClickListener);

            holder.txtName.setText(feeGroupsBean.getName());

            // The checkbox is shown when either flag is true; otherwise it is removed from layout
            // with GONE.
            if (Config.getIsAdmin() || Config.getIsMoney())
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            else
                holder.mbCheckBox.setVisibility(View.GONE);

            // A null students list and an empty one both show the no-students text; three students
            // give "3 Students".
            if (feeGroupsBean.getStudents() != null && feeGroupsBean.getStudents().size() > 0) {
                holder.txtCount.setText(feeGroupsBean.getStudents().size() + " Students");
            } else {
                holder.txtCount.setText("No students in the group");
            }
            // Installment amounts are summed as a float. For amounts 1500 and 2500 the text is
            // "₹4000.0", because float concatenation always prints a decimal part. Totals of ten
            // million or more print in E notation, and a null installments list throws and ends
            // the bind in the catch.
            float amt = 0;
            for (FeeGroupData.FeeGroupsBean.InstallmentsBean installment : feeGroupsBean.getInstallments()) {
                amt += installment.getAmount();
            }
            holder.txtAmount.setText("₹" + amt);
            // The count is the raw list size with a fixed plural, so one installment reads "1
            // Installments".
            holder.txtInstallment.setText(feeGroupsBean.getInstallments().size() + " Installments");

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The last row gets a 65 dp bottom margin scaled by screen density; at density 2.0 it
            // is 130 px.
            if (position == list.size() - 1) {
                float pixel = 65f;
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, border);
            } else {
                // Zero margins clear the larger bottom margin a recycled holder may carry from
                // having been the last row.
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.rlMain.setLayoutParams(layoutParams);

            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    feeGroupsBean.setSelect(b);
                }
            });
            // This fires the listener set just above, which stores the same value on the bean, so
            // only the box's look changes.
            holder.mbCheckBox.setChecked(feeGroupsBean.isSelect());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Caches the row's views once at inflation so each bind only sets values.
     */
    public class FeeGroupAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView txtName, txtCount, txtInstallment, txtAmount;
        private MaterialCheckBox mbCheckBox;
        private RelativeLayout rlMain;

        public FeeGroupAdapterViewHolders(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtInstallment = (TextView) itemView.findViewById(R.id.txtInstallment);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
