/*
 * Lists course purchases in a RecyclerView, one row each, with course name, buyer picture, name
 * and phone, purchase time, amount and settlement state. onCreateViewHolder inflates a row, and
 * onBindViewHolder reads the purchase at each position. Fields that may be missing are reset
 * first, so a recycled holder shows no stale values. Buyer pictures load through the shared
 * ImageLoader with caching options built once in the constructor.
 */
package com.melderio.example.teacher.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.custom.CircleImageView;
import com.melderio.example.teacher.dao.StorePurchasesTeacherData;
import com.melderio.example.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class StorePurchasesTeacherAdapter extends RecyclerView.Adapter<StorePurchasesTeacherAdapter.MyViewHolder> {

    /**
     * Stored as passed; the row count and the entry at each position come from it.
     */
    private List<StorePurchasesTeacherData.PurchasesBean> purchases;
    private View.OnClickListener onClickListener;
    private Context context;
    private DisplayImageOptions options;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtCoursePrice, txtSttele, txtCourseName, txtNumber, txtDate;
        private LinearLayout llMain;
        private CircleImageView civProfileImage;

        public MyViewHolder(View view) {
            super(view);

            civProfileImage = view.findViewById(R.id.civProfileImage);
            txtName = view.findViewById(R.id.txtName);
            txtCourseName = view.findViewById(R.id.txtCourseName);
            llMain = view.findViewById(R.id.llMain);
            txtCoursePrice = view.findViewById(R.id.txtCoursePrice);
            txtNumber = view.findViewById(R.id.txtNumber);
            txtSttele = view.findViewById(R.id.txtSttele);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }


    public StorePurchasesTeacherAdapter(Context context, View.OnClickListener onClickListener,
                                        List<StorePurchasesTeacherData.PurchasesBean> purchases) {
        this.context = context;
        this.purchases = purchases;
        this.onClickListener = onClickListener;
        // Memory and disk caching with EXIF orientation, one options object for every profile
        // image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Any exception is printed and swallowed, leaving the row partly bound; a null type or an
        // unparsable date (shown empty) binds the whole row.
        try {
            StorePurchasesTeacherData.PurchasesBean purchase = purchases.get(position);
            // Type "coursemain", in any case, reads the name from the main course. Every other
            // type, a null one too, reads it from the course. A missing reference shows no name.
            holder.txtCourseName.setText("");
            if ("coursemain".equalsIgnoreCase(purchase.getType())) {
                if (purchase.getCoursemain_id() != null) {
                    holder.txtCourseName.setText(purchase.getCoursemain_id().getName());
                }
            } else {
                if (purchase.getCourse_id() != null) {
                    holder.txtCourseName.setText(purchase.getCourse_id().getName());
                }
            }
            // Without a student, the image, name and number are emptied, so a recycled holder
            // shows none of the previous buyer's values.
            if (purchase.getStudent_id() != null) {
                // The profile image is a relative path joined to the fixed server base address.
                ImageLoader.getInstance().displayImage("https://api2.courseportal.example/" +
                        purchase.getStudent_id().getProfileimage(), holder.civProfileImage, options);

                holder.txtName.setText(purchase.getStudent_id().getName());
                // The phone number is shown after a fixed "+91 " prefix.
                holder.txtNumber.setText("+91 " + purchase.getStudent_id().getPhone_number());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.civProfileImage, options);
                holder.txtName.setText("");
                holder.txtNumber.setText("");
            }


            // The creation timestamp is read with the pattern that has a literal T and Z and
            // rewritten as 12-hour time with an AM/PM marker, followed by day/month/year.
            holder.txtDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa dd/MM/yyyy", purchase.getCreated_at()));
            // "##.##" keeps at most two decimals and drops trailing zeros: 250.0 shows "₹ 250",
            // 1499.5 shows "₹ 1499.5" and 99.999 rounds to "₹ 100".
            holder.txtCoursePrice.setText("₹ " + new DecimalFormat("##.##").format(purchase.getAmount()));
            // Both branches set label and background together, so a recycled holder never pairs
            // one state's text with the other state's colour.
            if (purchase.isSettled()) {
                holder.txtSttele.setText("SETTLED");
                holder.txtSttele.setBackground(context.getResources().getDrawable(R.drawable.bg_primary_clr));
            } else {
                holder.txtSttele.setText("NOT SETTLED");
                holder.txtSttele.setBackground(context.getResources().getDrawable(R.drawable.bg_grey_dark_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return purchases.size();
    }
}
