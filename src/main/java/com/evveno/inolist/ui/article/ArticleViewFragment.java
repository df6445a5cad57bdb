/*
 * Shows one article: a header with source, title and date line, then a body built from stored HTML
 * in which every image starts as an empty placeholder span and every quote is turned into an
 * indented block. onCreate loads the article, database, cache and contentWidth before onCreateView
 * uses them. Each onResume while the page is visible marks the article read, rebinds the
 * activity's star button and loads images when the preference allows, either at once from the
 * memory cache or through ImageLoadTask. Those tasks and their listeners share imageTasks and
 * imagesLoaded with this fragment, and hiding or stopping the page cancels them.
 */
package com.evveno.inolist.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.BitmapCache;
import com.evveno.listed.core.cache.Logger;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.net.RequestManager;
import com.evveno.listed.core.ui.fragment.BaseFragment;

import java.util.HashSet;
import java.util.Set;

public class ArticleViewFragment extends BaseFragment {
    SyncDatabase database;
    BitmapCache imageCache;
    Article article;
    /**
     * Screen width minus twice the horizontal margin, computed once in onCreate. createImageSpan,
     * ImageLoadTask and ImageLoadSuccessListener use it as the widest an image may be drawn.
     */
    int contentWidth;
    /**
     * Becomes true when the last tracked task sets its span. cancelImageTasks and
     * OpenArticleClickListener reset it, so the next visible onResume loads the images again.
     */
    boolean imagesLoaded = false;
    private TextView contentView;
    FloatingActionButton starButton;
    /**
     * Image loads still waiting for their span. A task is removed only once its span has been set.
     */
    Set<ImageLoadTask> imageTasks;

    /**
     * Holds the last value given to setUserVisibleHint(boolean). getUserVisibleHint() returns it,
     * so onResume() does nothing while this page is hidden.
     */
    private boolean visible = true;

    /**
     * Cancels both kinds of pending work: network requests tagged with the article id (the tag
     * ImageLoadTask adds them with) and the AsyncTasks themselves. Nothing happens when no task is
     * tracked.
     */
    void cancelImageTasks() {
        if (imageTasks != null && imageTasks.size() > 0) {
            RequestManager.getInstance(getActivity()).cancelAll(article.getId());
            for (ImageLoadTask loadTask : imageTasks) {
                loadTask.cancel(true);
            }
            imagesLoaded = false;
        }
    }

    /**
     * Small images keep their own size, and all others are stretched or shrunk to the full content
     * width with the aspect ratio kept. With contentWidth 1000, a 200x100 bitmap stays 200x100
     * (both sides under 250), while a 500x300 bitmap gets bounds 1000x600.
     */
    ImageSpan createImageSpan(Bitmap bitmap, String imageUrl) {
        Activity activity = getActivity();
        ImageSpan span;

        // Returns null when isAdded() is false or there is no activity.
        if (isAdded() && activity != null) {
            @SuppressWarnings("deprecation")
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width < contentWidth/4 && height < contentWidth/4) {
                drawable.setBounds(0, 0, width, height);
            } else {
                width = contentWidth;
                // bitmap.getWidth() is used because width was just overwritten; integer division
                // rounds the height down.
                height = height * contentWidth / bitmap.getWidth();
                drawable.setBounds(0, 0, width, height);
            }

            span = new ImageSpan(drawable, imageUrl);
        } else {
            span = null;
        }

