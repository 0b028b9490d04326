/*
 * Shows study materials in three row layouts chosen by each material's numeric type: 0 for a
 * downloadable file, 1 for an image and 2 for a video with a thumbnail. getItemViewType reports
 * the type, with null treated as 0, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then fills only the views of that layout and tags the clickable view, so one
 * shared listener can tell which material was tapped. Images and thumbnails load through Universal
 * Image Loader with one cached options object. Every row also gets the teacher name and the upload
 * time, and has its more icon hidden.
 */
package com.melderio.example.student.adapter.batch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.dao.MaterialResponseData;
import com.melderio.example.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StudyMaterialDetailsStudentAdapter extends RecyclerView.Adapter<StudyMaterialDetailsStudentAdapter.MyViewHolder> {

    private ArrayList<MaterialResponseData.Material> materialdetailsresponse;
    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * This is a field, not a local, and is overwritten by each file-type bind. It therefore holds
     * the link of the most recently bound file row.
     */
    private String url;
    /**
     * Built once in the constructor and reused for every image and thumbnail load.
     */
    private DisplayImageOptions options;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * One holder class serves all three layouts. findViewById returns null for ids a layout
         * lacks, so a bind may only touch the views of its own type.
         */
        public TextView file_name, upload_time2, downloadFile, txt_teacher_name1;
        public ImageView imvImage, imvVideo, imvMore;
        public LinearLayout llMore;
        private RelativeLayout llVideo;

        public MyViewHolder(View view) {
            super(view);
            file_name = view.findViewById(R.id.file_name);
            upload_time2 = view.findViewById(R.id.upload_time2);
            downloadFile = view.findViewById(R.id.download_the_file);
            txt_teacher_name1 = view.findViewById(R.id.txt_teacher_name1);
            imvImage = view.findViewById(R.id.imvImage);
            imvVideo = view.findViewById(R.id.imvVideo);
            imvMore = view.findViewById(R.id.imvMore);
            llMore = view.findViewById(R.id.llMore);
            llVideo = view.findViewById(R.id.llVideo);

        }
    }

    public StudyMaterialDetailsStudentAdapter(Context context, ArrayList<MaterialResponseData.Material> materialdetailsresponse, View.OnClickListener onClickListener) {
        this.materialdetailsresponse = materialdetailsresponse;
        this.context = context;
        this.onClickListener = onClickListener;

        // Images are cached in memory and on disk. EXIF data is honoured, so photos display in
        // their recorded orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 0, 1 and 2 from getItemViewType each pick their own layout.
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.item_studymaterial_download, parent, false);
        } else if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_studymaterial_download_image, parent, false);
        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.item_studymaterial_download_video, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {

        // A null type falls back to 0, so such a material gets the file layout. In
        // onBindViewHolder, a null type matches none of the branches and only gets the common
        // fields.
        int type = 0;

        if (materialdetailsresponse.get(position).getType() != null) {
            type = materialdetailsresponse.get(position).getType();
        }

        return type;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MaterialResponseData.Material mMaterialdetails = materialdetailsresponse.get(position);

        if (mMaterialdetails.getType() != null && mMaterialdetails.getType() == 0) {

            // The material link is treated as a path relative to the fixed host.
            url = "https://api2.coursehost.example/" + mMaterialdetails.getLink();

            holder.file_name.setText(mMaterialdetails.getName());

            // A PDF link shows "View" on Lollipop (API 21) and later, and "Download" on older
            // releases. Any other extension always shows "Download".
            if (url.toLowerCase().endsWith(".pdf")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.downloadFile.setText("View");
                } else {
                    holder.downloadFile.setText("Download");
                }
            } else {
                holder.downloadFile.setText("Download");
            }

            // Two tags are stored under resource-id keys, the material and the holder, so the
            // listener can reach both from the clicked view.
            holder.downloadFile.setTag(R.id.txtAmount, mMaterialdetails);
            holder.downloadFile.setTag(R.id.txtDate, holder);
            holder.downloadFile.setOnClickListener(onClickListener);

        } else if (mMaterialdetails.getType() != null && mMaterialdetails.getType() == 1) {

            ImageLoader.getInstance().displayImage("https://api2.coursehost.example/" + mMaterialdetails.getLink(), holder.imvImage, options);

            // Unlike the file row, the image row carries only the material as its tag.
            holder.imvImage.setOnClickListener(onClickListener);
            holder.imvImage.setTag(mMaterialdetails);

        } else if (mMaterialdetails.getType() != null && mMaterialdetails.getType() == 2) {

            holder.llVideo.setOnClickListener(onClickListener);
            holder.llVideo.setTag(mMaterialdetails);

            holder.file_name.setText(mMaterialdetails.getName());

            // The thumbnail helper is first tried on the raw link. If it returns empty, a fixed
            // default image is shown instead.
            if (!TextUtils.isEmpty(Util.getThumbnailUrl(mMaterialdetails.getLink()))) {

                // An 11-character link is treated as a bare YouTube video id
                if (!TextUtils.isEmpty(mMaterialdetails.getLink()) && mMaterialdetails.getLink().length() == 11) {
                    // The bare id is wrapped in a short YouTube link before its thumbnail is
                    // requested.
                    String videoUrl = "https://youtu.be/" + mMaterialdetails.getLink();
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(videoUrl), holder.imvVideo, options);
                } else {
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(mMaterialdetails.getLink()), holder.imvVideo, options);
                }
            } else {
                String image = "https://api2.coursehost.example/uploads/video-default.png";
                ImageLoader.getInstance().displayImage(image, holder.imvVideo, options);
            }

        }

        // No exception is caught here, unlike in the batch adapters, so getTeacherId must return a
        // non-null object for every material.
        holder.txt_teacher_name1.setText(mMaterialdetails.getTeacherId().getName());

        // The output pattern gives day, short month and a 12-hour time with an AM/PM marker, for
        // example 05 Mar 03:20 PM.
        String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", mMaterialdetails.getCreated_at());

        holder.upload_time2.setText(context.getResources().getString(R.string.uploaded_on) + date);

        // Hidden on every bind, whatever the type, so the more icon never appears in this list.
        holder.imvMore.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return materialdetailsresponse.size();
    }
}
