/*
 * Binds a list of chat conversations into RecyclerView rows, each showing a name, avatar,
 * last-message preview, date, unread marker and a selection checkbox. The constructor stores the
 * caller's list by reference, so the adapter reads and writes the caller's own objects, and
 * checkbox changes go straight back into each item's select flag. All row clicks go to one
 * listener passed in by the caller, which gets the tapped conversation back from the row's tag.
 */
package com.melderio.example.teacher.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.custom.CircleImageView;
import com.melderio.example.teacher.dao.ChatConversationData;
import com.melderio.example.utils.Util;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatConversationTeacherAdapter
        extends RecyclerView.Adapter<ChatConversationTeacherAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Backing list indexed by adapter position; its size drives getItemCount and the last-row
     * margin check in onBindViewHolder.
     */
    private ArrayList<ChatConversationData.ConversationsBean> conversations;
    private Context context;
    /**
     * One click handler shared by every row's llMain; it tells rows apart only through the
     * ConversationsBean stored as the view tag.
     */
    private View.OnClickListener onClickListener;
    /**
     * Built once in the constructor: images are cached in memory and on disk, and EXIF orientation
     * is applied.
     */
    private DisplayImageOptions options;
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.chat_row_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ChatConversationData.ConversationsBean conversationsBean = conversations.get(position);
        // The tag is reset on every bind because holders are recycled, so the shared listener
        // always sees the item now on screen.
        holder.llMain.setOnClickListener(onClickListener);
        holder.llMain.setTag(conversationsBean);
        // In this adapter txtType is always hidden and the checkbox always shown.
        holder.txtType.setVisibility(View.GONE);
        holder.mbCheckBox.setVisibility(View.VISIBLE);
        // A row that is neither a group nor has a student shows no name and no image.
        if (conversationsBean.isGroup()) {
            holder.txtStudentName.setText(conversationsBean.getGroup_name());
            // Group rows take their picture path from Config.getUserImage(), appended to the fixed
            // API base address like the student case below.
            ImageLoader.getInstance().displayImage("https://api.learning-portal.example/"+ Config.getUserImage(),holder.civProfileImage,options);
        } else if (conversationsBean.getStudent_id() != null) {
            holder.txtStudentName.setText(conversationsBean.getStudent_id()
                                                           .getName());
            ImageLoader.getInstance().displayImage("https://api.learning-portal.example/"+conversationsBean.getStudent_id().getProfileimage(),holder.civProfileImage,options);
        } else {
            holder.txtStudentName.setText("");
            // Loading a null URI replaces the picture, so a recycled view does not keep the avatar
            // of the row it showed before.
            ImageLoader.getInstance().displayImage(null, holder.civProfileImage, options);
        }
        if (conversationsBean.getLast_message() != null) {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtDate.setVisibility(View.VISIBLE);
            // The unread dot shows only when the last message is unread and its from field equals
            // "s", ignoring case. Every other combination hides it, and getFrom() is read only
            // when the message is unread.
            if (!conversationsBean.getLast_message().isRead() && conversationsBean.getLast_message()
                                                                                  .getFrom()
                                                                                  .equalsIgnoreCase(
                                                                                          "s")) {
                holder.viewRead.setVisibility(View.VISIBLE);
            } else {
                holder.viewRead.setVisibility(View.GONE);
            }
            holder.txtMessage.setText(conversationsBean.getLast_message().getMessage());
            // Util.changeDateFormatLocal turns created_at from the pattern with milliseconds and a
            // literal Z into day, short month name and 12-hour time with an AM/PM marker.
            holder.txtDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM hh:mm aa", conversationsBean.getLast_message().getCreated_at()));
        } else {
            // Without a last message both preview and date are hidden, so a recycled row shows no
            // old text.
            holder.txtMessage.setVisibility(View.GONE);
            holder.txtDate.setVisibility(View.GONE);
        }
        // A new LayoutParams on every bind drops any margins a recycled holder kept from having
        // been the last row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The last row gets 75dp of bottom space converted with the screen density, for example
        // 150 px at density 2.0, and no side margins. Every other row gets 8 raw pixels on each
        // side, because setMargins takes pixels, not dp.
        if(position==(conversations.size()-1)){
            layoutParams.setMargins(0,0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics()));
        }else{
            layoutParams.setMargins(8, 8, 8, 8);
        }
        holder.llMainLayout.setLayoutParams(layoutParams);
        // The listener is replaced on every bind so a recycled checkbox updates only the item now
        // shown.
        holder.mbCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> conversationsBean.setSelect(isChecked));
        // setChecked runs after the new listener is attached, so the restored state is written
        // back into the same item and leaves its flag unchanged.
        holder.mbCheckBox.setChecked(conversationsBean.isSelect());
    }

    @Override
    public int getItemCount() {
        // Read on every call, so changes to the caller's list only appear after the matching
        // notify call.
        return conversations.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtStudentName, txtType, txtMessage, txtDate;
        private CircleImageView civProfileImage;
        private LinearLayout llMain;
        private View viewRead;
        private LinearLayout llMainLayout;
        private MaterialCheckBox mbCheckBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStudentName = itemView.findViewById(R.id.txtStudentName);
            txtType = itemView.findViewById(R.id.txtType);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtDate);
            civProfileImage = itemView.findViewById(R.id.civProfileImage);
            llMain = itemView.findViewById(R.id.llMain);
            viewRead = itemView.findViewById(R.id.viewRead);
            llMainLayout=itemView.findViewById(R.id.llMainLayout);
            mbCheckBox=itemView.findViewById(R.id.mbCheckBox);
        }
    }

    public ChatConversationTeacherAdapter(Context context,
            ArrayList<ChatConversationData.ConversationsBean> conversations,
                                          View.OnClickListener onClickListener) {
        inflater = LayoutInflater.from(context);
        this.conversations = conversations;
        // Kept for the density lookup that converts the last row's bottom margin.
        this.context = context;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
