package com.melderio.example.teacher.views.activity.chat;

import android.view.View;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.ChatConversationTeacherAdapter;
import com.melderio.example.teacher.dao.ChatConversationData;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The teacher's conversations in the selected batch, each with its last message ("Chats"). A tapped
 * conversation opens its title screen: the conversation itself is not part of this program.
 */
public class ChatListTeacherActivity extends BatchListActivity<ChatConversationData> {

    @Override
    protected Call<ChatConversationData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getConversationsTeacher(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(ChatConversationData data) {
        // This is a copy, so the adapter's list is its own and changes to it do not touch data.
        recycler_view.setAdapter(new ChatConversationTeacherAdapter(this, new ArrayList<>(data.getConversations()), this));
        // This returns the row count, which is 0 when the batch has no conversations.
        return data.getConversations().size();
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener must carry its conversation as its tag, because the
        // view's id is not checked.
        ChatConversationData.ConversationsBean conversation = (ChatConversationData.ConversationsBean) v.getTag();
        // A group shows its group name; otherwise the student's name is shown.
        TitleActivity.open(this, conversation.isGroup() ? conversation.getGroup_name() : conversation.getStudent_id().getName());
    }
}
