package com.evveno.inolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evveno.inolist.service.SyncService;
import com.evveno.stubs.FeedServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not part of the test run: the host's part of starting the app. It
 * runs the feed service's stand-in (stubs/), starts the manifest's MAIN/LAUNCHER activity and
 * prints what the screen shows. Given -Demail and -Dpassword it types them into the sign-in screen
 * and taps its button, then on the screen that opens taps the sync button and prints that screen
 * when the sync has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServiceStub service = FeedServiceStub.start(443);
        try {
            Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
            Activity screen = open(launch);
            String email = System.getProperty("email");
            if (email == null) {
                return;
            }
            ((EditText) screen.findViewById(R.id.email)).setText(email);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            System.out.println("> tap " + ((Button) screen.findViewById(R.id.login_in_button)).getText());
            screen.findViewById(R.id.login_in_button).performClick();
            Host.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
                    || ShadowToast.getLatestToast() != null, 20000);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                print(screen);
                return;
            }
            Activity folders = open(shadowOf(screen).getNextStartedActivity());
            System.out.println("> tap the sync button");
            folders.findViewById(R.id.fab).performClick();
            Host.runUntil(() -> !SyncService.isSyncing, 60000);
            Host.runUntil(() -> false, 1000);
            print(folders);
        } finally {
            service.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.runUntil(() -> false, 1000);
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            String hint = text.getHint() == null ? "" : " (hint: " + text.getHint() + ")";
            if (text.getText().length() > 0 || hint.length() > 0) {
                System.out.println(indent + kind + ": " + text.getText() + hint);
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