        return span;
    }

    /**
     * The article is stored under "info", the key onCreate reads it back from.
     */
    public static ArticleViewFragment newInstance(Article info) {
        Bundle args = new Bundle();
        args.putParcelable("info", info);
        ArticleViewFragment f = new ArticleViewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Walks back from the end past whitespace. For "ab \n", i stops at 1 and "ab" is returned;
     * all-whitespace input ends with i at -1 and gives an empty sequence, and null gives "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null) {
            return "";
        }

        // loop back to the first non-whitespace character
        int i = source.length();

        //noinspection StatementWithEmptyBody
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * The timestamp is divided by 1000 before formatting as milliseconds, so 1500000000000000
     * becomes 1500000000000.
     */
    private String formatDate(long timestamp) {
        return DateFormat.format("EEE, MMM dd", timestamp / 1000).toString();
    }

    /**
     * Puts a loaded image span over the same range its placeholder was given. The cast holds
     * because loadBody sets the text with BufferType.SPANNABLE.
     */
    void setImageSpan(ImageSpan span, int spanStart, int spanEnd) {
        //noinspection ConstantConditions
        ((Spannable) contentView.getText()).setSpan(span, spanStart, spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setupHeaderClick(View v) {
        LinearLayout articleHeader = (LinearLayout) v.findViewById(R.id.article_view_article_header);
        articleHeader.setOnClickListener(new OpenArticleClickListener(this));
    }

    private void loadBody() {
        // Trailing whitespace is cut before parsing. HtmlImageGetter turns each img tag into an
        // ImageSpan whose source is the image URL, and loadImages later finds the spans by that
        // source.
        CharSequence content = trimTrailingWhitespace(database.getArticleContent(article.getId()));
        Spanned contentSpan = Html.fromHtml(content.toString(), new HtmlImageGetter(this), null);

        // Change the standard QuoteSpan in the Html return to a custom LeadingMarginSpan
        SpannableStringBuilder contentStringBuilder = new SpannableStringBuilder(contentSpan);
        QuoteSpan[] quoteSpans = contentStringBuilder.getSpans(0, contentStringBuilder.length(),
                QuoteSpan.class);
        for (QuoteSpan quoteSpan : quoteSpans) {
            int quoteSpanStart = contentStringBuilder.getSpanStart(quoteSpan);
            int quoteSpanEnd = contentStringBuilder.getSpanEnd(quoteSpan);
            // -1 means the span is not attached to this text, so there is no range to copy.
            if (quoteSpanStart != -1 && quoteSpanEnd != -1) {
                // A span object can only cover one range, so each quote gets its own
                LeadingMarginSpan.Standard leadingBlockquote = new LeadingMarginSpan.Standard(
                        (int) getResources().getDimension(R.dimen.activity_horizontal_margin) * 2
                );
                contentStringBuilder.removeSpan(quoteSpan);
                contentStringBuilder.setSpan(leadingBlockquote, quoteSpanStart, quoteSpanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // SPANNABLE is required: setImageSpan and loadImages cast the view's text to Spannable.
        contentView.setText(contentStringBuilder, TextView.BufferType.SPANNABLE);
    }

    private void setupSource(View v) {
        TextView sourceView = (TextView) v.findViewById(R.id.article_view_article_source);
        String source = article.getSubsTitle();
        // A null source leaves whatever text the layout gives the view. Otherwise the value is
        // passed through Html.fromHtml before display.
        if (source != null) {
            sourceView.setText(Html.fromHtml(source));
        }
    }

    private void setupTitle(View v) {
        TextView titleView = (TextView) v.findViewById(R.id.article_view_article_title);
        String title = article.getTitle();
        if (title != null) {
            titleView.setText(title);
        }
    }

    private void setupInfo(View v) {
        TextView infoView = (TextView) v.findViewById(R.id.article_view_article_info);
        String author = article.getAuthor();
        String formatDate = formatDate(article.getTimestampUsec());
        // A blank or whitespace-only author shows only the date, e.g. "Mon, Jan 05"; otherwise the
        // trimmed name follows, as in "Mon, Jan 05 by Ann".
        if (author != null && author.trim().length() > 0) {
            infoView.setText(formatDate + " by " + author.trim());
        } else {
            infoView.setText(formatDate);
        }
    }

    private void setupMainView(View v) {
        contentView = (TextView) v.findViewById(R.id.article_view_article_main);
        @SuppressWarnings("SpellCheckingInspection")
        Typeface contentTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/SourceSansPro-Regular.ttf");
        contentView.setTypeface(contentTypeface);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // loadBody must come after contentView is assigned, because it writes straight into it.
        loadBody();
    }

    void setupStarButton() {
        // The button belongs to the activity, so it is looked up there and rebound each time this
        // page runs onResume().
        starButton = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        //noinspection ConstantConditions
        if (article.getStarred() == 0)
        {
            starButton.setImageResource(R.drawable.ic_star_border_black_24dp);
        } else {
            starButton.setImageResource(R.drawable.ic_star_black_24dp);
        }
        starButton.setOnClickListener(new FavoriteClickListener(this));
    }

    /**
     * getDimension returns pixels. A 1080 px wide display with a 48 px margin gives 1080 - 96 =
     * 984.
     */
    private int computeContentWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        //noinspection ConstantConditions
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float minMarginPx = getResources().getDimension(R.dimen.activity_horizontal_margin) * 2F;

        return metrics.widthPixels - (int) minMarginPx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_article_view, container, false);

        setupHeaderClick(v);
        setupSource(v);
        setupTitle(v);
        setupInfo(v);
        setupMainView(v);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageTasks = new HashSet<>();
        database = SyncDatabase.getInstance(getActivity());
        imageCache = BitmapCache.getInstance(getActivity());
        article = getArguments().getParcelable("info");

        // Needs the activity's display, so it runs here and not in newInstance.
        contentWidth = computeContentWidth();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;

        // A hidden page cancels its image work. A page becoming visible runs onResume() only when
        // isResumed() holds.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            cancelImageTasks();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return visible;
    }

    /**
     * Runs on every resume and, through setUserVisibleHint, when a resumed page becomes visible;
     * all work is skipped while the page is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!getUserVisibleHint()) return;

        // Marks the article read only once, because later calls see getRead() as 1.
        if (article != null && article.getRead() == 0) {
            article.setRead(1);
            database.applyArticleState(article, 2, false);
        }
        setupStarButton();
        // imagesLoaded is reset when image loading gets cancelled
        if (!imagesLoaded) loadImages();
    }

    @Override
    public void onPause() {
        // Flushes the bitmap cache each time the page pauses.
        imageCache.flush();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Image work stops whenever the page is no longer started.
        cancelImageTasks();
        super.onStop();
    }

    /**
     * The policy is saved as a string and parsed, defaulting to NEVER. NEVER returns at once,
     * WIFI_ONLY needs a connected Wi-Fi network, and any other code loads on any connection.
     */
    private void loadImages() {
        String key = getString(R.string.prefs_load_and_cache_images_when_reading);
        //by default, image should not be downloaded or cached
        int defaultPolicyCode = ImageLoadPolicy.NEVER.code;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int imageLoadPolicy = Integer.parseInt(preferences.getString(key,
                Integer.toString(defaultPolicyCode)));
        if (imageLoadPolicy == ImageLoadPolicy.NEVER.code) {
            return;
        }
        if (imageLoadPolicy == ImageLoadPolicy.WIFI_ONLY.code) {
            ConnectivityManager manager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network, a network that is not connected, or a type other than Wi-Fi all
            // count as not on Wi-Fi.
            if (networkInfo == null || !networkInfo.isConnected()
                    || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return; //we are not on WiFi
            }
        }

        // Collects every image span in the body, one per image in the HTML.
        ImageSpan[] imageSpans = ((Spannable) contentView.getText())
                .getSpans(0, contentView.getText().length(), ImageSpan.class);

        for (ImageSpan imageSpan : imageSpans) {
            String imageUrl = imageSpan.getSource();
            int spanStart = ((Spannable) contentView.getText()).getSpanStart(imageSpan);
            int spanEnd = ((Spannable) contentView.getText()).getSpanEnd(imageSpan);
            ImageLoadTask task;
            if (spanStart != -1 && spanEnd != -1) {
                // A memory cache hit replaces the span at once with no task. On a miss, an
                // ImageLoadTask is tracked first and then started.
                Bitmap bitmap = imageCache.getFromMemory(imageUrl);
                if (bitmap != null) {
                    Logger.log("load image","from memory");
                    imageSpan = createImageSpan(bitmap, imageUrl);
                    ((Spannable) contentView.getText()).setSpan(imageSpan, spanStart, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    task = new ImageLoadTask(this, imageUrl, spanStart, spanEnd);
                    imageTasks.add(task);
                    task.execute();
                }
            }
        }
    }
}
