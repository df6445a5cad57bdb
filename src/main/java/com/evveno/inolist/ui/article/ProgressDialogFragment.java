/*
 * Shows the waiting indicator during login as an alert dialog whose whole content is the
 * dialog_login_view layout, styled with progressDialogLight. LoginFragment creates it and decides
 * when it is shown and dismissed.
 */
package com.evveno.inolist.ui.article;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.evveno.inolist.R;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.progressDialogLight)
            .setView(R.layout.dialog_login_view).create();
    }
}
