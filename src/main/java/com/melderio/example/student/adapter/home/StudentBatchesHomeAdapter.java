/*
 * Binds a list of class batches into selectable RecyclerView rows. Each row shows the batch's
 * name, its teachers in parentheses, a payment-type label and a picture loaded through Universal
 * Image Loader with rounded corners. The caller supplies the list and one click listener, and
 * onBindViewHolder stores the row's position and batch as view tags so that shared listener can
 * tell which row was tapped. The adapter keeps the caller's list itself rather than a copy, so
 * rows only reflect a change to it after a RecyclerView notify call.
 */
package com.melderio.example.student.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.ClassStudentsData;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudentBatchesHomeAdapter extends RecyclerView.Adapter<StudentBatchesHomeAdapter.StudentBatchesHomeAdapterViewHolders> {
    private Context mContext;
    private View.OnClickListener onClickListener;
    /**
     * The caller's list, read by getItemCount and by every bind; only the constructor assigns it.
     */
    private List<ClassStudentsData.BatchesBean> list;
    /**
     * One option set shared by every row: images are cached in memory and on disk, and EXIF
     * orientation is applied when decoding.
     */
    private DisplayImageOptions options;


    public StudentBatchesHomeAdapter(Context con, View.OnClickListener onClickListener, List<ClassStudentsData.BatchesBean> batchList) {
        this.mContext = con;
        this.onClickListener = onClickListener;
        this.list = batchList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    @Override
    public StudentBatchesHomeAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_batch_home_list_row, parent, false);
        // Forces full width and content height on the row, replacing the layout params the
        // inflater derived from the layout's root.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(params);
        return new StudentBatchesHomeAdapterViewHolders(view);
    }


    @Override
    public void onBindViewHolder(StudentBatchesHomeAdapterViewHolders viewHolder, final int i) {
        // Any exception while binding is only printed, so a row that fails partway can keep text,
        // background or image from the batch it showed before being recycled.
        try {
            ClassStudentsData.BatchesBean batch = list.get(i);
            viewHolder.txtBatchName.setText(batch.getName());

            // Accumulates each teacher's name followed by a comma and space, and stays empty when
            // the teacher list is null or empty.
            String TeacherName = "";
            if (batch.getTeachers() != null) {
                for (ClassStudentsData.BatchesBean.TeachersBean teachersBean : batch.getTeachers()) {
                    TeacherName = TeacherName + teachersBean.getName() + ", ";
                }

            }

            // Trimming two characters is valid only because every appended name ends in ", "; e.g.
            // "Ann, Bo, " becomes "Ann, Bo". Because rows are recycled, a row with no teachers is
            // emptied.
            if (!TextUtils.isEmpty(TeacherName)) {
                // drop the trailing ", "
                TeacherName = TeacherName.substring(0, TeacherName.length() - 2);
                viewHolder.txtSubjectName.setText(" (" + TeacherName + ")");
            } else {
                viewHolder.txtSubjectName.setText("");
            }


            // Both branches set a background, so a recycled row never keeps the highlight of a
            // previously selected batch.
            if (batch.isSelected())
                viewHolder.llMain.setBackground(mContext.getResources().getDrawable(R.drawable.border_ll_select));
            else
                viewHolder.llMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            if (batch.getPayments() != null) {
                // A type matching none of these cases, a null one too, shows no type text.
                viewHolder.txtType.setText("");
                switch (String.valueOf(batch.getPayments().getType())) {
                    case "priv":
                        viewHolder.txtType.setText("Private");
                        break;
                    // Both "ot" and "sub" show the same paid label.
                    case "ot":
                    case "sub":
                        viewHolder.txtType.setText(mContext.getResources().getString(R.string.paid));
                        break;
                    case "free":
                        viewHolder.txtType.setText(mContext.getResources().getString(R.string.Free));
                        break;
                }
            } else {
                // A batch with no payments object at all is shown as free.
                viewHolder.txtType.setText(mContext.getResources().getString(R.string.Free));

            }


            ImageLoader.getInstance().displayImage("https://api2.portal.example/" + batch.getPicture(), viewHolder.imvBatch, options);
            // The corner radius comes from a dimension resource and is reapplied on every bind by
            // copying the view's current shape model with all corners rounded.
            float radius = mContext.getResources().getDimension(R.dimen._5sdp);
            viewHolder.imvBatch.setShapeAppearanceModel(
                    viewHolder.imvBatch.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, radius)
                            .build());


            // Two tags keyed by view ids: the bind-time position under txt_teacher_name and the
            // batch itself under txt_subject_parent, which the shared listener reads back from the
            // clicked view.
            viewHolder.llMain.setTag(R.id.txt_teacher_name, i);
            viewHolder.llMain.setTag(R.id.txt_subject_parent, batch);
            viewHolder.llMain.setOnClickListener(onClickListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StudentBatchesHomeAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView txtType;
        private TextView txtSubjectName;
        private TextView txtBatchName;
        private ShapeableImageView imvBatch;
        private LinearLayout llMain;


        public StudentBatchesHomeAdapterViewHolders(View itemView) {
            super(itemView);

            // Each cast assumes the row layout declares these ids with these view types; a
            // mismatch throws when the holder is created.
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtSubjectName = (TextView) itemView.findViewById(R.id.txtSubjectName);
            txtBatchName = (TextView) itemView.findViewById(R.id.txtBatchName);
            imvBatch = (ShapeableImageView) itemView.findViewById(R.id.imvBatch);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);

        }
    }
}
