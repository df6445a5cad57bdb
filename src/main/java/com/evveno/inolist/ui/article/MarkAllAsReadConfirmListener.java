package com.evveno.inolist.ui.article;

import android.content.DialogInterface;
import android.content.Intent;

import com.evveno.inolist.service.CategoryOperateService;

/**
 * Runs when the positive button of MarkAllAsReadDialogFragment is pressed.
 */
class MarkAllAsReadConfirmListener
        implements android.content.DialogInterface.OnClickListener{

    final MarkAllAsReadDialogFragment fragment;

    MarkAllAsReadConfirmListener(MarkAllAsReadDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The service is started before finish() is called.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Start the service to operate.
        Intent markLocalReadService = CategoryOperateService.createIntent(
                fragment.getActivity(), false,
                fragment.getArguments().getInt("categoryId"),
                fragment.getArguments().getString("id"),
                fragment.getArguments().getLong("unreadTimestamp"));
        fragment.getActivity().startService(markLocalReadService);
        // Finish the activity which called the dialog.
        fragment.getActivity().finish();
    }
}
