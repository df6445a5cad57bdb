package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evveno.inolist.connect.response.HandleResponse;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.ui.activity.LoginActivity;
import com.evveno.inolist.ui.activity.SubsListActivity;
import com.evveno.listed.core.db.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final Host.WithService host = new Host.WithService(false);

    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_in_button).performClick();
        return activity;
    }

    @Test
    public void goodPasswordStoresTheAccountAndOpensTheFolders() {
        LoginActivity activity = signIn("demo@example.com", "secret-pass");

        assertTrue(Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubsListActivity.class.getName(), next.getComponent().getClassName());
        Account account = SyncDatabase.getInstance(activity).getAccount();
        assertEquals("demo@example.com", account.getAccount());
        assertEquals("1001", account.getUserId());
        assertNotNull(account.getAuthToken());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.prefs_account_login), false));
    }

    @Test
    public void signedInAlreadyGoesStraightToTheFolders() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(Host.app().getString(R.string.prefs_account_login), true).commit();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(SubsListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheAuthFailureAndEnablesTheButton() {
        LoginActivity activity = signIn("demo@example.com", "wrong-pass");
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 20000));

        assertEquals(activity.getString(R.string.auth_error_auth_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.login_in_button).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // an answer without the token's line gives no token instead of failing
        assertNull(HandleResponse.inoAuthResponse("Error=BadAuthentication"));
        assertNull(HandleResponse.inoAuthResponse("SID=a\nLSID=b\nAuth"));
    }
}
