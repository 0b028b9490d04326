/*
 * Binds a list of study-material categories to chapter rows in a RecyclerView. Each row shows the
 * category name, a background picked from the subject position passed to the constructor, a
 * selection checkbox that is visible only when either Config flag is true, and a menu button.
 * Clicks on the card, the title image and the menu button all go to one caller-supplied listener,
 * which finds the category through the views' tags. The checkbox writes its state back into the
 * category object, so selection lives in the list and survives recycling.
 */
package com.melderio.example.teacher.adapter.study_material;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.study_material.Category;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.List;

public class ChapterListStudyAdapter extends RecyclerView.Adapter<ChapterListStudyAdapter.MyViewHolder> {

    private List<Category> categoryList;
    private View.OnClickListener onClickListener;
    private Context context;
    /**
     * Subject position is fixed for the whole adapter, so every row picks the same gradient:
     * values 1 to 12 map to their own drawable, and anything else falls back to the default
     * chapter background.
     */
    private int pos;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView chapter_name;
        private CardView chapterRootLayout;
        private View titleImage;
        private MaterialCheckBox mbCheckBox;
        private AppCompatImageButton ibChapterMenuBar;
        private LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            chapter_name = (TextView) view.findViewById(R.id.titleText);
            chapterRootLayout = (CardView) view.findViewById(R.id.chapterRootLayout);
            titleImage = view.findViewById(R.id.titleImage);
            ibChapterMenuBar = (AppCompatImageButton) view.findViewById(R.id.ibChapterMenuBar);
            llMain = view.findViewById(R.id.llMain);
            mbCheckBox = view.findViewById(R.id.mbCheckBox);
        }
    }


    public ChapterListStudyAdapter(Context context, List<Category> categoryList, View.OnClickListener onClickListener, int pos) {
        this.context = context;
        this.categoryList = categoryList;
        this.pos = pos;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.chapter_title_bar_layout, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a failing row stays partly
        // bound and keeps settings from the item it showed before.
        try {

            Category category = categoryList.get(position);

            // Visibility is set in both branches because a recycled holder keeps whatever the last
            // bind left.
            if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                holder.mbCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mbCheckBox.setVisibility(View.GONE);
            }

            holder.chapter_name.setText(category.getName());
            // Selecting the TextView lets it run a marquee, if its layout enables one, for names
            // too long to fit.
            holder.chapter_name.setSelected(true);
            holder.chapterRootLayout.setOnClickListener(onClickListener);
            // The card and title image store the category under their own id keys, while the menu
            // button below uses the plain tag, so the shared listener must read each view's tag
            // the matching way.
            holder.chapterRootLayout.setTag(R.id.chapterRootLayout, category);

            holder.titleImage.setOnClickListener(onClickListener);
            holder.titleImage.setTag(R.id.titleImage, category);

            // Colouring applies only when the string resource equals "1", ignoring case; otherwise
            // the background is never set here and stays as the layout defines it. Example: pos 3
            // gives grad_color_chap_3 on every row, and pos 0 gives the default background.
            if (context.getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")) {
                switch (pos) {
                    case 1:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_1));
                        break;
                    case 2:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_2));
                        break;
                    case 3:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_3));
                        break;
                    case 4:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_4));
                        break;
                    case 5:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_5));
                        break;
                    case 6:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_6));
                        break;
                    case 7:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_7));
                        break;
                    case 8:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_8));
                        break;
                    case 9:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_9));
                        break;
                    case 10:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_10));
                        break;
                    case 11:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_11));
                        break;
                    case 12:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_12));
                        break;
                    default:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.chapter_title_img_backg));
                }
            }

            holder.ibChapterMenuBar.setOnClickListener(onClickListener);
            holder.ibChapterMenuBar.setTag(category);

            // New params are built on every bind, with the margin set in both branches, because a
            // recycled holder that was last would otherwise keep its extra space.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Only the final row gets a 65dp bottom margin, converted to pixels with the display
            // density; at a density of 2.0 that is 130 px.
            if(position == categoryList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }

            holder.llMain.setLayoutParams(layoutParams);

            // The old listener is replaced before the checkbox is set from the category, so a
            // recycled checkbox shows this row's own selection.
            holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    category.setSelect(isChecked);
                }
            });
            holder.mbCheckBox.setChecked(category.isSelect());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list the caller passed in, which is held by reference, so
        // changes to it show only after the caller notifies the adapter.
        return categoryList.size();
    }
}
