/*
 * Robolectric tests of the article list screen against the fixture database and stub service that
 * the Host rule sets up. Each test opens ArticleListActivity through open, which lays the content
 * out 480 px wide so that rows get bound. The tests then act on rows: they read them, swipe them
 * through the ItemTouchHelper callback or through dispatched touches, tap the floating button, or
 * scroll. Results are checked on the rows, the adapter's items and the database, including the
 * counts of queued sync operations.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evveno.inolist.adapter.ArticleListAdapter;
import com.evveno.inolist.adapter.ItemViewHolder;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.ui.activity.ArticleListActivity;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.db.Feed;
import com.evveno.listed.core.db.Folder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    /**
     * Passed to listArticles as the id whose unread articles must all be gone once News is marked
     * read.
     */
    private static final String NEWS = "user/1001/label/News";
    @Rule
    public final Host.WithService host = new Host.WithService(true);
    /**
     * The same SyncDatabase singleton the activities write to, so the test sees their changes
     * directly.
     */
    private final SyncDatabase db = SyncDatabase.getInstance(Host.app());

    /**
     * commit writes synchronously, so an activity opened right after reads the new value.
     */
    private static void setPref(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(Host.app().getString(key), value).commit();
    }

    private Folder folder(String title) {
        for (Folder folder : db.listFolders(0)) {
            if (folder.getTitle().equals(title)) return folder;
        }
        // A missing fixture title fails the test with that title as the message.
        throw new AssertionError(title);
    }

    private Feed feed(String title) {
        for (Feed feed : db.listSubscriptions(null, 0)) {
            if (feed.getTitle().equals(title)) return feed;
        }
        throw new AssertionError(title);
    }

    /** Opens the list as SubsAdapter does, laid out in a window of the given height. */
    private Activity open(Folder folder, Feed feed, int scope, int type, int height) {
        // The last argument is the current time in microseconds. The tests use type 0 with ALL, 1
        // with a folder and 2 with a subscription, and scope 1 for the starred list.
        Activity activity = Robolectric.buildActivity(ArticleListActivity.class, ArticleListActivity.newIntent(
                Host.app(), folder, feed, scope, type, System.currentTimeMillis() * 1000)).setup().get();
        layout(activity, height);
        return activity;
    }

    private static void layout(Activity activity, int height) {
        // Runs work posted to the main looper before the views are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);
        // Measured and laid out by hand at 480 px by height px. The height decides how many rows
        // are bound, and row returns null for a position outside them.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, height);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.article_list_recycler_view);
    }

    private static ItemViewHolder row(Activity activity, int position) {
        // Null when that position has no laid-out view.
        return (ItemViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    private static View view(ItemViewHolder row, int id) {
        return row.itemView.findViewById(id);
    }

    private static String text(ItemViewHolder row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // The adapter's whole item list in display order, not only the bound rows.
        for (Article article : ((ArticleListAdapter) list(activity).getAdapter()).getItems()) {
            titles.add(article.getTitle());
        }
        return titles;
    }

    private int unread(String folderTitle) {
        return folder(folderTitle).getUnreadCountOffline();
    }

    @Test
    public void listShowsTheArticlesOfAllAFolderAndASubscriptionNewestFirst() {
        // Eight unread articles over all feeds, newest first. The first is 30 minutes old, so its
        // date shows that moment's month and day.
        Activity all = open(folder("ALL"), null, 0, 0, 800);
        assertEquals("[Comet visible tonight, Harbour bridge reopens, A faster JSON parser, Ten odd museums, "
                + "City budget passes, New library opens, Inside a TLS handshake, Old laptops, new life]",
                titles(all).toString());
        ItemViewHolder first = row(all, 0);
        assertEquals("Comet visible tonight", text(first, R.id.article_list_title));
        assertEquals("Science Today", text(first, R.id.article_list_source));
        assertEquals(DateFormat.format("MMM dd", System.currentTimeMillis() - 30 * 60000).toString(),
                text(first, R.id.article_list_date));
        // Summaries and the star mark start hidden; row 4, City budget passes, is starred.
        assertEquals(View.GONE, view(first, R.id.article_list_summary).getVisibility());
        assertEquals(View.GONE, view(first, R.id.article_list_starred).getVisibility());
        assertEquals(View.VISIBLE, view(row(all, 4), R.id.article_list_starred).getVisibility());

        // Only the list opened after this call is checked for summaries.
        setPref(R.string.prefs_show_summary_in_article_list, true);
        Activity news = open(folder("News"), null, 0, 1, 800);
        assertEquals("[Comet visible tonight, Harbour bridge reopens, City budget passes, New library opens]",
                titles(news).toString());
        assertEquals("Look north-west after sunset.", text(row(news, 0), R.id.article_list_summary));
        assertEquals(View.VISIBLE, view(row(news, 0), R.id.article_list_summary).getVisibility());

        // Type 2 with the Daily News feed narrows News to that feed's three articles.
        Activity daily = open(folder("News"), feed("Daily News"), 0, 2, 800);
        assertEquals("[Harbour bridge reopens, City budget passes, New library opens]", titles(daily).toString());
    }

    /** The callback that the list attached through its ItemTouchHelper. */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper adds itself to the list as an item decoration, so it is taken as the
        // last one added; mCallback is its callback.
        List<?> decorations = (List<?>) field(RecyclerView.class, "mItemDecorations").get(list);
        Object helper = decorations.get(decorations.size() - 1);
        return (ItemTouchHelper.Callback) field(ItemTouchHelper.class, "mCallback").get(helper);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A released swipe: two settle frames past icon (24dp) + margin (16dp), then the frame at rest. */
    private static void swipe(Activity activity, int position, float dX) throws Exception {
        RecyclerView list = list(activity);
        ItemTouchHelper.Callback callback = swipeCallback(list);
        // A throwaway 8 by 8 target; only the callback's effects are checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ItemViewHolder row = row(activity, position);
        for (float x : new float[]{dX, dX, 0}) {
            callback.onChildDraw(canvas, list, row, x, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        }
        // Lays out again so the rows rebind with the changed article.
        layout(activity, 800);
    }

    @Test
    public void swipeRightTogglesReadAndSwipeLeftTogglesStarAndBothAreQueued() throws Exception {
        Activity all = open(folder("ALL"), null, 0, 0, 800);
        String comet = row(all, 0).article.getId();

        // A 200 px pull to the right, past icon and margin, marks Comet read and dims its title.
        swipe(all, 0, 200);
        assertEquals(1, row(all, 0).article.getRead());
        assertEquals(0.5f, view(row(all, 0), R.id.article_list_title).getAlpha(), 0f);
        assertEquals(7, db.listArticles(null, 0, 0).size());
        // Comet is one of News's four unread articles, so News drops to 3 and the unread list from
        // 8 to 7, while ALL's stored count still reads 8.
        assertEquals(8, unread("ALL"));
        assertEquals(3, unread("News"));
        // Read changes are queued under type 2 and star changes under type 1.
        assertEquals(comet, db.listOperationSyncs(2).get(0).getId());

        swipe(all, 0, -200);
        assertEquals(View.VISIBLE, view(row(all, 0), R.id.article_list_starred).getVisibility());
        // Four articles were starred before, so starring Comet makes five.
        assertEquals(5, db.listArticles(null, 1, 0).size());
        assertEquals(comet, db.listOperationSyncs(1).get(0).getId());

        // a row held 30 px to the left shows the star's right 14 px in the 14 px left of the margin
        List<String> drawn = new ArrayList<>();
        Canvas recorder = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect source, Rect target, Paint paint) {
                drawn.add(source.toShortString() + " " + target.left + "-" + target.right);
            }
        };
        swipeCallback(list(all)).onChildDraw(recorder, list(all), row(all, 1), -30, 0,
                ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // Source [10,0][24,24] is the right 14 px of the 24 px icon. The target ends at 480 − 16 =
        // 464 and starts at 464 − 14 = 450, taking 1 dp as 1 px.
        assertEquals("[[10,0][24,24] 450-464]", drawn.toString());
    }

    /**
     * A finger on a row: down, a move to each dx in turn stepMillis apart, then up. The list is
     * drawn after every event and then every frame until the released row has settled.
     */
    private static void fingerSwipe(Activity activity, int position, long stepMillis, float... dxs) {
        RecyclerView list = list(activity);
        View row = row(activity, position).itemView;
        // The touch starts 120 px in, at the row's vertical middle.
        float x = 120, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis(), time = down;
        touch(list, down, time, MotionEvent.ACTION_DOWN, x, y);
        for (float dx : dxs) {
            time += stepMillis;
            touch(list, down, time, MotionEvent.ACTION_MOVE, x + dx, y);
        }
        // Released at the last move's time and position.
        touch(list, down, time, MotionEvent.ACTION_UP, x + dxs[dxs.length - 1], y);
        // 40 frames of 16 ms, 640 ms in all, for the released row to animate back to rest.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        layout(activity, 800);
    }

    private static void touch(RecyclerView list, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Each draw runs the helper's decoration, which calls onChildDraw with the row's current
        // offset.
        list.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aFingerSwipePastHalfOrAFlingTogglesOnceAndTheRowReturnsToRest() {
        Activity all = open(folder("ALL"), null, 0, 0, 800);
        List<Article> articles = ((ArticleListAdapter) list(all).getAdapter()).getItems();

        // Slow 100 ms steps out to 300 px, past half the 480 px row, toggle read.
        fingerSwipe(all, 0, 100, 40, 120, 200, 300, 300);
        assertEquals(1, articles.get(0).getRead());
        assertEquals(0f, row(all, 0).itemView.getTranslationX(), 0f);

        // Only 90 px, but in 5 ms steps, so the speed of the release toggles the star.
        fingerSwipe(all, 1, 5, -30, -60, -90);
        assertEquals(1, articles.get(1).getStarred());
        assertEquals(0f, row(all, 1).itemView.getTranslationX(), 0f);

        // Row 2 stops at 70 px, its last step not moving, and is still marked read. In all, two
        // read changes and one star change end up queued.
        fingerSwipe(all, 2, 100, 30, 60, 70, 70);
        assertEquals(1, articles.get(2).getRead());
        assertEquals(0f, row(all, 2).itemView.getTranslationX(), 0f);
        assertEquals(2, db.listOperationSyncs(2).size());
        assertEquals(1, db.listOperationSyncs(1).size());
    }

    @Test
    public void markAllReadAsksFirstThenMarksTheFolderAndClosesTheList() {
        Activity news = open(folder("News"), null, 0, 1, 800);
        news.findViewById(R.id.fab).performClick();
        // Shows the confirmation dialog; nothing is marked yet, as the count of 8 below shows.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((ArticleListActivity) news).getSupportFragmentManager()
                .findFragmentByTag("mark_all_as_read_dialog");
        assertEquals(8, db.listArticles(null, 0, 0).size());

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the list closes at once, while the marking is awaited with
        // runUntil.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isFinishing());
        assertTrue(Host.runUntil(() -> db.listArticles(NEWS, 0, 1).isEmpty(), 5000));
        // 8 − News's 4 = 4 left unread, and each of News's four articles is queued as a read
        // change.
        assertEquals(4, db.listArticles(null, 0, 0).size());
        assertEquals(4, unread("ALL"));
        assertEquals(3, db.listFolders(0).size()); // News has no unread left
        assertEquals(4, db.listOperationSyncs(2).size());
    }

    @Test
    public void markAllReadWithoutConfirmationMarksTheSubscriptionAtOnce() {
        // Written before the list opens, so the button marks without a dialog.
        setPref(R.string.prefs_confirm_before_marking_all_as_read, false);
        Feed daily = feed("Daily News");
        Activity list = open(folder("News"), daily, 0, 2, 800);
        View fab = list.findViewById(R.id.fab);
        fab.performClick();

        layout(list, 800);
        // The first row dims at once, before the database shows the change.
        assertEquals(0.5f, view(row(list, 0), R.id.article_list_title).getAlpha(), 0f);
        assertTrue(Host.runUntil(() -> db.listArticles(daily.getId(), 0, 2).isEmpty(), 5000));
        // 8 − Daily News's 3 = 5 left unread, with three read changes queued.
        assertEquals(5, db.listArticles(null, 0, 0).size());
        assertEquals(3, db.listOperationSyncs(2).size());
        // The list closes only after a short delay, and the button is hidden by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(list.isFinishing());
        assertTrue(fab.getVisibility() != View.VISIBLE);

        // with nothing left to show, the button still marks and closes
        Activity empty = open(folder("News"), daily, 0, 2, 800);
        // All of Daily News is read, so the reopened list is empty.
        assertEquals(0, list(empty).getAdapter().getItemCount());
        empty.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void offTheUnreadTabTheButtonIsHidden() {
        // Scope 1 lists the four starred articles and hides the button.
        Activity starred = open(folder("ALL"), null, 1, 0, 800);
        assertEquals(4, list(starred).getAdapter().getItemCount());
        assertTrue(starred.findViewById(R.id.fab).getVisibility() != View.VISIBLE);
    }

    @Test
    public void scrollingMarksTheArticlesPassedReadWhenTheSettingIsOn() {
        setPref(R.string.prefs_mark_read_on_scroll, true);
        // A 400 px window, so scrolled rows leave the screen.
        Activity all = open(folder("ALL"), null, 0, 0, 400);
        RecyclerView list = list(all);
        int rowHeight = row(all, 0).itemView.getHeight();

        // Scrolling one row and a pixel marks two articles, taking the count from 8 to 6, row 1
        // among them, with two read changes queued.
        list.scrollBy(0, rowHeight + 1);
        assertTrue(Host.runUntil(() -> db.listArticles(null, 0, 0).size() == 6, 5000));
        assertEquals(1, row(all, 1).article.getRead());
        assertEquals(2, db.listOperationSyncs(2).size());

        // 30 half-row steps cover 15 rows, past all eight, so every article ends up read and no
        // folder has unread left.
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, rowHeight / 2);
        }
        assertTrue(Host.runUntil(() -> db.listArticles(null, 0, 0).isEmpty() && db.listFolders(0).isEmpty(), 5000));
    }
}
