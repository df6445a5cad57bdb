package com.evveno.inolist.ui.activity;

import android.support.v4.b.ag;
import android.support.v4.b.at;
import android.support.v4.b.u;

import java.util.ArrayList;
import java.util.List;

class SubsTabAdapter extends at {
    /**
     * The two lists are parallel: addFragment appends to both, so index i gives a fragment and its
     * title. The count comes from fragments.
     */
    private final List<u> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SubsTabAdapter(ag fm) {
        super(fm);
    }

    @Override
    public u a(int position) {
        return fragments.get(position);
    }

    public void addFragment(u fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
