package com.melderio.example.student.dao.test;

import java.util.List;

/** The selected batch's tests as the student sees them, and the server's time of the answer. */
public class TestAllStudentData {

    private List<TestsBean> tests;
    /**
     * The server's clock at the time of the answer, in the server's own unit.
     */
    private long ts;

    public List<TestsBean> getTests() {
        return tests;
    }

    public long getTs() {
        return ts;
    }

    /** One test: type 1 a mock test, 0 a quiz, any other a past paper. */
    public static class TestsBean {
        private String _id;
        private String name;
        /**
         * A missing type reads 0 and so counts as a quiz.
         */
        private int type;
        /** How many times the signed-in student attempted it. */
        private int attempted;
        /**
         * Checked for tests of type "paid". "Locked" tests check join instead.
         */
        private boolean purchased;
        /** Whether the signed-in student is a member of the test's batch. */
        private boolean join;
        /**
         * May be null when a test has no tags.
         */
        private List<TagsBean> tags;
        private PublishSettingsBean publish_settings;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getAttempted() {
            return attempted;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public boolean isJoin() {
            return join;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public PublishSettingsBean getPublish_settings() {
            return publish_settings;
        }

        public static class TagsBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** type: "0" free, "1" paid, "paid" to be bought, "Locked" for the batch's members; attempts 0: unlimited. */
        public static class PublishSettingsBean {
            private boolean auto_unpublish;
            private String unpublish_at;
            /**
             * Attempts left = attempts − attempted: 3 allowed with 1 made leaves 2. With 0 the
             * count never runs out.
             */
            private int attempts;
            /**
             * Text that mixes digits and words, so compare it with equals. Case matters for
             * "Locked".
             */
            private String type;
            /**
             * Text as the server sent it, not parsed into a number.
             */
            private String price;

            public boolean isAuto_unpublish() {
                return auto_unpublish;
            }

            public String getUnpublish_at() {
                return unpublish_at;
            }

            public int getAttempts() {
                return attempts;
            }

            public String getType() {
                return type;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
