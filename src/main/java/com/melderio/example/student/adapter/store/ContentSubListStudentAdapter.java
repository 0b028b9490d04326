/*
 * Lists course subsection content items as RecyclerView rows, with the same test and material
 * branches as the section list. Tests get name, kind, duration and question count on a gradient,
 * videos a thumbnail, documents an icon on the gradient, and photos an image from the portal base
 * address. An item whose isFirst flag is set also shows its own name in a header line above its
 * row, so a flat list can carry visible group starts. Each row's container carries its item as a
 * tag for the one click listener the caller passes, and the holder rounds the image corners once
 * when created.
 */
package com.melderio.example.student.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.utils.Util;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContentSubListStudentAdapter extends RecyclerView.Adapter<ContentSubListStudentAdapter.MyViewHolder> {
    private Context context;
    /**
     * A flat list of subsection items, kept by reference from the caller.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> contentBeans;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions options;

    public ContentSubListStudentAdapter(Context context,
                                        View.OnClickListener onClickListener,
                                        List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> contentBeans) {
        this.context = context;
        this.contentBeans = contentBeans;
        this.onClickListener = onClickListener;
        this.options = new DisplayImageOptions.Builder()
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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean = contentBeans.get(position);
            // The header shows only on items with isFirst set; the else branch hides it, which
            // also clears it on recycled rows.
            if (contentBean.isFirst()) {
                holder.txtSubName.setVisibility(View.VISIBLE);
                holder.txtSubName.setText(contentBean.getName());
            } else
                holder.txtSubName.setVisibility(View.GONE);

            // A case-insensitive match on "test" picks the test branch; a null type throws and the
            // catch prints it, leaving the row as last bound.
            if (contentBean.getType().equalsIgnoreCase("test")) {
                holder.txtName.setText(contentBean.getTest_id().getName());

                // Kinds 1 and 0 have their own labels; every other number takes the third label.
                if (contentBean.getTest_id().getType() == 1)
                    holder.txtType.setText("MOCK TEST");
                else if (contentBean.getTest_id().getType() == 0)
                    holder.txtType.setText("Quiz TEST");
                else
                    holder.txtType.setText("TEST PEPAR");

                holder.txtQuestion.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.VISIBLE);
                // Cancels any pending load into this view and clears its image before the gradient
                // is set, so a thumbnail still loading for an earlier item does not land on this
                // test row.
                ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                holder.image_view.setImageResource(android.R.color.transparent);
                holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                holder.txtTime.setText(contentBean.getTest_id().getTotal_time() + " Minutes");
                // The question count is the length of the test's question list; a null list throws
                // and the catch leaves the row partly bound.
                holder.txtQuestion.setText(contentBean.getTest_id().getQuestions().size() + " Questions");
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_class_test));
            } else {
                holder.txtName.setText(contentBean.getMaterial_id().getName());
                // Type 2 is video, 0 is document and 1 is photo; other numbers leave the type
                // text, indicator and image from the row's previous binding.
                if (contentBean.getMaterial_id().getType() == 2) {
                    holder.txtType.setText("VIDEO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));
                    // an 11-character link is treated as a bare YouTube video id
                    if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink()) &&
                            contentBean.getMaterial_id().getLink().length() == 11) {
                        // The bare id gets the short YouTube link prefix, and Util.getThumbnailUrl
                        // maps that link to the image that is loaded.
                        String videoLink = "https://youtu.be/" + contentBean.getMaterial_id().getLink();
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(videoLink), holder.image_view, options);
                    } else {
                        // Longer, shorter, empty or null links reach Util.getThumbnailUrl as they
                        // are.
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(contentBean.getMaterial_id().getLink()), holder.image_view, options);
                    }

                } else if (contentBean.getMaterial_id().getType() == 0) {
                    holder.txtType.setText("DOCUMENT");
                    // Documents show no loaded image, so any pending load is cancelled before the
                    // gradient background is set.
                    ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                    holder.image_view.setImageResource(android.R.color.transparent);
                    holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                    // Lowercasing first means "Notes.PDF" also gets the PDF icon; a null link
                    // throws here.
                    if (contentBean.getMaterial_id().getLink().toLowerCase().endsWith(".pdf"))
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                    else
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    holder.txtType.setText("PHOTO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));
                    // Photo links are relative to the portal base address and are loaded as they
                    // are, without the thumbnail helper.
                    ImageLoader.getInstance().displayImage("https://api2.portal.example/"+ contentBean.getMaterial_id().getLink(), holder.image_view, options);
                }

                // Hides the test-only fields for every material type, undoing a test row's
                // settings on recycled views.
                holder.txtQuestion.setVisibility(View.GONE);
                holder.txtTime.setVisibility(View.GONE);

            }
            // The item itself is the tag on the container, read back by the shared listener.
            holder.llMainSub.setOnClickListener(onClickListener);
            holder.llMainSub.setTag(contentBean);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return contentBeans.size();
    }

    /**
     * A non-static inner class, so the constructor can reach the adapter's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView image_view;
        private TextView txtTime;
        private TextView txtQuestion;
        private LinearLayout llMainSub;
        private TextView txtType;
        private TextView txtSubName;
        private TextView txtName;
        private ImageView iv_indicator;

        public MyViewHolder(View view) {
            super(view);
            image_view = (ShapeableImageView) view.findViewById(R.id.image_view);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            llMainSub = (LinearLayout) view.findViewById(R.id.llMainSub);
            txtType = (TextView) view.findViewById(R.id.txtType);
            txtSubName = (TextView) view.findViewById(R.id.txtSubName);
            txtName = (TextView) view.findViewById(R.id.txtName);
            iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
            // The radius is the same for every item, so it is applied once per holder rather than
            // per bind.
            float radius = context.getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(
                    image_view.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, radius)
                            .build());

        }
    }
}
