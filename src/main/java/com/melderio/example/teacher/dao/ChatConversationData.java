/*
 * Models a response listing conversations. Each conversation has a group flag, a group name, a
 * student with name and profile image, and its last message. select is the only field with a
 * setter, so it is the one value screens change after the data is filled in. All other fields are
 * read only through getters.
 */
package com.melderio.example.teacher.dao;

import com.melderio.example.dao.GenericData;

import java.util.List;

/** The teacher's conversations in a batch, each with its last message. */
public class ChatConversationData extends GenericData {

    private List<ConversationsBean> conversations;

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    public static class ConversationsBean {
        private boolean group;
        private String group_name;
        private StudentIdBean student_id;
        private LastMessageBean last_message;
        /**
         * A flag kept on the client that starts false; unlike the other fields, it can be changed
         * through setSelect.
         */
        private boolean select;

        public boolean isGroup() {
            return group;
        }

        public String getGroup_name() {
            return group_name;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class StudentIdBean {
            private String name;
            /**
             * The profile image is a path string, not a loaded image.
             */
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }

        public static class LastMessageBean {
            private String message;
            private String from;
            /**
             * The read state of the last message only, not of the whole conversation.
             */
            private boolean read;
            /**
             * Kept as the raw string from the response; turning it into a time is left to the
             * caller.
             */
            private String created_at;

            public String getMessage() {
                return message;
            }

            public String getFrom() {
                return from;
            }

            public boolean isRead() {
                return read;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
