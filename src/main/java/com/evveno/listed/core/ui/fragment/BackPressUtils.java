/*
 * Back handling for nested fragments. handleBackPress scans fm's fragments and pops the child back
 * stack of the first shown BackPressUtils that has entries, so one press undoes only one level.
 */
package com.evveno.listed.core.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * A fragment whose child fragments keep a back stack of their own. The activity passes back
 * presses to handleBackPress first.
 */
public class BackPressUtils extends Fragment {

    /**
     * The visible BackPressUtils fragment in fm pops one entry of its child back stack. Returns
     * true when an entry was popped, false when there was none or no such fragment is showing.
     */
    public static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // A null list is read as no fragments at all.
        if (fragments == null) {
            return false;
        }

        for (Fragment fragment : fragments) {
            // Both the user-visible hint and isVisible must hold, so a fragment that is added but
            // hidden, or hinted off screen, keeps its stack.
            if (fragment instanceof BackPressUtils
                    && fragment.getUserVisibleHint() && fragment.isVisible()) {
                FragmentManager childFm = fragment.getChildFragmentManager();
                if (childFm.getBackStackEntryCount() > 0) {
                    childFm.popBackStack();
                    return true;
                }
            }
        }
        return false;
    }
}
