package com.evveno.inolist.ui.article;

import android.content.DialogInterface;
import android.content.Intent;

import com.evveno.inolist.service.CategoryOperateService;

/**
 * Runs when the positive button of MarkAllAsReadDialogFragment is pressed.
 */
class MarkAllAsReadConfirmListener
        implements android.content.DialogInterface.OnClickListener{

    final MarkAllAsReadDialogFragment dialog;

    MarkAllAsReadConfirmListener(MarkAllAsReadDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * The parameter shadows the field, so the fragment is reached through this.dialog. The service
     * is started before finish() is called.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Start the service to operate.
        Intent markLocalReadService = CategoryOperateService.createIntent(
                this.dialog.getActivity(), false,
                this.dialog.getArguments().getInt("categoryId"),
                this.dialog.getArguments().getString("id"),
                this.dialog.getArguments().getLong("unreadTimestamp"));
        this.dialog.getActivity().startService(markLocalReadService);
        // Finish the activity which called the dialog.
        this.dialog.getActivity().finish();
    }
}
