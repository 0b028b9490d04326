/*
 * Shows the content items of one course section as RecyclerView rows, branching on each item's
 * type. Tests show name, test kind, duration and question count over a gradient background.
 * Materials show a video thumbnail, a document icon on the gradient, or a photo loaded from the
 * portal base address. Images load through Universal Image Loader with one shared caching option
 * set, and the holder rounds the image corners once when it is created. Only the first row shows
 * an extra view, and each row's container carries its content item as a tag for the single click
 * listener passed in.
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

public class ContentListStudentAdapter extends RecyclerView.Adapter<ContentListStudentAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference; only the constructor assigns it.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions options;

    public ContentListStudentAdapter(Context context,
                                     View.OnClickListener onClickListener,
                                     List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans) {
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
                .inflate(R.layout.content_list_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            // Only position 0 shows view1; the else branch hides it again on recycled rows that
            // were once at the top.
            if (position == 0)
                holder.view1.setVisibility(View.VISIBLE);
            else
                holder.view1.setVisibility(View.GONE);
            CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean = contentBeans.get(position);
            // A case-insensitive match on "test" picks the test branch; a null type throws here
            // and the catch below prints it, leaving the row as last bound.
            if (contentBean.getType().equalsIgnoreCase("test")) {
                holder.txtName.setText(contentBean.getTest_id().getName());

                // Test kinds 1 and 0 get their own labels; any other number falls to the third
                // label.
                if (contentBean.getTest_id().getType() == 1)
                    holder.txtType.setText("MOCK TEST");
                else if (contentBean.getTest_id().getType() == 0)
                    holder.txtType.setText("Quiz TEST");
                else
                    holder.txtType.setText("TEST PEPAR");

                // Duration and question count are shown only for tests; the material branch hides
                // them again so recycled rows stay consistent.
                holder.txtQuestion.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.VISIBLE);
                // Clears any image left from a recycled row, or still loading for it, before the
                // gradient background is set.
                ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                holder.image_view.setImageResource(android.R.color.transparent);
                holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                holder.txtTime.setText(contentBean.getTest_id().getTotal_time() + " Minutes");
                // The question count is the size of the test's question list, e.g. a list of 25
                // entries shows "25 Questions".
                holder.txtQuestion.setText(contentBean.getTest_id().getQuestions().size() + " Questions");
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_class_test));
            } else {

                holder.txtName.setText(contentBean.getMaterial_id().getName());
                // Material type 2 is video, 0 is document and 1 is photo; any other number leaves
                // the type text, indicator and image as they were from the row's previous binding.
                if (contentBean.getMaterial_id().getType() == 2) {
                    holder.txtType.setText("VIDEO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));
                    // an 11-character link is treated as a bare YouTube video id
                    if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink()) &&
                            contentBean.getMaterial_id().getLink().length() == 11) {
                        // The 11-character id gets the short YouTube link prefix, and the result
                        // of Util.getThumbnailUrl on that link is what gets loaded.
                        String videoLink = "https://youtu.be/" + contentBean.getMaterial_id().getLink();
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(videoLink), holder.image_view, options);

                    } else {
                        // Any other link, including an empty or null one, goes to
                        // Util.getThumbnailUrl unchanged.
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(contentBean.getMaterial_id().getLink()), holder.image_view, options);
                    }

                } else if (contentBean.getMaterial_id().getType() == 0) {
                    holder.txtType.setText("DOCUMENT");
                    ImageLoader.getInstance().cancelDisplayTask(holder.image_view);
                    holder.image_view.setImageResource(android.R.color.transparent);
                    holder.image_view.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                    // The extension check lowercases first, so ".PDF" also gets the PDF icon; any
                    // other extension gets the generic file icon.
                    if (contentBean.getMaterial_id().getLink().toLowerCase().endsWith(".pdf"))
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                    else
                        holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    holder.txtType.setText("PHOTO");
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));
                    // Photo links are paths relative to the portal base address and are loaded
                    // directly, not through the thumbnail helper.
                    ImageLoader.getInstance().displayImage("https://api2.portal.example/"+contentBean.getMaterial_id().getLink(), holder.image_view, options);
                }

                holder.txtQuestion.setVisibility(View.GONE);
                holder.txtTime.setVisibility(View.GONE);
            }
            // The content item is the tag, so the shared listener gets the whole item from the
            // clicked view rather than a position.
            holder.llMain.setOnClickListener(onClickListener);
            holder.llMain.setTag(contentBean);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return contentBeans.size();
    }

    /**
     * Non-static so its constructor can read the adapter's context for the corner radius.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView image_view;
        private TextView txtTime;
        private TextView txtQuestion;
        private LinearLayout llMain;
        private TextView txtType;
        private View view1;
        private TextView txtName;
        private ImageView iv_indicator;

        public MyViewHolder(View view) {
            super(view);
            image_view = (ShapeableImageView) view.findViewById(R.id.image_view);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            txtType = (TextView) view.findViewById(R.id.txtType);
            view1 = view.findViewById(R.id.view1);
            txtName = (TextView) view.findViewById(R.id.txtName);
            iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
            // Corners are rounded once per holder rather than on every bind, because the radius is
            // the same for every item.
            float radius = context.getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(
                    image_view.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, radius)
                            .build());
        }
    }
}
