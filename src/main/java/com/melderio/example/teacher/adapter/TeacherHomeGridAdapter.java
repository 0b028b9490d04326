/*
 * Binds the teacher home's grid of feature tiles, one tile for each entry in the title list, with
 * the icon taken from the same position in the image list. onCreateViewHolder inflates a row.
 * onBindViewHolder fills in the title, loads the icon through the shared ImageLoader, shows the
 * badge only where the rule for it holds, and installs a click handler. The click handler looks
 * the title up in the static screen table. A title found there starts its activity on the
 * FragmentActivity given to the constructor. Any other title goes to TitleActivity.open with that
 * title.
 */
package com.melderio.example.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.assignment.AssignmentSummaryTeacherActivity;
import com.melderio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.melderio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.melderio.example.teacher.views.activity.fee.FeeGroupTeacherActivity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.TitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher home's feature tiles: title and imageURL are parallel lists. The Notifications tile
 * carries the badge count. A tile opens its screen by its title; a tile whose screen is not part of
 * this program opens the title screen with its name. The screens read the selected batch from Config.
 */
public class TeacherHomeGridAdapter extends RecyclerView.Adapter<TeacherHomeGridAdapter.ViewHolder> {

    /**
     * Exact tile titles mapped to the activity each one opens. It is static and filled once, when
     * the class loads. The lookup is case sensitive, so a title spelled even slightly differently
     * (for example "Chat") falls through to the title screen.
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("Chats", ChatListTeacherActivity.class);
        SCREENS.put("Doubt Sessions", DoubtTeacherActivity.class);
        SCREENS.put("Fees", FeeGroupTeacherActivity.class);
        SCREENS.put("Assignment", AssignmentSummaryTeacherActivity.class);
    }

    /**
     * Indexed in step with imageURL: the tile at position i takes title i and image path i.
     */
    private final List<String> title;
    private final List<String> imageURL;
    private final FragmentActivity activity;
    /**
     * Fixed when the adapter is built, so showing a new count needs a new adapter.
     */
    private final int badgeCount;
    /**
     * Shared by every bind: icons are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private final DisplayImageOptions options;

    /** The tiles route themselves: the click listener and the layout are not used. */
    public TeacherHomeGridAdapter(Activity context, View.OnClickListener onClickListener, List<String> title, List<String> imageURL,
                                  FragmentActivity activity, int badgeCount, CoordinatorLayout coordinatorLayout) {
        this.title = title;
        this.imageURL = imageURL;
        this.activity = activity;
        this.badgeCount = badgeCount;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle, txtBadge;
        private final ImageView imvIcon;

        /**
         * Finds the row's views once, when the row is inflated, so binding does no view searches.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtBadge = itemView.findViewById(R.id.txtBadge);
            imvIcon = itemView.findViewById(R.id.imvIcon);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_home_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = title.get(position);
        holder.txtTitle.setText(name);
        ImageLoader.getInstance().displayImage("https://api.school.example/" + imageURL.get(position), holder.imvIcon, options);
        // Example: with badgeCount 3, the "Notifications" tile shows "3". Any other tile, or a
        // count of 0, clears the text and hides the badge. Both text and visibility are set on
        // every bind because rows are recycled, and a reused row would otherwise keep an old
        // badge.
        boolean badged = name.equals("Notifications") && badgeCount > 0;
        holder.txtBadge.setText(badged ? String.valueOf(badgeCount) : "");
        holder.txtBadge.setVisibility(badged ? View.VISIBLE : View.GONE);
        // The listener captures this bind's title and is replaced on every rebind, so a recycled
        // row opens the screen for the title it now shows.
        holder.itemView.setOnClickListener(v -> {
            Class<? extends Activity> screen = SCREENS.get(name);
            if (screen != null) {
                activity.startActivity(new Intent(activity, screen));
                // Runs only on the mapped-screen branch, right after the activity is started; the
                // TitleActivity branch does not call it.
                Util.startAct(activity);
            } else {
                TitleActivity.open(activity, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the title list decides the count, so an imageURL list shorter than it makes get
        // throw IndexOutOfBoundsException during binding.
        return title.size();
    }
}
