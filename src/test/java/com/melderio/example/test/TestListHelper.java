package com.melderio.example.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.melderio.example.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a test list shows and what a user does on it: tap a chip, pull it down. */
class TestListHelper {

    /** The names of the rows the list shows, top to bottom. */
    static List<String> rows(View page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        if (list.getVisibility() != View.VISIBLE) return names;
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
        group.getChildAt(chips(page).indexOf(name)).performClick();
        settle();
    }

    /** Drags the list down as a finger would, far enough to start a refresh. */
    static void pullToRefresh(View page) {
        SwipeRefreshLayout layout = page.findViewById(R.id.swipeRefresh);
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 610; y += 20)
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 610, 0));
        settle();
        // The spinner tells its listener when its animation ends at a draw, which Robolectric
        // never makes: end it as the draw would.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(layout.getChildAt(layout.getChildCount() - 1)); // the spinner, added last
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets animations end and the lists lay out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
