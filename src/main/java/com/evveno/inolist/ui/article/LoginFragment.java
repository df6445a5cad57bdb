/*
 * Runs the email and password login screen. A valid submit starts SyncService with a login intent,
 * disables the button and shows a non-cancelable progress dialog. Results come back on the
 * EventBus on the main thread: a VolleyError restores the form and shows a message for its type,
 * while the string "login" dismisses the dialog and moves on to the subscriptions list. onAttach
 * skips the screen when preferences already mark the account as logged in. The fragment registers
 * on the bus in onCreate and unregisters in onStop.
 */
package com.evveno.inolist.ui.article;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.android.volley.NoConnectionError;
import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.evveno.inolist.R;
import com.evveno.inolist.service.SyncService;
import com.evveno.inolist.ui.activity.SubsListActivity;
import com.evveno.listed.core.cache.AppPreferences;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends Fragment {

    AutoCompleteTextView emailField;
    EditText passwordField;
    private Button loginButton;
    private ProgressDialogFragment progressDialog;

    static public LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Checks run from most to least specific. In Volley, NoConnectionError is a kind of
     * NetworkError, so it must be tested before the NetworkError branch to get the timeout
     * message. Any other VolleyError subtype shows no toast.
     */
    private void showConnectError(VolleyError event) {
        if ((event instanceof TimeoutError) || (event instanceof NoConnectionError)) {
            showToast(getString(R.string.auth_error_network_timeout));
        } else if (event instanceof AuthFailureError) {
            showToast(getString(R.string.auth_error_auth_failure));
        } else if (event instanceof ServerError) {
            showToast(getString(R.string.auth_error_server_error));
        } else if (event instanceof NetworkError) {
            showToast(getString(R.string.auth_error_network_error));
        } else if (event instanceof ParseError) {
            showToast(getString(R.string.auth_error_parse_error));
        }
    }

    // Lets the login button listener reach the private login attempt
    static void dispatchLogin(LoginFragment fragment, String email, String password) {
        fragment.attemptLogin(email, password);
    }

    private void attemptLogin(String email, String password) {
        if (validateInputs(email, password)) {
            // The service reports the outcome through the bus handlers below. The button stays
            // disabled until onConnectError re-enables it or onConnectFinish leaves the screen.
            Intent startSyncIntent = SyncService.createLoginIntent(getActivity(), 0, email, password);
            getActivity().startService(startSyncIntent);
            loginButton.setEnabled(false);
            progressDialog.show(getActivity().getSupportFragmentManager(), "ProgressDialog");
        }
    }

    /**
     * Always returns false, so a caller can mark the form invalid and flag the field in one
     * assignment.
     */
    private boolean showFieldError(TextView field, String error) {
        field.setError(error);
        field.requestFocus();
        return false;
    }

    private void navigateToSubs() {
        startActivity(SubsListActivity.newIntent(getActivity()));
        // Finishing the host activity removes the login screen from the back stack, so Back from
        // the subscriptions list does not return here.
        getActivity().finish();
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Every check runs even after a failure, so both fields can show errors at once. Email is
     * checked last, so it takes focus when both fields are wrong. Old errors are cleared first so
     * that a corrected field loses its message.
     */
    private boolean validateInputs(String email, String password) {
        emailField.setError(null);
        passwordField.setError(null);
        boolean valid = true;

        // Check for a valid password
        if (TextUtils.isEmpty(password)) {
            valid = showFieldError(passwordField, "This field is required");
        } else if (!isValidPassword(password)) {
            valid = showFieldError(passwordField, "This password is too short");
        }

        // Check for a valid email address
        if (TextUtils.isEmpty(email)) {
            valid = showFieldError(emailField, "This field is required");
        } else if (!isValidEmail(email)) {
            valid = showFieldError(emailField, "This email address is invalid");
        }
        return valid;
    }

    private boolean isValidPassword(String password) {
        // A password needs at least five characters: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        emailField = (AutoCompleteTextView) root.findViewById(R.id.email);
        passwordField = (EditText) root.findViewById(R.id.password);
        loginButton = (Button) root.findViewById(R.id.login_in_button);
        loginButton.setOnClickListener(new InputSubmitListener(this));

        TextView loginBottomSettings = (TextView) root.findViewById(R.id.login_bottom_settings);
        loginBottomSettings.setOnClickListener(new SettingsClickListener(this));

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With readAgain set to false, XML defaults are written only the first time, which keeps
        // any values the user has changed.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        AppPreferences appPreferences = AppPreferences.INSTANCE;
        if (!appPreferences.getPreferences().contains(context.getString(R.string.prefs_initialized))) {
            appPreferences.initialize();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored login flag sends the user straight to the subscriptions list without showing
        // the form.
        if (sp.getBoolean(context.getString(R.string.prefs_account_login), false)){
            navigateToSubs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = ProgressDialogFragment.newInstance();
        // The user cannot dismiss the dialog; only the bus handlers close it.
        progressDialog.setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectError(VolleyError event) {
        showConnectError(event);

        // Close the progressDialog
        progressDialog.dismiss();
        loginButton.setEnabled(true);
        passwordField.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFinish(String event) {
        // Other strings posted on the bus are ignored here.
        if (event.equals("login")){
            progressDialog.dismiss();
            navigateToSubs();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
