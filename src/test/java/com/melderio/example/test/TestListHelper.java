/*
 * Reads a test list page for the test-screen tests: row names come from recycler_view, chip labels
 * from chipGroup, and a chip tap is followed by AppTestCase.settle so the list has redrawn before
 * it is read again.
 */
package com.melderio.example.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;

import java.util.ArrayList;
import java.util.List;

/** What a test list shows and what a user does on it: tap a chip. */
class TestListHelper {

    /** The names of the rows the list shows, top to bottom. */
    static List<String> rows(View page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // A hidden list, as when a screen shows its empty message instead, reads as no rows.
        if (list.getVisibility() != View.VISIBLE) return names;
        // Only rows laid out as children of the RecyclerView are read, so rows scrolled out of
        // view are missed.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTestName)).getText().toString());
        return names;
    }

    /** The row whose test has this name. */
    static View row(View page, String name) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtTestName)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("No row " + name + " in " + rows(page));
    }

    static List<String> chips(View page) {
        List<String> names = new ArrayList<>();
        ViewGroup group = page.findViewById(R.id.chipGroup);
        for (int i = 0; i < group.getChildCount(); i++) names.add(((TextView) group.getChildAt(i)).getText().toString());
        return names;
    }

    static void tapChip(View page, String name) {
        ChipGroup group = page.findViewById(R.id.chipGroup);
        // A name not among the chips gives index -1, for which getChildAt returns null, and the
        // click then fails the test.
        group.getChildAt(chips(page).indexOf(name)).performClick();
        AppTestCase.settle();
    }
}
