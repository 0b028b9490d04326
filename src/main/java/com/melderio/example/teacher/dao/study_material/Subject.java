package com.melderio.example.teacher.dao.study_material;

import java.io.Serializable;
import java.util.List;

/** A subject of a batch with its chapters; handed to a chapter-list fragment in its arguments. */
public class Subject implements Serializable {

    /**
     * This is the subject's tab title.
     */
    private String name;
    /**
     * These are its chapters, one row each in the chapter list.
     */
    private List<Category> categories;

    public String getName() {
        return name;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
