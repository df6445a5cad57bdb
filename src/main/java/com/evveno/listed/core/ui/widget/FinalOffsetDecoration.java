/*
 * Pads the bottom of the RecyclerView's last item by a fixed number of pixels.
 */
package com.evveno.listed.core.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds offset pixels of space under the last row only, so a button over the list does not cover
 * it.
 */
public class FinalOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public FinalOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For 10 items the state count is 10, so only the view at adapter position 9 gets
        // outRect.bottom = offset; all other items keep the default offsets.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = offset;
        }
    }
}
