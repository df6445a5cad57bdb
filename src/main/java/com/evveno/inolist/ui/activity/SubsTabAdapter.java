/*
 * Pager adapter over parallel lists of fragments and tab titles, filled through addFragment before
 * the adapter is attached. Each index pairs one fragment with one tab title.
 */
package com.evveno.inolist.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class SubsTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SubsTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the added fragments throws from the list.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, so a title's index always matches its fragment's index.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
