/*
 * Fills course rows in a RecyclerView with name, description, picture, like count, publish state
 * and price. The constructor builds the image options once, onCreateViewHolder inflates a row, and
 * onBindViewHolder reads the course at each position into it. Paid courses show the base price
 * struck through, then the discounted price and the discount percentage; every other course shows
 * the free label. Each row container shares one click listener and carries its course as tag.
 */
package com.melderio.example.teacher.adapter.store;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreListTeacherAdapter extends RecyclerView.Adapter<StoreListTeacherAdapter.MyViewHolder> {

    private List<StoreTeacherData.CoursesBean> coursesBeans;
    private View.OnClickListener onClickListener;
    private Context context;
    private DisplayImageOptions options;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imvImage;
        private TextView txtName, txtDescription, txtTag, txtPublished, txtAmount, txtCount;
        private LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);

            imvImage = view.findViewById(R.id.imvImage);
            txtName = view.findViewById(R.id.txtName);
            txtDescription = view.findViewById(R.id.txtDescription);
            llMain = view.findViewById(R.id.llMain);
            txtTag = view.findViewById(R.id.txtTag);
            txtPublished = view.findViewById(R.id.txtPublished);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtCount = view.findViewById(R.id.txtCount);
        }
    }


    public StoreListTeacherAdapter(Context context, View.OnClickListener onClickListener,
                                   List<StoreTeacherData.CoursesBean> coursesBeans) {
        this.context = context;
        this.coursesBeans = coursesBeans;
        this.onClickListener = onClickListener;
        // Caches images in memory and on disk and honours EXIF orientation; shared by all rows.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public StoreListTeacherAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_list_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Exceptions are printed and swallowed, so a failure partway through leaves the rest of
        // the row as it was from the holder's earlier use.
        try {
            StoreTeacherData.CoursesBean coursesBean = coursesBeans.get(position);
            holder.txtName.setText(coursesBean.getName());
            holder.txtDescription.setText(coursesBean.getDescription());
            // The picture field is a relative path appended to the fixed server base address.
            ImageLoader.getInstance().displayImage("https://api2.courseportal.example/" + coursesBean.getPicture(), holder.imvImage, options);
            holder.llMain.setOnClickListener(onClickListener);
            holder.llMain.setTag(coursesBean);
            holder.txtCount.setText(""+coursesBean.getLikes());
            if (coursesBean.isPublished()) {
                holder.txtPublished.setText("Published");
            } else {
                holder.txtPublished.setText("Unpublished");
            }

            // A price is shown only when the type is non-empty and not "free" in any case, and a
            // cost exists with a base above zero; each other case shows the free label.
            if (!TextUtils.isEmpty(coursesBean.getType()) && !coursesBean.getType().equalsIgnoreCase("free")) {
                if (coursesBean.getCost() != null && coursesBean.getCost().getBase() > 0) {
                    // The discount is a percentage of the base: base 500 with discount 10 gives 50
                    // off and an amount of 450, printed as a float such as 450.0 after the symbol
                    // and the struck base, then "10% " and the OFF string.
                    float discount = (coursesBean.getCost().getDiscount() / 100F) * coursesBean.getCost().getBase();
                    float amount = (coursesBean.getCost().getBase() - discount);
                    String discountedPrice = context.getResources().getString(R.string.rupee_symbol) +
                            coursesBean.getCost().getBase() + "  " + context.getResources().getString(R.string.rupee_symbol) +
                            amount + "  " + coursesBean.getCost().getDiscount() + "% "
                            + context.getResources().getString(R.string.OFF);
                    SpannableString spannableString = new SpannableString(discountedPrice);
                    String strike = String.valueOf(coursesBean.getCost().getBase());
                    // The strike starts at index 1, just past a one-character currency symbol, and
                    // spans the length of the base's text, so only the original price is crossed
                    // out.
                    spannableString.setSpan(new StrikethroughSpan(), 1, strike.length() + 1, 0);
                    holder.txtAmount.setText(spannableString);
                } else {
                    holder.txtAmount.setText(context.getResources().getString(R.string.Free));
                }
            } else {
                holder.txtAmount.setText(context.getResources().getString(R.string.Free));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return coursesBeans.size();
    }
}
