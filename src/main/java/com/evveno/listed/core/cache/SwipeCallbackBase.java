/*
 * Subclasses pass drag and swipe directions through to SimpleCallback and must supply onMove and
 * onSwiped. The two Float.MAX_VALUE returns below keep ItemTouchHelper from ever treating a swipe
 * as done.
 */
package com.evveno.listed.core.cache;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A swipe callback under which no swipe completes: however far or fast a row is swiped, it
 * returns to rest when released, so subclasses act while drawing and onSwiped is never called.
 */
public abstract class SwipeCallbackBase extends ItemTouchHelper.SimpleCallback {

    public SwipeCallbackBase(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    // no share of the row's width is far enough to swipe it out
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    // no fling is fast enough to swipe it out either
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }
}
