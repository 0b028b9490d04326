package com.melderio.example.teacher.dao.study_material;

/**
 * A piece of study material of a chapter. type: 0 a file, 1 a photo, 2 a video, 4 audio; date is
 * the day it was added, as the list groups by it.
 */
public class StuentStudyMaterial {

    private String _id;
    private String name;
    private String date;
    private String createdAt;
    /**
     * StudyMaterialListActivity opens only 0, 1 and 2 on a tap. Audio (4) and any other value open
     * nothing there.
     */
    private int type;
    /**
     * For a file or a photo, this path is put after the server address. For a video, it is passed
     * on unchanged.
     */
    private String link;
    private TeacherIdBean teacherId;
    /**
     * This is the card's tick, changed through setSelect.
     */
    private boolean select;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public TeacherIdBean getTeacherId() {
        return teacherId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class TeacherIdBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
