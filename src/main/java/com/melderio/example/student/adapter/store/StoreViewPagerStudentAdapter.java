/*
 * Supplies the two tabs of the student store pager, courses first and purchases second, as
 * fragments with fixed titles. It also records each tab's live fragment so callers can reach it by
 * position through getCurrentFrag.
 */
package com.melderio.example.student.adapter.store;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melderio.example.student.view.fragment.store.CoursesStudentFragment;
import com.melderio.example.student.view.fragment.store.PurchaseStudentFragment;

public class StoreViewPagerStudentAdapter extends FragmentStatePagerAdapter {

    private CoursesStudentFragment coursesFragment;
    private PurchaseStudentFragment purchasesFragment;
    /**
     * This count must match the cases handled in getItem and getPageTitle, which cover positions 0
     * and 1 only.
     */
    private static int TAB_COUNT = 2;

    public StoreViewPagerStudentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                coursesFragment = new CoursesStudentFragment();
                return coursesFragment;
            }
            case 1: {
                purchasesFragment = new PurchaseStudentFragment();
                return purchasesFragment;
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return "COURSES";
            }
            case 1: {
                return "MY PURCHASES";
            }
        }
        // Positions other than 0 and 1 fall back to the base title, which PagerAdapter gives as
        // null.
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter may hand back a fragment restored from saved state without
        // calling getItem. The references are therefore refreshed from whatever super returns;
        // otherwise the fields could point at an instance that is not the one on screen.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0: {
                coursesFragment = (CoursesStudentFragment) createdFragment;
                break;
            }
            case 1: {
                purchasesFragment = (PurchaseStudentFragment) createdFragment;
                break;
            }
        }
        return createdFragment;
    }

    public void getStreamedLiveClass(String oldId) {
    }

    /**
     * Returns a reference recorded by getItem or instantiateItem, so before the pager has created
     * the pages the result can be null.
     */
    public Fragment getCurrentFrag(int position) {
        try {
            switch (position) {
                case 0: {
                    if (coursesFragment != null) return coursesFragment;
                }
                case 1: {
                    if (purchasesFragment != null) return purchasesFragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
