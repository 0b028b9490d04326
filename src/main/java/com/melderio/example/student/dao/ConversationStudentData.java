package com.melderio.example.student.dao;

import com.melderio.example.dao.GenericData;
import com.melderio.example.teacher.dao.ChatConversationData;

import java.util.List;

/** The signed-in student's conversations in a batch (the batch's groups and their own), each with its last message. */
public class ConversationStudentData extends GenericData {

    private List<ConversationsBean> conversations;

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    /** A conversation as the teacher's list has it, with the teacher on the other side. */
    public static class ConversationsBean extends ChatConversationData.ConversationsBean {
        /**
         * An object, not an id string. Gson throws JsonSyntaxException if the server sends a bare
         * id here.
         */
        private TeacherIdBean teacher_id;

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        /** The teacher's name and picture. */
        public static class TeacherIdBean extends StudentIdBean {
        }
    }
}
