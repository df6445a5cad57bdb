/*
 * Handles the mark-all-read button of ArticleListFragment. If mark-on-scroll is on and the list is
 * at its bottom, the activity simply finishes. Otherwise it either opens a confirmation dialog or
 * starts CategoryOperateService directly, based on a preference. Either path sets the fragment's
 * allRead, so onStop does not start a second service call. The direct path also marks visible rows
 * read and finishes the activity shortly after.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.evveno.inolist.R;
import com.evveno.inolist.service.CategoryOperateService;

class MarkAllReadClickListener implements View.OnClickListener{

    final ArticleListFragment fragment;
    final FloatingActionButton button;

    MarkAllReadClickListener(ArticleListFragment fragment, FloatingActionButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Both must hold; in that case no service call is made here.
        if (fragment.markReadOnScroll && fragment.isAtBottom()) {
            fragment.getActivity().finish();
        } else {
            boolean enableDialog = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                    .getBoolean(fragment.getString(R.string.prefs_confirm_before_marking_all_as_read),
                            true);
            // The confirmation preference defaults to true, so the dialog is shown unless it was
            // switched off.
            if (enableDialog) {
                MarkAllAsReadDialogFragment.newInstance(fragment.categoryType, fragment.streamId, fragment.unreadTimestamp)
                        .show(fragment.getFragmentManager(), "mark_all_as_read_dialog");
                fragment.allRead = true;
            } else {
                // Passes the fragment's categoryType, streamId and unreadTimestamp, with false
                // where onStop and onResume pass true.
                Intent intent = CategoryOperateService.createIntent(fragment.getActivity(),
                        false, fragment.categoryType, fragment.streamId, fragment.unreadTimestamp);
                fragment.getActivity().startService(intent);
                fragment.allRead = true;
                button.hide();
                // Mark the visible articles as read
                int start = fragment.layoutManager.findFirstVisibleItemPosition();
                int end = fragment.layoutManager.findLastVisibleItemPosition();
                // Only indices start to end are changed in memory. With no visible row (-1) or end
                // below start, the loop and the adapter call are skipped.
                if (start >= 0 && end >= start) {
                    for (int i = start; i <= end; i++) {
                        fragment.adapter.getItems().get(i).setRead(1);
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
                // The finish is posted 300 ms later on this thread's Handler instead of being done
                // at once.
                new Handler().postDelayed(new FinishActivityRunnable(this), 300);
            }
        }
    }
}
