/*
 * Builds the confirmation dialog for marking all articles of a category as read. newInstance
 * stores the category type, id and unread timestamp in the arguments bundle under keys that
 * MarkAllAsReadConfirmListener reads back when the positive button is pressed; the negative button
 * only dismisses the dialog.
 */
package com.evveno.inolist.ui.article;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.evveno.inolist.R;

/**
 * The confirmation dialog for marking all articles as read.
*/
public class MarkAllAsReadDialogFragment extends DialogFragment {

    /**
     * Arguments survive the system recreating the fragment, unlike constructor parameters, so the
     * confirm listener can still read them. Note that the key "categoryId" holds the categoryType
     * value.
     */
    public static MarkAllAsReadDialogFragment newInstance(int categoryType,
                                                          String id,
                                                          long unreadTimestamp) {
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryType);
        args.putString("id", id);
        args.putLong("unreadTimestamp", unreadTimestamp);

        MarkAllAsReadDialogFragment fragment = new MarkAllAsReadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Use the themed dialog style on API 21 and above
            builder = new AlertDialog.Builder(getActivity(),
                    R.style.alertDialogLight_MarkAllAsReadDialog);
        } else {
            // Below API 21 the dialog uses the activity's default dialog theme.
            builder = new AlertDialog.Builder(getActivity());
        }

        // The confirm listener starts the service and then finishes the host activity, so
        // confirming also closes the screen that opened the dialog.
        return builder
                .setTitle(R.string.dialog_mark_all_as_read_title)
                .setPositiveButton(R.string.dialog_mark_all_as_read_positive_button,
                        new MarkAllAsReadConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

}
