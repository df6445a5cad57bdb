package com.evveno.inolist.ui.article;

import android.view.View;

class InputSubmitListener implements View.OnClickListener {

    final LoginFragment dialog;

    InputSubmitListener(LoginFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Reads both fields at click time and passes the raw text on. It is not trimmed, and empty
     * input is not checked.
     */
    @Override
    public void onClick(View v) {
        String email = dialog.emailField.getText().toString();
        String password = dialog.passwordField.getText().toString();
        LoginFragment.dispatchLogin(dialog, email, password);
    }
}
