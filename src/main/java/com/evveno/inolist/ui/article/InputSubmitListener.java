/*
 * Submits the login form: on click, reads the email and password text from the fragment's fields
 * and passes them with the fragment to LoginFragment.dispatchLogin.
 */
package com.evveno.inolist.ui.article;

import android.view.View;

class InputSubmitListener implements View.OnClickListener {

    final LoginFragment fragment;

    InputSubmitListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();
        LoginFragment.dispatchLogin(fragment, email, password);
    }
}
