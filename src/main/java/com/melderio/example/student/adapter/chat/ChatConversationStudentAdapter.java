/*
 * A RecyclerView adapter that shows the caller's list of conversations as rows from
 * chat_row_item_layout. Each bind fills the name and image from the group or the teacher, shows
 * the last message with an unread dot and a reformatted date, adds a bottom margin to the final
 * row, and links a checkbox to the bean's select flag. Every row's llMain shares the caller's
 * click listener and carries its ConversationsBean as the view tag, so the listener learns which
 * conversation was tapped from the tag. The list is kept by reference, so the caller's changes
 * show once it notifies the adapter.
 */
package com.melderio.example.student.adapter.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.custom.CircleImageView;
import com.melderio.example.student.dao.ConversationStudentData;
import com.melderio.example.utils.Util;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatConversationStudentAdapter extends RecyclerView.Adapter<ChatConversationStudentAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so rows, getItemCount and the select flags all read
     * and write the same beans the caller holds.
     */
    private ArrayList<ConversationStudentData.ConversationsBean> conversations;
    private Context context;
    /**
     * One set of image options shared by every row: caches in memory and on disk and follows EXIF
     * orientation.
     */
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    public ChatConversationStudentAdapter(Context context, ArrayList<ConversationStudentData.ConversationsBean> conversations, View.OnClickListener onClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.conversations = conversations;
        this.context = context;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Finds each child view once when a row is inflated, so binding a recycled row never searches
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStudentName, txtType, txtMessage, txtDate;
        private CircleImageView civProfileImage;
        private LinearLayout llMain;
        private View viewRead;
        private LinearLayout llMainLayout;
        private MaterialCheckBox mbCheckBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtStudentName = (TextView) itemView.findViewById(R.id.txtStudentName);
            this.txtType = (TextView) itemView.findViewById(R.id.txtType);
            this.txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            this.txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            this.civProfileImage = (CircleImageView) itemView.findViewById(R.id.civProfileImage);
            this.llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
            this.viewRead = itemView.findViewById(R.id.viewRead);
            this.llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            mbCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.mbCheckBox);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row gets RecyclerView layout params, but passes false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ConversationStudentData.ConversationsBean conversationsBean = conversations.get(position);
        // The tag set on the next line is how the shared listener tells rows apart, since every
        // row gets the same listener object.
        holder.llMain.setOnClickListener(onClickListener);
        holder.llMain.setTag(conversationsBean);
        // Both visibilities are set on every bind, because a recycled holder keeps whatever state
        // its previous row left behind.
        holder.txtType.setVisibility(View.GONE);
        holder.mbCheckBox.setVisibility(View.VISIBLE);
        if (conversationsBean.isGroup()) {
            holder.txtStudentName.setText(conversationsBean.getGroup_name());
            // Group rows load the value from Config.getUserImage() under the media base URL,
            // rather than a value from the conversation bean.
            ImageLoader.getInstance().displayImage("https://media.example/" + Config.getUserImage(), holder.civProfileImage, options);
        } else {
            // A direct conversation with no teacher shows no name and no image.
            if (conversationsBean.getTeacher_id() != null) {
                holder.txtStudentName.setText(conversationsBean.getTeacher_id().getName());
                ImageLoader.getInstance().displayImage("https://media.example/" + conversationsBean.getTeacher_id().getProfileimage(), holder.civProfileImage, options);
            } else {
                holder.txtStudentName.setText("");
                // A null URI makes the image loader drop any pending load for this view and clear
                // it, so a recycled row does not keep another conversation's picture.
                ImageLoader.getInstance().displayImage(null, holder.civProfileImage, options);
            }
        }
        if (conversationsBean.getLast_message() != null) {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtDate.setVisibility(View.VISIBLE);
            // The dot shows only when the last message is unread and its from value equals "t"
            // ignoring case; read messages and all other senders hide it.
            if (!conversationsBean.getLast_message().isRead() && conversationsBean.getLast_message().getFrom().equalsIgnoreCase("t")) {
                holder.viewRead.setVisibility(View.VISIBLE);
            } else {
                holder.viewRead.setVisibility(View.GONE);
            }
            holder.txtMessage.setText(conversationsBean.getLast_message().getMessage());
            // Util.changeDateFormatLocal reformats created_at from the ISO-style input pattern to
            // the display pattern "dd MMM hh:mm aa", a day, short month and 12-hour time.
            holder.txtDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", conversationsBean.getLast_message().getCreated_at()));
        } else {
            holder.txtMessage.setVisibility(View.GONE);
            holder.txtDate.setVisibility(View.GONE);
        }
        // Fresh wrap-content params are built on every bind and replace the layout's own params
        // for llMainLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the final row gets a 65dp bottom margin, converted to pixels by screen density (at
        // density 2.0 that is 130 px). Other rows are reset to zero in case the holder was the
        // last row before.
        if (position == conversations.size() - 1) {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics());
            lp.setMargins(0, 0, 0, pixels);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        holder.llMainLayout.setLayoutParams(lp);
        // A new listener replaces the old one on each bind, so the previous row is not updated;
        // then the checkbox shows this conversation's own selection.
        holder.mbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection is stored in the bean, not the view, so it survives scrolling and
                // the caller can read it from the list.
                conversationsBean.setSelect(isChecked);
            }
        });
        holder.mbCheckBox.setChecked(conversationsBean.isSelect());
    }

    @Override
    public int getItemCount() {
        // Counts straight from the shared list, so additions by the caller show only after a
        // notify call.
        return conversations.size();
    }
}
