package com.melderio.example.student.view.activity.chat;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.chat.ChatConversationStudentAdapter;
import com.melderio.example.student.dao.ConversationStudentData;
import com.melderio.example.views.BaseView.BatchListActivity;

import java.util.ArrayList;

import retrofit2.Call;

/** The student's conversations in the selected batch, each with its last message ("Chats"). */
public class ChatListStudentActivity extends BatchListActivity<ConversationStudentData> {

    @Override
    protected Call<ConversationStudentData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getConversationsStudent(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(ConversationStudentData data) {
        recycler_view.setAdapter(new ChatConversationStudentAdapter(this, new ArrayList<>(data.getConversations()), this));
        return data.getConversations().size();
    }
}
