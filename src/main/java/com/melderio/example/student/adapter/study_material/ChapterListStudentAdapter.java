/*
 * Lists study-material categories as chapter title bars in a RecyclerView. Each row shows the
 * category name and sends taps on both the whole bar and its title image to one listener. The
 * category is stored on each view under a view-specific tag key. When a string resource switches
 * colouring on, the title image background is chosen from the pos given to the constructor, so
 * every row in one adapter gets the same background.
 */
package com.melderio.example.student.adapter.study_material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.student.dao.study_material.Category;

import java.util.List;

public class ChapterListStudentAdapter extends RecyclerView.Adapter<ChapterListStudentAdapter.MyViewHolder>{

    private Context context;
    private View.OnClickListener onClickListener;
    private List<Category> categoryList;
    /**
     * This index is chosen by the caller and shared by all rows: 1 to 12 pick a numbered gradient,
     * and any other value picks the plain chapter background.
     */
    private int pos;

    public ChapterListStudentAdapter(Context context, List<Category> categoryList, View.OnClickListener onClickListener, int pos) {
        this.context = context;
        this.pos = pos;
        this.categoryList = categoryList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the constructor's context rather than the parent's, and not
        // attached, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_title_bar_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chapter_name;
        private View chapterRootLayout;
        private View titleImage;
        private View ibChapterMenuBar;


        public MyViewHolder(@NonNull View v) {
            super(v);
            chapter_name = (TextView) v.findViewById(R.id.titleText);
            chapterRootLayout = v.findViewById(R.id.chapterRootLayout);
            titleImage = v.findViewById(R.id.titleImage);
            ibChapterMenuBar = v.findViewById(R.id.ibChapterMenuBar);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterListStudentAdapter.MyViewHolder holder, int position) {
        try {
            Category category = categoryList.get(position);
            holder.chapter_name.setText(category.getName());
            // A TextView runs a marquee ellipsis only while selected, so this lets a long name
            // scroll if the layout asks for marquee.
            holder.chapter_name.setSelected(true);
            holder.chapterRootLayout.setOnClickListener(this.onClickListener);
            // These are keyed tags, so the listener must call getTag with the same id:
            // R.id.chapterRootLayout here, or R.id.titleImage below. Plain getTag returns nothing
            // set by this adapter.
            holder.chapterRootLayout.setTag(R.id.chapterRootLayout, category);
            holder.titleImage.setOnClickListener(this.onClickListener);
            holder.titleImage.setTag(R.id.titleImage, category);

            // The flag is a string resource compared case-insensitively with "1"; any other value
            // leaves the title image's background as inflated. Example: flag "1" with pos 3 gives
            // grad_color_chap_3, while pos 0 or 13 falls to the default case.
            if(context.getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")) {
                switch (pos) {
                    case 1: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_1));
                        break;
                    }
                    case 2: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_2));
                        break;
                    }
                    case 3: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_3));
                        break;
                    }
                    case 4: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_4));
                        break;
                    }
                    case 5: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_5));
                        break;
                    }
                    case 6: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_6));
                        break;
                    }
                    case 7: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_7));
                        break;
                    }
                    case 8: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_8));
                        break;
                    }
                    case 9: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_9));
                        break;
                    }
                    case 10: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_10));
                        break;
                    }
                    case 11: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_11));
                        break;
                    }
                    case 12: {
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_12));
                        break;
                    }
                    // This case covers any pos outside 1 to 12, including 0 and negative values.
                    default:{
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.chapter_title_img_backg));
                    }
                }
            }


            // The chapter menu button is hidden on every row of this list.
            holder.ibChapterMenuBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This is the size of the list held by reference from the constructor, so changes to that
        // list need a notify call before they show.
        return categoryList.size();
    }
}
