/*
 * Supplies a pager's pages from a list passed to setFragments, keeping the caller's list object
 * itself rather than a copy; until a list is set the pager reports no pages.
 */
package com.yy.werewolf.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <p> PagerAdapter can be used for replacing fragment in a view.
 */

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public static final String TAG = "SimpleFragmentPagerAdapter";

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // A null list or an index outside 0 to size minus 1 returns null rather than throwing;
        // with three fragments, position 3 gives null.
        if (fragments == null || position < 0 || position >= fragments.size())
            return null;

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
