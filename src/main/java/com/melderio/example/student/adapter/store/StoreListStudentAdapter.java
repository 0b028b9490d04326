/*
 * Renders store courses as RecyclerView rows with name, description, picture, like count, a free
 * badge and a price line. The price line is built from the course type and cost. A paid course
 * with a positive base price shows the base struck through, the discounted amount and the discount
 * percent, and anything else shows the free label. A purchased course replaces all of that with
 * the purchased label. Each row's container carries its course as a tag for the caller's single
 * click listener, and images load through Universal Image Loader with memory and disk caching.
 */
package com.melderio.example.student.adapter.store;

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

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreListStudentAdapter extends RecyclerView.Adapter<StoreListStudentAdapter.MyViewHolder> {
    private Context context;
    private List<StoreStudentV2Data.CoursesBean> coursesBeans;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions options;

    public StoreListStudentAdapter(Context context,
                                   View.OnClickListener onClickListener,
                                   List<StoreStudentV2Data.CoursesBean> coursesBeans) {
        this.context = context;
        this.coursesBeans = coursesBeans;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_list_row_student, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            StoreStudentV2Data.CoursesBean coursesBean = coursesBeans.get(position);
            holder.txtName.setText(coursesBean.getName());
            holder.txtDescription.setText(coursesBean.getDescription());
            // Picture paths are relative to the portal base address.
            ImageLoader.getInstance().displayImage("https://api2.portal.example/" + coursesBean.getPicture(), holder.imvImage, options);
            holder.llMain.setOnClickListener(onClickListener);
            holder.llMain.setTag(coursesBean);
            boolean isFree = false;
            // A course counts as free if any one section is free; without sections it is not.
            if (coursesBean.getSections() != null)
                for (StoreStudentV2Data.CoursesBean.SectionsBean sectionsBean : coursesBean.getSections()) {
                    if (sectionsBean.isFree()) {
                        isFree = true;
                        break;
                    }
                }

            // Both branches set visibility, so recycled rows drop a stale free badge.
            if (isFree)
                holder.txtIsFree.setVisibility(View.VISIBLE);
            else
                holder.txtIsFree.setVisibility(View.GONE);
            // The trend label is made visible for every course.
            holder.txtIsTrend.setVisibility(View.VISIBLE);

            // Prefixing an empty string turns the count into text; an int passed alone to setText
            // would be taken as a string resource id.
            holder.txtCount.setText("" + coursesBean.getLikes());

            // A null, empty or "free" type, in any case, skips pricing and shows the free label.
            if (!TextUtils.isEmpty(coursesBean.getType()) && !coursesBean.getType().equalsIgnoreCase("free")) {
                if (coursesBean.getCost() != null && coursesBean.getCost().getBase() > 0) {
                    // The discount is a percent of base: base 500 with discount 20 gives 100 off
                    // and an amount of 400.0, printed with a decimal because amount is a float.
                    float discount = (coursesBean.getCost().getDiscount() / 100f) * coursesBean.getCost().getBase();
                    float amount = coursesBean.getCost().getBase() - discount;
                    String amounts = context.getResources().getString(R.string.rupee_symbol) + coursesBean.getCost().getBase() + "  " +
                            context.getResources().getString(R.string.rupee_symbol) + amount + "  " + coursesBean.getCost().getDiscount() + "% " +
                            context.getResources().getString(R.string.OFF);
                    SpannableString spannable = new SpannableString(amounts);
                    // The struck span runs from index 1 to the base price's length plus 1, e.g.
                    // base "500" covers indexes 1 to 4, which matches the price only when the
                    // currency symbol is one character.
                    String prices = String.valueOf(coursesBean.getCost().getBase());
                    // strike through the base price that follows the currency symbol
                    spannable.setSpan(new StrikethroughSpan(), 1, prices.length() + 1, 0);

                    holder.txtAmount.setText(spannable);
                } else {
                    // A paid course with no cost, or a base of zero or less, still shows as free.
                    holder.txtAmount.setText(context.getResources().getString(R.string.Free));
                }

            } else {
                holder.txtAmount.setText(context.getResources().getString(R.string.Free));
            }

            // Checked last, so the purchased label overwrites whatever price text was set above.
            if (coursesBean.isPurchased()) {
                holder.txtAmount.setText(context.getResources().getString(R.string.purchased));
            }

        } catch (Exception ex) {
            // Exceptions are only printed; a row that fails partway keeps earlier values from its
            // previous binding.
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return coursesBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imvImage;
        private TextView txtName;
        private TextView txtDescription;
        private LinearLayout llMain;
        private TextView txtIsFree;
        private TextView txtIsTrend;
        private TextView txtAmount;
        private TextView txtCount;


        public MyViewHolder(View view) {
            super(view);
            imvImage = (ImageView) view.findViewById(R.id.imvImage);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            txtIsFree = (TextView) view.findViewById(R.id.txtIsFree);
            txtIsTrend = (TextView) view.findViewById(R.id.txtIsTrend);
            txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            txtCount = (TextView) view.findViewById(R.id.txtCount);


        }
    }
}
