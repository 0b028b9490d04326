package com.melderio.example.teacher.dao.study_material;

import java.io.Serializable;

/** A chapter of a subject; select is its tick in the chapter list. */
public class Category implements Serializable {

    /**
     * This is Serializable because Subject, which lists these, travels in a fragment's arguments.
     */
    private String _id;
    private String name;
    private boolean select;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
