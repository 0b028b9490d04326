/*
 * Binds study-material items to cards in a RecyclerView, grouping consecutive items under a date
 * label and choosing an icon and preview picture from each item's type. Every card's root, report
 * text and menu button share one caller-supplied click listener, and each carries its item as a
 * tag so the listener can find it. The checkbox is shown only when either Config flag is true and
 * writes its state straight into the item, so selection is kept in the list. Each bind also
 * attaches a blur effect over the card's frame layout, using the hosting activity's window
 * background.
 */
package com.melderio.example.teacher.adapter.study_material;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.melderio.example.utils.Util;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;

public class StudyMaterialCardsAdapter extends RecyclerView.Adapter<StudyMaterialCardsAdapter.MyViewHolder> {

    private List<StuentStudyMaterial> materialList;
    private View.OnClickListener onClickListener;
    /**
     * An Activity rather than a plain Context is needed, because binding reads its window's decor
     * background for the blur.
     */
    private Activity context;
    /**
     * Blur radius passed to every card's blur view.
     */
    private float radius = 6;
    private DisplayImageOptions options;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle, txtDateMonth, tvDate, tvTeacherName, tvReport;
        private ImageView iv_indicator, iv_photo;
        private AppCompatImageButton ibMenuBar;
        private BlurView blurView;
        private CardView root;
        private FrameLayout frameLayout;
        private MaterialCheckBox mbCheckBox;

        public MyViewHolder(View view) {
            super(view);
            root = (CardView) view.findViewById(R.id.root);
            tvReport = (TextView) view.findViewById(R.id.tvReport);
            txtDateMonth = (TextView) view.findViewById(R.id.txtDateMonth);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            blurView = (BlurView) view.findViewById(R.id.blurView);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
            ibMenuBar = (AppCompatImageButton) view.findViewById(R.id.ibMenuBar);
            tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherName);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            mbCheckBox = view.findViewById(R.id.mbCheckBox);
        }
    }


    public StudyMaterialCardsAdapter(Activity context, List<StuentStudyMaterial> materialList, View.OnClickListener onClickListener) {
        this.materialList = materialList;
        this.context = context;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).
                build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.study_material_card_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The item is fetched outside the try block, so a position outside the list throws instead
        // of being swallowed.
        final StuentStudyMaterial material = materialList.get(position);
        try {

            // The first row always shows its date, aligned to the end. A later row hides the label
            // when its date equals the previous row's, ignoring case, and uses INVISIBLE so the
            // label's space stays. A row that starts a new date aligns the label by position
            // parity. Example: dates A, A, B at positions 0, 1, 2 show A at the end, then a blank,
            // then B at the end; B at position 3 would sit at the start.
            if (position == 0) {
                holder.txtDateMonth.setVisibility(View.VISIBLE);

                holder.txtDateMonth.setText(material.getDate());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;
                layoutParams.gravity = Gravity.END;

                holder.txtDateMonth.setLayoutParams(layoutParams);
            } else {
                // A null date on this row throws here; the exception is caught below and the rest
                // of the card stays unbound.
                if (material.getDate().equalsIgnoreCase(materialList.get(position - 1).getDate())) {
                    holder.txtDateMonth.setVisibility(View.INVISIBLE);
                } else {
                    holder.txtDateMonth.setVisibility(View.VISIBLE);

                    holder.txtDateMonth.setText(material.getDate());

                    if (position % 2 == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1.0f;
                        layoutParams.gravity = Gravity.END;

                        holder.txtDateMonth.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1.0f;
                        layoutParams.gravity = Gravity.START;

                        holder.txtDateMonth.setLayoutParams(layoutParams);
                    }
                }
            }

            if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mbCheckBox.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(material.getName());
            holder.tvTitle.setSelected(true);
            holder.root.setOnClickListener(onClickListener);
            holder.tvReport.setOnClickListener(onClickListener);
            // The root and menu button keep the item under their own id keys, while the report
            // text uses the plain tag, so the listener must read each view's tag the matching way.
            holder.root.setTag(R.id.root, material);
            holder.tvReport.setTag(material);

            holder.ibMenuBar.setOnClickListener(onClickListener);
            holder.ibMenuBar.setTag(R.id.ibMenuBar, material);

            // The creation time is passed to the shared utility with its source pattern and a
            // day/month/year, 12-hour target pattern.
            holder.tvDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", material.getCreatedAt()));

            // Type 0 is a file, shown with a PDF icon only when the link ends in .pdf. Type 1 is a
            // photo loaded from the API host, and type 4 is audio. Every other type is treated as
            // a video with a thumbnail.
            // A file or audio card shows no picture; a photo or video loads its own below.
            ImageLoader.getInstance().displayImage(null, holder.iv_photo, options);
            // A null link on a file item throws when lowercased, which ends the bind through the
            // catch below.
            if (material.getType() == 0) {
                if (material.getLink().toLowerCase().endsWith(".pdf")) {
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                } else {
                    holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
                }
            } else if (material.getType() == 1) {
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));

                ImageLoader.getInstance().displayImage("https://api.example/" + material.getLink(), holder.iv_photo, options);
            } else if (material.getType() == 4) {
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music));
            } else {
                holder.iv_indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));

                // An 11-character link is treated as a bare id and turned into a youtu.be link
                // before the thumbnail URL is built; any other link goes to the thumbnail helper
                // unchanged.
                if (!TextUtils.isEmpty(material.getLink()) && material.getLink().length() == 11) {
                    String link = "https://youtu.be/" + material.getLink();
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(link), holder.iv_photo, options);
                } else {
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(material.getLink()), holder.iv_photo, options);
                }
            }

            // Without a teacher name the card shows none.
            if (material.getTeacherId() != null && material.getTeacherId().getName() != null) {
                holder.tvTeacherName.setText(String.format("%s %s", context.getResources().getString(R.string.by), material.getTeacherId().getName()));
            } else {
                holder.tvTeacherName.setText("");
            }

            // The listener is replaced before setChecked runs, so the previous item's listener is
            // not fired with this row's state.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    material.setSelect(isChecked);
                }
            });
            holder.mbCheckBox.setChecked(material.isSelect());

            // The window background is passed as the drawable the blur draws beneath the captured
            // content.
            final Drawable windowBackground = context.getWindow().getDecorView().getBackground();

            // Blur setup runs on every bind, recycled holders included, so each card is
            // re-attached to its own frame layout.
            holder.blurView.setupWith(holder.frameLayout)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(new RenderScriptBlur(context))
                    .setBlurRadius(radius)
                    .setHasFixedTransformationMatrix(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The item count is the live size of the list the caller passed in.
        return materialList.size();
    }
}
