/*
 * Shows scheduled live classes, one row each, with the class name, the teacher's name, and an icon
 * chosen by the class's meeting type. Each row's edit and view buttons both carry the class bean
 * as a tag and share one click listener from the constructor, so that listener must tell the
 * buttons apart by the clicked view. A checkbox, shown to admins or live-class creators, stores
 * selection on each bean, so the caller finds the selected classes in the list it passed in.
 * Binding is wrapped in a catch that prints any exception.
 */
package com.melderio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.LiveClassData;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.List;

public class ScheduledAdapter extends RecyclerView.Adapter<ScheduledAdapter.ScheduledAdapterViewHolders> {
    /**
     * The caller's list, held by reference; the caller must notify the adapter after changing it.
     */
    private List<LiveClassData.ScheduledBean> list;
    private Context mContext;
    /**
     * One listener for every row's edit and view buttons.
     */
    private View.OnClickListener onClickListener;

    public ScheduledAdapter(Context context, View.OnClickListener onClickListener, List<LiveClassData.ScheduledBean> itemList) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.list = itemList;
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row; the new params give it
        // full width and content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduled_list_row, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        ScheduledAdapterViewHolders mh = new ScheduledAdapterViewHolders(layoutView);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ScheduledAdapterViewHolders holder, final int position) {
        try {
            // Captured as final so the checkbox listener below writes to this row's bean.
            final LiveClassData.ScheduledBean classData = list.get(position);

            holder.txtClassName.setText(classData.getName());

            if (Config.getIsAdmin() || Config.getIsLiveClassCreate())
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            else
                holder.mbCheckBox.setVisibility(View.GONE);

            // A missing teacher shows no name; the buttons and icon below are still bound.
            holder.txtTeacherName.setText("By " + (classData.getTeacher_id() == null ? "" : classData.getTeacher_id().getName()));
            // Both buttons carry the same bean, so the listener reads the bean from the tag and
            // the action from which view was clicked.
            holder.mbEdit.setTag(classData);
            holder.mbView.setTag(classData);
            holder.mbEdit.setOnClickListener(onClickListener);
            holder.mbView.setOnClickListener(onClickListener);

            // Types 0 and 1 hide the icon, and types 2 to 6 each show one drawable. Any other
            // value matches no case, so the icon keeps the visibility and background from the
            // holder's previous bind.
            switch (classData.getType()) {
                case 0:
                case 1:
                    // GONE rather than INVISIBLE, so the icon takes no space in the row.
                    holder.imvType.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.imvType.setVisibility(View.VISIBLE);
                    holder.imvType.setBackground(mContext.getResources().getDrawable(R.drawable.ic_zoom_icon));
                    break;
                case 3:
                    holder.imvType.setVisibility(View.VISIBLE);
                    holder.imvType.setBackground(mContext.getResources().getDrawable(R.drawable.ic_meet));
                    break;
                case 4:
                    holder.imvType.setVisibility(View.VISIBLE);
                    holder.imvType.setBackground(mContext.getResources().getDrawable(R.drawable.ic_teams));
                    break;
                case 5:
                    holder.imvType.setVisibility(View.VISIBLE);
                    holder.imvType.setBackground(mContext.getResources().getDrawable(R.drawable.ic_cisco));
                    break;
                case 6:
                    holder.imvType.setVisibility(View.VISIBLE);
                    holder.imvType.setBackground(mContext.getResources().getDrawable(R.drawable.ic_facebook));
                    break;
            }

            // Width wraps content here, and these params replace whatever llMainLayout declared in
            // its layout file.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The last row gets a 65 dp bottom margin converted to pixels; at density 1.5 that is
            // 97.5, truncated to 97.
            if (position == list.size() - 1) {
                float pixel = 65f;
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, border);
            } else {
                // Zero margins reset a recycled holder that was last before.
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.llMainLayout.setLayoutParams(layoutParams);

            // The checked state is stored on the bean, and the checkbox shows it on bind.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    classData.setSelect(b);
                }
            });
            // Runs after the listener is set, so the listener writes the bean's own value back to
            // it and nothing changes.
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
     * Holds the row's views, found once per inflated row and reused each time the row is rebound
     * to another class.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private ImageView imvType;
        private TextView txtClassName, txtTeacherName;
        private MaterialButton mbEdit, mbView;
        private LinearLayout llMainLayout;
        private MaterialCheckBox mbCheckBox;

        /**
         * Ids are looked up in scheduled_list_row; the casts require each view to be of the
         * declared type.
         */
        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            txtClassName = (TextView) itemView.findViewById(R.id.txtClassName);
            mbEdit = (MaterialButton) itemView.findViewById(R.id.mbEdit);
            mbView = (MaterialButton) itemView.findViewById(R.id.mbView);
            txtTeacherName = (TextView) itemView.findViewById(R.id.txtTeacherName);
            imvType = (ImageView) itemView.findViewById(R.id.imvType);
            llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
