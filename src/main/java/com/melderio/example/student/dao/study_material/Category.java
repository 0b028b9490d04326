package com.melderio.example.student.dao.study_material;

/** A chapter of the selected batch, as the student's chapter list shows it. */
public class Category extends com.melderio.example.teacher.dao.study_material.Category {
}
