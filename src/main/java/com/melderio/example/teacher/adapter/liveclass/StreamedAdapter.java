/*
 * Lists streamed live classes, one row each, with the class name, the teacher's name and the
 * scheduled time. Each row's edit and view buttons share one click listener from the constructor
 * and carry the class bean as a tag, so the listener tells the buttons apart by the clicked view.
 * A checkbox, shown to admins or live-class creators, writes selection onto each bean, which the
 * caller reads back from the list it supplied.
 */
package com.melderio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.LiveClassData;
import com.melderio.example.utils.Util;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StreamedAdapter extends RecyclerView.Adapter<StreamedAdapter.StreamedAdapterViewHolders> {
    /**
     * The caller's list, kept by reference; its size gives the item count and decides which row is
     * last.
     */
    private List<LiveClassData.streamedBean> list;
    private Context mContext;
    /**
     * Image loader options with memory and disk caching and EXIF orientation, built once per
     * adapter.
     */
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    public StreamedAdapter(Context context, View.OnClickListener onClickListener, List<LiveClassData.streamedBean> itemList) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = itemList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public StreamedAdapterViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, and the new params set
        // full width and content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.streamed_list_row, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        StreamedAdapterViewHolders mh = new StreamedAdapterViewHolders(layoutView);
        return mh;
    }

    @Override
    public void onBindViewHolder(final StreamedAdapterViewHolders holder, final int position) {
        try {
            final LiveClassData.streamedBean classData = list.get(position);

            holder.txtClassName.setText(classData.getName());

            if (Config.getIsAdmin() || Config.getIsLiveClassCreate())
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            else
                holder.mbCheckBox.setVisibility(View.GONE);

            holder.txtTeacherName.setText("By " + (classData.getTeacher_id() == null ? "" : classData.getTeacher_id().getName()));
            // The timestamp is parsed with milliseconds and a literal Z, then shown as day,
            // abbreviated month and 24-hour time with no year. A null time object throws, and the
            // rest of the bind is skipped in the catch.
            holder.txtTime.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM HH:mm", classData.getTime().getScheduled_time()));
            // Both buttons carry the same bean; the shared listener reads it from the tag and
            // chooses the action by the clicked view.
            holder.mbEdit.setTag(classData);
            holder.mbView.setTag(classData);
            holder.mbEdit.setOnClickListener(onClickListener);
            holder.mbView.setOnClickListener(onClickListener);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The last row gets a 65 dp bottom margin scaled by density; at density 2.0 that is
            // 130 px.
            if (position == list.size() - 1) {
                float pixel = 65f;
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, border);
            } else {
                // Zero margins reset a recycled holder that may have been the last row earlier.
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.llMainLayout.setLayoutParams(layoutParams);

            // Checked state is saved on the bean for the caller to read, and shown from it.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    classData.setSelect(b);
                }
            });
            // Setting the state fires the new listener, which stores the same value, so the bean
            // is unchanged.
            holder.mbCheckBox.setChecked(classData.isSelect());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Caches the row's views at inflation; the casts need each id in streamed_list_row to match
     * its declared type.
     */
    public class StreamedAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView txtClassName, txtTeacherName, txtTime;
        private MaterialButton mbEdit, mbView;
        private LinearLayout llMainLayout;
        private MaterialCheckBox mbCheckBox;

        public StreamedAdapterViewHolders(View itemView) {
            super(itemView);
            txtClassName = (TextView) itemView.findViewById(R.id.txtClassName);
            mbEdit = (MaterialButton) itemView.findViewById(R.id.mbEdit);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtTeacherName = (TextView) itemView.findViewById(R.id.txtTeacherName);
            mbView = (MaterialButton) itemView.findViewById(R.id.mbView);
            llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
