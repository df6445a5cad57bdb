package com.evveno.inolist.ui.article;

import android.app.Dialog;
import android.os.Bundle;

import com.evveno.inolist.R;

/**
 * Dialog showing the dialog_login_view layout in the progressDialogLight style; LoginFragment
 * shows it while a login is running.
 */
public class ProgressDialogFragment extends android.support.v4.b.t {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new android.support.v7.a.t(i(), R.style.progressDialogLight)
            .b(R.layout.dialog_login_view).b();
    }
}
