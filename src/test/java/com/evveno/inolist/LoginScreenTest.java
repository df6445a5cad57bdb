/*
 * Builds LoginActivity under Robolectric to check its sign-in fields and that an empty password is
 * caught on screen before any service starts. No rule is used, so tearDown resets the host's
 * singletons itself.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.evveno.inolist.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void launcherShowsTheSignInFields() {
        // setup() takes the activity through create, start and resume so its views exist.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.email));
        assertNotNull(activity.findViewById(R.id.password));
        Button button = (Button) activity.findViewById(R.id.login_in_button);
        assertEquals(activity.getString(R.string.aciviy_login_button), button.getText().toString());
    }

    @Test
    public void emptyPasswordShowsTheFieldErrorAndStartsNoService() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("demo@example.com");

        // The check runs before any startService, so the application's queue of started services
        // stays empty.
        activity.findViewById(R.id.login_in_button).performClick();

        assertEquals("This field is required",
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }
}
