/*
 * Shows a list of doubts in a RecyclerView, one card per doubt. Each card has a paged slider of
 * the first update's attachments with a dot indicator, the update's remarks, the asking student's
 * name and the creation date. onCreateViewHolder inflates a row and caches its views, and
 * onBindViewHolder fills that row from the bean at the given position. One click listener from the
 * constructor serves the view button and every slider, and gets the bean from the button's tag. A
 * checkbox shown for user type "T" writes selection onto each bean, so the caller reads the
 * selected doubts back from the list it passed in.
 */
package com.melderio.example.teacher.adapter.doubt;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.DoubtListData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class DoubtsTeacherAdapter extends RecyclerView.Adapter<DoubtsTeacherAdapter.QuestionMessageViewHolders> {
    /**
     * The caller's list, kept by reference, so changes to it must be followed by the adapter's
     * notify calls before they show. getItemCount and the last-row check both read its current
     * size.
     */
    private List<DoubtListData.DoubtsBean> list;
    private Context mContext;
    /**
     * Image options that cache in memory and on disk and apply EXIF orientation; they are built
     * once per adapter.
     */
    private DisplayImageOptions options;
    /**
     * A single listener shared by each row's view button and passed into every slider adapter; it
     * tells rows apart by the bean in the clicked view's tag.
     */
    private View.OnClickListener onClickListener;

    public DoubtsTeacherAdapter(Context context, View.OnClickListener onClickListener, List<DoubtListData.DoubtsBean> itemList) {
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
    public QuestionMessageViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so RecyclerView adds the row itself. The
        // params below then replace the root's declared size with full width and wrap-content
        // height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_doubts_row, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        QuestionMessageViewHolders mh = new QuestionMessageViewHolders(layoutView);
        return mh;
    }

    @Override
    public void onBindViewHolder(QuestionMessageViewHolders holder, final int position) {
        // An exception anywhere below, such as an empty updates list or a null student, is printed
        // and the rest of this bind is skipped. A recycled row can then keep what it showed for
        // its previous item.
        try {
            final DoubtListData.DoubtsBean doubtsBean = list.get(position);

            // The shared listener must cast this tag back to DoubtListData.DoubtsBean to know
            // which doubt was opened.
            holder.mbView.setOnClickListener(onClickListener);
            holder.mbView.setTag(doubtsBean);

            // The comparison ignores case, so "t" also shows the checkbox.
            if (Config.getUserType().equalsIgnoreCase("T")) {
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mbCheckBox.setVisibility(View.GONE);
            }

            // A new slider adapter is built on every bind because the holder is reused for other
            // doubts; only the first update's attachments are shown.
            holder.viewPager.setAdapter(new DoubtsSliderAdapter(Env.currentActivity, doubtsBean.getUpdates().get(0).getAttachments(), onClickListener));
            // setPageMargin takes raw pixels, so the gap between pages does not scale with screen
            // density.
            holder.viewPager.setPageMargin(20);
            // The indicator is attached after the adapter is set so that it reads the new page
            // count.
            holder.indicator.setViewPager(holder.viewPager);

            holder.txtDescription.setText(doubtsBean.getUpdates().get(0).getRemarks());
            holder.txtAddedBy.setText("Asked by: " + doubtsBean.getStudent_id().getName());
            // Parses a timestamp with milliseconds and a literal Z, and shows it as abbreviated
            // month, day and year after "On ".
            holder.txtDate.setText("On " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd yyyy", doubtsBean.getCreated_at()));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The last row gets a 65 dp bottom margin converted for screen density. At density 3.0
            // that is 65 × 3.0 = 195 px, and the int cast drops any fraction.
            if (position == list.size() - 1) {
                float pixel = 65f;
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, border);
            } else {
                // These 8s are raw pixels on every side, unlike the dp-based margin of the last
                // row.
                layoutParams.setMargins(8, 8, 8, 8);
            }
            // New params are set on every bind because a recycled holder may have been the last
            // row before, with the large bottom margin.
            holder.card_view.setLayoutParams(layoutParams);

            // The listener is replaced before the checkbox shows the bean's own state.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    doubtsBean.setSelect(b);
                }
            });
            // Setting the state fires the listener attached just above, which writes the same
            // value back to this bean, so the bean does not change.
            holder.mbCheckBox.setChecked(doubtsBean.isSelect());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not search
     * the view tree again.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView txtDescription, txtDate, txtAddedBy;
        private CircleIndicator indicator;
        private ViewPager viewPager;
        private MaterialButton mbView;
        private CardView card_view;
        private MaterialCheckBox mbCheckBox;

        /**
         * Each id is looked up in open_doubts_row; an id that is missing gives null, and binding
         * then stops in the catch.
         */
        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtAddedBy = (TextView) itemView.findViewById(R.id.txtAddedBy);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            mbView = (MaterialButton) itemView.findViewById(R.id.mbView);
            indicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
