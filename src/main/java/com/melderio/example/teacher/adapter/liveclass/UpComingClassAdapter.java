/*
 * Lists upcoming live classes, one row each, with the class name, the teacher's name and the
 * scheduled time. Each row has an edit button and a go-live button that carry the class bean as a
 * tag and share one click listener from the constructor, so the listener decides the action by the
 * clicked view. A checkbox, visible to admins or live-class creators, stores selection on each
 * bean, and the caller reads it from the list it passed in.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.LiveClassData;
import com.melderio.example.utils.Util;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.List;

public class UpComingClassAdapter extends RecyclerView.Adapter<UpComingClassAdapter.UpComingClassAdapterViewHolders> {
    /**
     * The caller's list of class beans, kept by reference; the adapter must be notified after it
     * changes.
     */
    private List<LiveClassData.ScheduledBean> list;
    private Context mContext;
    /**
     * One listener for the edit and go-live buttons of every row.
     */
    private View.OnClickListener onClickListener;

    public UpComingClassAdapter(Context context, View.OnClickListener onClickListener, List<LiveClassData.ScheduledBean> itemList) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = itemList;
    }

    @Override
    public UpComingClassAdapterViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row; the params then set full width
        // and content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_clas_list_row, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        UpComingClassAdapterViewHolders mh = new UpComingClassAdapterViewHolders(layoutView);
        return mh;
    }

    @Override
    public void onBindViewHolder(final UpComingClassAdapterViewHolders holder, final int position) {
        try {
            final LiveClassData.ScheduledBean classData = list.get(position);

            holder.txtClassName.setText(classData.getName());

            if (Config.getIsAdmin() || Config.getIsLiveClassCreate())
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            else
                holder.mbCheckBox.setVisibility(View.GONE);

            // A null teacher leaves "By " followed by nothing.
            holder.txtTeacherName.setText("By " + (classData.getTeacher_id() == null ? "" : classData.getTeacher_id().getName()));
            // Shows day, abbreviated month and 24-hour time from a timestamp with milliseconds and
            // a literal Z. A null time throws, and the bind then ends in the catch.
            holder.txtTime.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM HH:mm", classData.getTime().getScheduled_time()));
            holder.mbEdit.setTag(classData);
            // Both buttons get the same bean, so the shared listener must check which button was
            // clicked.
            holder.mbGoLive.setTag(classData);
            holder.mbEdit.setOnClickListener(onClickListener);
            holder.mbGoLive.setOnClickListener(onClickListener);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The last row gets a 65 dp bottom margin converted for density; at density 3.0 that
            // is 195 px.
            if (position == list.size() - 1) {
                float pixel = 65f;
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, border);
            } else {
                // Zero margins reset a holder that was last in an earlier bind.
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.llMainLayout.setLayoutParams(layoutParams);

            // Checked state is written to the bean so selected classes can be read from the list,
            // and shown from it.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    classData.setSelect(b);
                }
            });
            // This fires the listener set just above, which writes the bean's own value back, so
            // the bean is unchanged.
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
     * Holds the row's views, found once per inflated row and reused across binds.
     */
    public class UpComingClassAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView txtClassName, txtTeacherName, txtTime;
        private MaterialButton mbEdit, mbGoLive;
        private LinearLayout llMainLayout;
        private AppCompatImageView imvThumbNail;
        private MaterialCheckBox mbCheckBox;

        /**
         * Ids come from upcoming_clas_list_row, and the casts require each view to be of the
         * declared type.
         */
        public UpComingClassAdapterViewHolders(View itemView) {
            super(itemView);
            txtClassName = (TextView) itemView.findViewById(R.id.txtClassName);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            mbEdit = (MaterialButton) itemView.findViewById(R.id.mbEdit);
            mbGoLive = (MaterialButton) itemView.findViewById(R.id.mbGoLive);
            txtTeacherName = (TextView) itemView.findViewById(R.id.txtTeacherName);
            imvThumbNail = (AppCompatImageView) itemView.findViewById(R.id.imvThumbNail);
            llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
