/*
 * Drives SubsListActivity, the folder list, under Robolectric against FeedServiceStub. Tests sign
 * in and sync through Host, open the activity, switch ViewPager tabs and read the rows by laying
 * the window out by hand. The list helper waits for a tab's fragment to hold an adapter. The rows
 * helper then idles, measures and lays out so the RecyclerView binds its visible children. Other
 * tests cover the double-back exit, the menu's settings and about dialogs, and the sync button's
 * progress item and icon.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.service.SyncService;
import com.evveno.inolist.ui.activity.ArticleListActivity;
import com.evveno.inolist.ui.activity.SingleSettingsActivity;
import com.evveno.inolist.ui.activity.SubsListActivity;
import com.evveno.listed.core.db.Folder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {
    @Rule
    public final Host.WithService host = new Host.WithService(false);

    /**
     * setup() runs create, start and resume, so the views, tabs and menu exist before the test
     * uses them.
     */
    private static SubsListActivity open() {
        return Robolectric.buildActivity(SubsListActivity.class).setup().get();
    }

    /** Shows the tab and returns its list once an adapter other than the given one is in. */
    private static RecyclerView list(SubsListActivity activity, int tab, RecyclerView.Adapter old) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // One-element array because the lambda can only assign through an effectively final
        // reference.
        RecyclerView[] view = new RecyclerView[1];
        assertTrue(Host.runUntil(() -> {
            // The tag is the one FragmentPagerAdapter gives its pages, built from the pager id and
            // the tab position.
            View v = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
            view[0] = (RecyclerView) v;
            // Passing the previous adapter lets a caller wait for the one that replaces it after a
            // refresh; null accepts the first adapter set.
            return v != null && view[0].getAdapter() != null && view[0].getAdapter() != old;
        }, 10000));
        return view[0];
    }

    /** The rows on screen: "title count" for folders, "- title count" for their subscriptions. */
    private static List<String> rows(RecyclerView list) {
        View root = list.getRootView();
        // Pending posts run first, then an exact 480 by 3000 pass lays the list out so it creates
        // a child for every row that fits; rows past 3000 pixels are not counted.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Subscription rows carry the id subs_list_item_item and get the "- " prefix; folder
            // rows get none.
            rows.add((row.getId() == R.id.subs_list_item_item ? "- " : "")
                    + ((TextView) row.findViewById(R.id.subs_list_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.subs_list_item_count)).getText());
        }
        return rows;
    }

    @Test
    public void tabsListTheFoldersWithArticlesInTheirStateAndARowOpensItsArticles() {
        Host.signInAndSync();
        SyncDatabase db = SyncDatabase.getInstance(Host.app());
        // "Comet visible tonight" (Science Today, in News and Tech) is read here, as the reader does
        db.applyArticleState(db.listArticles(null, 0, 0).get(0), 2, false);
        SubsListActivity activity = open();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("UNREAD STARRED READ", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        // The article read above sits in both News and Tech, so the unread tab drops from the ALL
        // 9, News 4, Tech 4 of the next test to ALL 8, News 3, Tech 3, and READ shows 1 in both
        // folders.
        assertEquals("[ALL 8, News 3, Tech 3, UNCATEGORIZED 1]", rows(list(activity, 0, null)).toString());
        RecyclerView starred = list(activity, 1, null);
        assertEquals("[ALL 5, News 3, Tech 2]", rows(starred).toString());
        assertEquals("[ALL 1, News 1, Tech 1]", rows(list(activity, 2, null)).toString());

        // Child 0 is ALL, so child 1 is the News row of the starred tab.
        starred.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("News", ((Folder) next.getParcelableExtra("folder")).getTitle());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals(1, next.getIntExtra("category", -1));
    }

    @Test
    public void oneFolderIsOpenAtATimeAndStaysOpenAfterARefresh() {
        Host.signInAndSync();
        SubsListActivity activity = open();
        RecyclerView list = list(activity, 0, null);
        // A first layout so the rows exist before one of them is clicked.
        rows(list);

        // Tapping News's image expands it and inserts its two subscriptions after it, so Tech
        // moves from child 2 to child 4.
        list.getChildAt(1).findViewById(R.id.subs_list_item_image).performClick();
        assertEquals("[ALL 9, News 4, - Daily News 3, - Science Today 1, Tech 4, UNCATEGORIZED 1]",
                rows(list).toString());
        // Opening Tech closes News, so one folder at most is expanded.
        list.getChildAt(4).findViewById(R.id.subs_list_item_image).performClick();
        List<String> techOpen = rows(list);
        assertEquals("[ALL 9, News 4, Tech 4, - Tech Weekly 3, - Science Today 1, UNCATEGORIZED 1]",
                techOpen.toString());

        // The syncAll event makes the list reload with a new adapter; waiting for an adapter other
        // than the current one means the compared rows come from the reload, with Tech still
        // expanded.
        EventBus.getDefault().post("syncAll");
        assertEquals(techOpen, rows(list(activity, 0, list.getAdapter())));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        SubsListActivity activity = open();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 3100 ms passes the three-second window, so the next press only shows the toast again; a
        // second press inside the window finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensSettingsAndAboutWithRatingAndLicences() {
        SubsListActivity activity = open();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
        assertEquals(SingleSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        // Row 0 holds the app title and version; row 1 opens the licence list.
        RecyclerView about = dialogList(activity, "AboutDialog");
        assertEquals(2, about.getChildCount());
        assertEquals(activity.getString(R.string.app_name) + "   v 1.0",
                ((TextView) about.getChildAt(0).findViewById(R.id.dialog_about_title)).getText().toString());
        about.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.toast_rate_app_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        about.getChildAt(1).performClick();
        RecyclerView licences = dialogList(activity, "LicenseDialog");
        assertEquals(activity.getResources().getStringArray(R.array.library_titles).length,
                licences.getAdapter().getItemCount());
        // Registering an activity for this VIEW intent lets the licence row's click resolve it;
        // the started intent must carry the same URI.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/greenrobot/EventBus"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "a.browser";
        browser.activityInfo.name = "a.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        licences.getChildAt(1).performClick();
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Idles so the dialog fragment is committed and findable by its tag, then lays out the decor
     * view 480 wide and at most 3000 high so the RecyclerView inside binds its children.
     */
    private static RecyclerView dialogList(SubsListActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        View root = dialog.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return findList(root);
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if the tree has none;
     * the loop stops at the first hit and skips views that are not ViewGroups.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        RecyclerView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * The toolbar's status_sync item shows sync progress.
     */
    private static MenuItem progress(SubsListActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.status_sync);
    }

    @Test
    public void syncButtonSyncsAndHidesTheProgressAtTheEnd() {
        Host.signInAndSync();
        SubsListActivity activity = open();
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        // Baseline so the final check sees only this sync's reading-list requests.
        int before = host.service.requestCount("reading-list");

        fab.performClick();
        // The idle lets the click's UI changes apply before they are checked; at the end the
        // action view is removed and the button comes back with the plain sync icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress(activity).isVisible());
        assertNotNull(progress(activity).getActionView().getAnimation());
        assertTrue(fab.getVisibility() != View.VISIBLE);
        assertTrue(Host.runUntil(() -> !progress(activity).isVisible(), 30000));
        assertNull(progress(activity).getActionView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(R.drawable.ic_sync_black_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertTrue(host.service.requestCount("reading-list") > before);
        assertFalse(SyncService.isSyncing);
    }

    @Test
    public void withNoNetworkASyncShowsTheProblemIcon() {
        SubsListActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the progress still shows and then hides, and
        // the button ends with the problem icon.
        shadowOf(cm).setActiveNetworkInfo(null);
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);

        fab.performClick();
        assertTrue(progress(activity).isVisible());
        assertTrue(Host.runUntil(() -> !progress(activity).isVisible(), 10000));
        assertEquals(R.drawable.ic_sync_problem_black_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertFalse(SyncService.isSyncing);
    }
}
