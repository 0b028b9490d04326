/*
 * Binds a student's purchased courses into RecyclerView rows, one row per entry of the list given
 * to the constructor. That list is kept by reference and sets the adapter's size. Each row carries
 * its course as the tag of its main layout, so the single click listener passed in learns which
 * course was tapped from that tag.
 */
package com.melderio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.StudentMyPurchaseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StorePurchasesStudentAdapter extends RecyclerView.Adapter<StorePurchasesStudentAdapter.MyViewHolder>{


    private Context context;
    private View.OnClickListener onClickListener;
    private List<StudentMyPurchaseData.CoursesBean> coursesBeans;
    private DisplayImageOptions options;

    public StorePurchasesStudentAdapter(Context context, View.OnClickListener onClickListener, List<StudentMyPurchaseData.CoursesBean> coursesBeans) {
        this.context = context;
        this.coursesBeans = coursesBeans;
        this.onClickListener = onClickListener;
        // Built once and reused for every row: images are cached in memory and on disk, and
        // rotated by their EXIF orientation tags.
        options =  new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public StorePurchasesStudentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached (false), since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_row_student, parent, false);
        return new StorePurchasesStudentAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtDescription, txtIsFree, txtIsTrend, txtAmount, txtCount;
        private LinearLayout llMain;
        private ImageView imvImage;


        public MyViewHolder(@NonNull View v) {
            super(v);
            imvImage = v.findViewById(R.id.imvImage);
            txtName = v.findViewById(R.id.txtName);
            txtDescription = v.findViewById(R.id.txtDescription);
            llMain = v.findViewById(R.id.llMain);
            txtIsFree = v.findViewById(R.id.txtIsFree);
            txtIsTrend = v.findViewById(R.id.txtIsTrend);
            txtAmount = v.findViewById(R.id.txtAmount);
            txtCount = v.findViewById(R.id.txtCount);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StorePurchasesStudentAdapter.MyViewHolder holder, int position) {
        try {
            StudentMyPurchaseData.CoursesBean coursesBean = coursesBeans.get(position);

                holder.txtName.setText(coursesBean.getName());
                holder.txtDescription.setText(coursesBean.getDescription());
                // The image URL is the API host joined with the course's picture path. ImageLoader
                // must already be initialised with a configuration before any row binds.
                ImageLoader.getInstance().displayImage("https://api2.courses.example/" + coursesBean.getPicture(),
                        holder.imvImage, options);


                // onClick receives only the clicked view, so the listener reads the course from
                // the tag set on the next line.
                holder.llMain.setOnClickListener(this.onClickListener);
                holder.llMain.setTag(coursesBean);

                // show the "free" badge when any section of the course is free
                boolean findMatch = false;
                // A course with no sections, or a null list, leaves findMatch false and hides the
                // badge.
                if (coursesBean.getSections() != null)
                    for (StudentMyPurchaseData.CoursesBean.SectionsBean section : coursesBean.getSections()) {
                        if (section.isFree()) {
                            findMatch = true;
                            break;
                        }
                    }

                // Both branches set visibility because holders are recycled. Without the GONE
                // branch, a row that once showed the badge would keep it for a course with no free
                // section.
                if (findMatch) {
                    holder.txtIsFree.setVisibility(View.VISIBLE);
                } else {
                    holder.txtIsFree.setVisibility(View.GONE);
                }

                holder.txtIsTrend.setVisibility(View.VISIBLE);

                // Appending "" turns the int count into a String. Passing the int to setText
                // directly would make Android look it up as a string resource id instead.
                holder.txtCount.setText(coursesBean.getLikes()+"");
                holder.txtAmount.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return coursesBeans.size();
    }
}
