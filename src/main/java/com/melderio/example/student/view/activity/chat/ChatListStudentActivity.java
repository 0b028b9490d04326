package com.melderio.example.student.view.activity.chat;

import android.view.View;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.chat.ChatConversationStudentAdapter;
import com.melderio.example.student.dao.ConversationStudentData;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's conversations in the selected batch, each with its last message ("Chats"). A tapped
 * conversation opens its title screen: the conversation itself is not part of this program.
 */
public class ChatListStudentActivity extends BatchListActivity<ConversationStudentData> {

    @Override
    protected Call<ConversationStudentData> request(APIInterface apiInterface, String batchId) {
        // Lists the conversations of the batch handed in by BatchListActivity.
        return apiInterface.getConversationsStudent(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(ConversationStudentData data) {
        // The adapter gets a copy of the list, so changes it makes do not reach data.
        recycler_view.setAdapter(new ChatConversationStudentAdapter(this, new ArrayList<>(data.getConversations()), this));
        return data.getConversations().size();
    }

    @Override
    public void onClick(View v) {
        ConversationStudentData.ConversationsBean conversation = (ConversationStudentData.ConversationsBean) v.getTag();
        // Groups are titled by group name, other conversations by the teacher's name. A non-group
        // conversation therefore needs a teacher_id.
        TitleActivity.open(this, conversation.isGroup() ? conversation.getGroup_name() : conversation.getTeacher_id().getName());
    }
}
