package com.melderio.example.teacher.adapter.store;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melderio.example.teacher.views.fragment.store.CoursesFragment;
import com.melderio.example.teacher.views.fragment.store.PurchaseFragment;

/** The store's two tabs: the courses (page 0) and the purchases (page 1). */
public class StoreViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array length sets the page count (2). Index i holds the fragment shown at position i.
     */
    private final Fragment[] tabs = new Fragment[2];

    public StoreViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gets a new PurchaseFragment.
        return position == 0 ? new CoursesFragment() : new PurchaseFragment();
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "COURSES" : "PURCHASES";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // a restored pager gets its fragments back without getItem: keep whichever it shows
        tabs[position] = (Fragment) super.instantiateItem(container, position);
        return tabs[position];
    }

    /** The fragment on the tab, which the store's search talks to. */
    public Fragment getCurrentFrag(int position) {
        // This is null until the pager has instantiated that position. Any position outside 0–1
        // throws.
        return tabs[position];
    }
}
