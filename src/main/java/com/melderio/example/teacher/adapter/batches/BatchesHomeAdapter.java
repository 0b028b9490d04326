/*
 * Lists the teacher's batches in the home sheet, one row per BatchesBean. Each row shows the batch
 * name, the batch picture loaded through ImageLoader from a fixed base address plus the picture
 * path, and a select button. The button's label follows the bean's selected flag. The adapter
 * keeps the caller's list object itself. For labels to change, whatever handles the click must
 * update the selected flags in that list and notify the adapter, because the labels are read only
 * while binding.
 */
package com.melderio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melderio.example.R;
import com.melderio.example.teacher.dao.ClassListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The batch rows of the teacher home's sheet. Each row's select button carries its batch under
 * the tag R.id.txt_subject_parent and goes to the caller's listener; the selected batch's button
 * says so.
 */
public class BatchesHomeAdapter extends RecyclerView.Adapter<BatchesHomeAdapter.ViewHolder> {

    private final View.OnClickListener onClickListener;
    /**
     * The same list object the caller passed in, so flag changes made elsewhere show after a
     * rebind.
     */
    private final List<ClassListData.BatchesBean> list;
    /**
     * Shared by every row: pictures are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private final DisplayImageOptions options;

    public BatchesHomeAdapter(Context context, View.OnClickListener onClickListener, List<ClassListData.BatchesBean> list) {
        this.onClickListener = onClickListener;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBatchName;
        private final ImageView imvBatch;
        private final MaterialButton mbSelect;

        /**
         * Views are looked up once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtBatchName = itemView.findViewById(R.id.txtBatchName);
            imvBatch = itemView.findViewById(R.id.imvBatch);
            mbSelect = itemView.findViewById(R.id.mbSelect);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_batch_home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassListData.BatchesBean batch = list.get(position);
        holder.txtBatchName.setText(batch.getName());
        ImageLoader.getInstance().displayImage("https://api.school.example/" + batch.getPicture(), holder.imvBatch, options);
        // The label is set on every bind, either way, so a recycled row never keeps the previous
        // batch's "selected" label.
        holder.mbSelect.setText(batch.isSelected() ? R.string.selected : R.string.select);
        // This is a keyed tag, so the listener must read it with getTag(R.id.txt_subject_parent);
        // a plain getTag() on this button returns no batch.
        holder.mbSelect.setTag(R.id.txt_subject_parent, batch);
        // One listener serves every row and tells the batches apart only by the tag above.
        holder.mbSelect.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
