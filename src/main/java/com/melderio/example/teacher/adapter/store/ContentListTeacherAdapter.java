/*
 * Binds a section's content entries, each either a test or a study material, into rows of a
 * RecyclerView list. onCreateViewHolder inflates one row, and the holder looks up its views and
 * rounds the thumbnail. onBindViewHolder then fills the holder from the entry at that position,
 * choosing labels, icon and thumbnail by the kind of entry. Images load through the shared
 * ImageLoader with caching options built once in the constructor. Every row's container carries
 * the same click listener with its own entry as tag, so the listener learns from the view alone
 * what was tapped.
 */
package com.melderio.example.teacher.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.utils.Util;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContentListTeacherAdapter extends RecyclerView.Adapter<ContentListTeacherAdapter.MyViewHolder> {

    /**
     * Stored as passed, not copied; binding and the item count read this list directly.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans;
    private View.OnClickListener onClickListener;
    private Context context;
    private DisplayImageOptions options;

    /**
     * As a non-static inner class the holder reads the adapter's context, so holders are built
     * only through an adapter instance, as onCreateViewHolder does.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtTime, txtType, txtQuestion;
        private LinearLayout llMain;
        private View view1;
        private ShapeableImageView image_view;
        private ImageView iv_indicator;

        public MyViewHolder(View view) {
            super(view);

            image_view = view.findViewById(R.id.image_view);
            txtTime = view.findViewById(R.id.txtTime);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            llMain = view.findViewById(R.id.llMain);
            txtType = view.findViewById(R.id.txtType);
            view1 = view.findViewById(R.id.view1);
            txtName = view.findViewById(R.id.txtName);
            iv_indicator = view.findViewById(R.id.iv_indicator);
            // round all corners of the thumbnail
            float radius = context.getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(image_view.getShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build());
        }
    }


    public ContentListTeacherAdapter(Context context, View.OnClickListener onClickListener,
                                     List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans) {
        this.context = context;
        this.contentBeans = contentBeans;
        this.onClickListener = onClickListener;
        // Caches each loaded image in memory and on disk and applies its EXIF orientation; one
        // options object serves every bind.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_list_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Any exception is printed and swallowed, so a failing entry leaves the row partly bound,
        // still showing values from the holder's earlier use.
        try {

            // Only the first row shows view1; the else branch hides it again on a recycled holder
            // that was once bound at position 0.
            if (position == 0) {
                holder.view1.setVisibility(View.VISIBLE);
            } else {
                holder.view1.setVisibility(View.GONE);
            }

            CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean = contentBeans.get(position);
            // Type "test" in any letter case reads the test reference; any other type reads the
            // material reference, and a null type throws into the catch.
            if (contentBean.getType().equalsIgnoreCase("test")) {
                holder.txtName.setText(contentBean.getTest_id().getName());
                // Test type 1 gets the mock label, 0 the quiz label, and any other value the third
                // label.
                if (contentBean.getTest_id().getType() == 1) {
                    holder.txtType.setText("MOCK TEST");
                } else if (contentBean.getTest_id().getType() == 0) {
                    holder.txtType.setText("Quiz TEST");
                } else {
                    holder.txtType.setText("TEST PEPAR");
                }
                holder.txtQuestion.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.VISIBLE);
                // Cancelling first stops a thumbnail load started by an earlier bind of this
                // recycled holder from landing over the gradient set next.
                ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                holder.image_view.setImageResource(android.R.color.transparent);
                holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                // A total time of 30 and a three-item questions list show "30 Minutes" and "3
                // Questions"; the count is the size of that list.
                holder.txtTime.setText(contentBean.getTest_id().getTotal_time() + " Minutes");
                holder.txtQuestion.setText(contentBean.getTest_id().getQuestions().size() + " Questions");
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_class_test));
            } else {
                holder.txtName.setText(contentBean.getMaterial_id().getName());
                // Material type 2 is video, 0 document and 1 photo; any other value matches no
                // branch and sets only the name.
                if (contentBean.getMaterial_id().getType() == 2) {
                    holder.txtType.setText("VIDEO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));
                    // A non-empty link of exactly 11 characters is taken as a bare video id and
                    // prefixed into a full short video link before Util.getThumbnailUrl; any other
                    // link, empty included, is passed to it unchanged.
                    if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink()) && contentBean.getMaterial_id().getLink().length() == 11) {
                        String url = "https://youtu.be/" + contentBean.getMaterial_id().getLink();
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(url), holder.image_view, options);
                    } else {
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(contentBean.getMaterial_id().getLink()), holder.image_view, options);
                    }
                } else if (contentBean.getMaterial_id().getType() == 0) {
                    holder.txtType.setText("DOCUMENT");
                    ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                    holder.image_view.setImageResource(android.R.color.transparent);
                    holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                    // Lower-casing makes the check case-blind, so "Notes.PDF" gets the PDF icon
                    // and "notes.docx" the generic file icon.
                    String extension = contentBean.getMaterial_id().getLink().toLowerCase();
                    if (extension.endsWith(".pdf")) {
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
                    }
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    holder.txtType.setText("PHOTO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));
                    // The stored link is a relative path appended to the fixed server base
                    // address.
                    ImageLoader.getInstance().displayImage("https://api2.courseportal.example/" +
                            contentBean.getMaterial_id().getLink(), holder.image_view, options);
                }
                // Time and question count belong only to tests, so every material hides both,
                // undoing a test's earlier bind of this holder.
                holder.txtQuestion.setVisibility(View.GONE);
                holder.txtTime.setVisibility(View.GONE);
            }


            // The shared listener reads this tag to know which entry was tapped.
            holder.llMain.setOnClickListener(onClickListener);
            holder.llMain.setTag(contentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return contentBeans.size();
    }
}
