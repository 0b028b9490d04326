/*
 * Binds the content entries of subsections into RecyclerView rows, each a test or a study
 * material, and puts a heading on rows whose entry is flagged as first. onCreateViewHolder
 * inflates a row, and the holder finds its views and rounds the thumbnail. onBindViewHolder sets
 * or hides the heading, then labels, icon and thumbnail according to the kind of entry. Thumbnails
 * load through the shared ImageLoader using options built once in the constructor. Each row's
 * llMainSub gets one shared click listener plus its entry as tag, which is how the listener learns
 * the tapped entry.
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

public class ContentSubListTeacherAdapter extends RecyclerView.Adapter<ContentSubListTeacherAdapter.MyViewHolder> {

    /**
     * Kept as the caller's list, not a copy; bind and item count read it directly.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> contentBeans;
    private View.OnClickListener onClickListener;
    private Context context;
    private DisplayImageOptions options;

    /**
     * Being an inner class, the holder reaches the adapter's context, so it is created only via
     * onCreateViewHolder on an adapter instance.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtTime, txtType, txtQuestion, txtSubName;
        private LinearLayout llMainSub;
        private ShapeableImageView image_view;
        private ImageView iv_indicator;

        public MyViewHolder(View view) {
            super(view);

            image_view = view.findViewById(R.id.image_view);
            txtTime = view.findViewById(R.id.txtTime);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            llMainSub = view.findViewById(R.id.llMainSub);
            txtType = view.findViewById(R.id.txtType);
            txtSubName = view.findViewById(R.id.txtSubName);
            txtName = view.findViewById(R.id.txtName);
            iv_indicator = view.findViewById(R.id.iv_indicator);
            // round all corners of the thumbnail
            float radius = context.getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(image_view.getShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build());
        }
    }


    public ContentSubListTeacherAdapter(Context context, View.OnClickListener onClickListener,
                                        List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> contentBeans) {
        this.context = context;
        this.contentBeans = contentBeans;
        this.onClickListener = onClickListener;
        // Memory and disk caching plus EXIF orientation, built once and reused for every thumbnail
        // load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_sub_list_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A thrown exception is printed and dropped; the row keeps whatever the holder showed
        // before the failing step.
        try {

            CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean = contentBeans.get(position);
            // The heading shows the entry's own name only on rows flagged first; other rows hide
            // it, which also clears it on recycled holders.
            if (contentBean.isFirst()) {
                holder.txtSubName.setVisibility(View.VISIBLE);
                holder.txtSubName.setText(contentBean.getName());
            } else {
                holder.txtSubName.setVisibility(View.GONE);
            }

            // "test" in any letter case selects the test branch; other types use the material, and
            // a null type throws into the catch.
            if (contentBean.getType().equalsIgnoreCase("test")) {
                holder.txtName.setText(contentBean.getTest_id().getName());
                // 1 labels a mock test, 0 a quiz, and anything else the third label.
                if (contentBean.getTest_id().getType() == 1) {
                    holder.txtType.setText("MOCK TEST");
                } else if (contentBean.getTest_id().getType() == 0) {
                    holder.txtType.setText("Quiz TEST");
                } else {
                    holder.txtType.setText("TEST PEPAR");
                }
                holder.txtQuestion.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.VISIBLE);
                // Cancel before clearing, so a pending thumbnail from this holder's previous entry
                // cannot overwrite the gradient.
                ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                holder.image_view.setImageResource(android.R.color.transparent);
                holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                // With a total time of 45 and a ten-item questions list the row reads "45 Minutes"
                // and "10 Questions".
                holder.txtTime.setText(contentBean.getTest_id().getTotal_time() + " Minutes");
                holder.txtQuestion.setText(contentBean.getTest_id().getQuestions().size() + " Questions");
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_class_test));
            } else {
                holder.txtName.setText(contentBean.getMaterial_id().getName());
                // Material types: 2 video, 0 document, 1 photo; other values set only the name.
                if (contentBean.getMaterial_id().getType() == 2) {
                    holder.txtType.setText("VIDEO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));
                    // Exactly 11 characters counts as a bare video id, which is first turned into
                    // a short video link; other links, empty or of another length, go to
                    // Util.getThumbnailUrl as they are.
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
                    // The lower-cased link decides the icon, so "Slides.Pdf" shows the PDF icon
                    // and "slides.ppt" the file icon.
                    String extension = contentBean.getMaterial_id().getLink().toLowerCase();
                    if (extension.endsWith(".pdf")) {
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
                    }
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    holder.txtType.setText("PHOTO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));
                    // The link is a relative path joined to the fixed server base address.
                    ImageLoader.getInstance().displayImage("https://api2.courseportal.example/" +
                            contentBean.getMaterial_id().getLink(), holder.image_view, options);
                }
                // Time and question count are for tests only, so they are hidden for every
                // material, including on holders last bound to a test.
                holder.txtQuestion.setVisibility(View.GONE);
                holder.txtTime.setVisibility(View.GONE);
            }


            // The listener gets the entry back from this tag.
            holder.llMainSub.setOnClickListener(onClickListener);
            holder.llMainSub.setTag(contentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return contentBeans.size();
    }
}
