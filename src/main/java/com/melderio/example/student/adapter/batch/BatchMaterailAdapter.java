/*
 * Binds material records into batch_material_list_row rows, one per list element. Each row shows
 * the name, subject and chapter, each prefixed by a string resource. Each row also shows the
 * creation date, reformatted from a timestamp with a literal Z to day and full month name.
 */
package com.melderio.example.student.adapter.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.BatchMaterialData;
import com.melderio.example.utils.Util;

import java.util.List;

public class BatchMaterailAdapter extends RecyclerView.Adapter<BatchMaterailAdapter.BatchMaterailAdapterViewHolders> {

    private Context mContext;
    private View.OnClickListener onClickListener;
    private List<BatchMaterialData.MaterialsBean> materialList;


    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it.
     */
    public BatchMaterailAdapter(Context mContext, View.OnClickListener onClickListener, List<BatchMaterialData.MaterialsBean> materialList) {
        this.mContext = mContext;
        this.onClickListener = onClickListener;
        this.materialList = materialList;
    }


    public class BatchMaterailAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView txtName, txtSubject, txtChapter, txtDate;

        public BatchMaterailAdapterViewHolders(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtChapter = itemView.findViewById(R.id.txtChapter);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    @NonNull
    @Override
    public BatchMaterailAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_material_list_row, parent, false);
        BatchMaterailAdapterViewHolders rcv = new BatchMaterailAdapterViewHolders(layoutView);
        // These params make each row fill the width and wrap its content height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull BatchMaterailAdapterViewHolders holder, int position) {
        try {
            BatchMaterialData.MaterialsBean material = materialList.get(position);

            // Java string concatenation writes a null name, subject or chapter as the text "null"
            // after the prefix.
            holder.txtName.setText(mContext.getResources().getString(R.string.name) + material.getName());
            holder.txtSubject.setText(mContext.getResources().getString(R.string.subject) + material.getSub_name());
            holder.txtChapter.setText(mContext.getResources().getString(R.string.category) + material.getChap_name());

            // The "dd MMMM" pattern yields a day and a full month name, such as 05 March.
            holder.txtDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", material.getCreated_at()));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on each call.
        return this.materialList.size();
    }

}
