/*
 * Models a response listing a batch's doubts. Each doubt has the asking student, its creation time
 * as a raw string, and an ordered list of updates, each with remarks and attachment paths. select
 * is a client-side flag with a setter; the other fields are only read.
 */
package com.melderio.example.teacher.dao;

import com.melderio.example.dao.GenericData;

import java.util.List;

/** The doubts asked in a batch; each one's first update holds the question and its pictures. */
public class DoubtListData extends GenericData {

    private List<DoubtsBean> doubts;

    public List<DoubtsBean> getDoubts() {
        return doubts;
    }

    public static class DoubtsBean {
        /**
         * Order matters, because screens read the question from the first entry.
         */
        private List<UpdatesBean> updates;
        private StudentIdBean student_id;
        private String created_at;
        /**
         * Starts false and is changed only through setSelect, not by the response data.
         */
        private boolean select;

        public List<UpdatesBean> getUpdates() {
            return updates;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class UpdatesBean {
            private String remarks;
            /**
             * Attachment paths without a base address.
             */
            private List<String> attachments;

            public String getRemarks() {
                return remarks;
            }

            public List<String> getAttachments() {
                return attachments;
            }
        }

        public static class StudentIdBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
