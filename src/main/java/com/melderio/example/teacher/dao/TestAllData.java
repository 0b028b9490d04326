package com.melderio.example.teacher.dao;

import java.util.List;

/** The batch's tests as the teacher sees them. */
public class TestAllData {

    private List<TestsBean> tests;

    public List<TestsBean> getTests() {
        return tests;
    }

    /** One test; status 3: completed (its time to be taken is over), 2: still open. */
    public static class TestsBean {
        private String _id;
        private String name;
        /**
         * 3 means completed and 2 means still open. No other value is given a meaning here.
         */
        private int status;
        /**
         * Each tag carries only a name.
         */
        private List<TagsBean> tags;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public static class TagsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
