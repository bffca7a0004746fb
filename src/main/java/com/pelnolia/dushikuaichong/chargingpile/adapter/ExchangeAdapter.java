/*
 * Backs a ViewPager with a fixed list of fragments: page n is mFragments.get(n), and the count is
 * the size of the list. The list is kept as given, not copied.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments in order.
 */
public class ExchangeAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public ExchangeAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
