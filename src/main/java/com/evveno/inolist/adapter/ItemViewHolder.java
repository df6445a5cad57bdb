/*
 * Binds one article to the views of a list row and turns a tap on the row into
 * ArticleListAdapter.openArticle. The views are looked up once in the constructor and reused by
 * bind each time the row is recycled for another article.
 */
package com.evveno.inolist.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveno.inolist.R;
import com.evveno.listed.core.db.Article;

/**
 * One row of the article list. article is the row's current article; the swipe callback reads and
 * changes it.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ArticleListAdapter adapter;

    /**
     * Replaced on every bind, so it names the article the row last showed.
     */
    public Article article;

    private TextView titleView;
    private TextView dateView;
    private TextView sourceView;
    private ImageView starredView;
    private TextView summaryView;

    public ItemViewHolder(ArticleListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.article_list_title);
        dateView = (TextView) itemView.findViewById(R.id.article_list_date);
        sourceView = (TextView) itemView.findViewById(R.id.article_list_source);
        starredView = (ImageView) itemView.findViewById(R.id.article_list_starred);
        summaryView = (TextView) itemView.findViewById(R.id.article_list_summary);

        itemView.setOnClickListener(this);
    }

    /**
     * Read rows are drawn at half opacity. The timestamp is in microseconds.
     */
    void bind(Article article, boolean showSummary) {
        this.article = article;

        titleView.setText(article.getTitle());
        // DateFormat.format takes milliseconds, so the microsecond value is divided by 1000; for
        // example, 2,000,000 microseconds becomes 2,000 milliseconds.
        dateView.setText(DateFormat.format("MMM dd", article.getTimestampUsec() / 1000));
        sourceView.setText(article.getSubsTitle());
        // Only a flag of exactly 1 shows the star; 0 or any other value hides it and frees its
        // space.
        starredView.setVisibility(article.getStarred() == 1 ? View.VISIBLE : View.GONE);
        if (showSummary) {
            summaryView.setText(article.getSummary());
            summaryView.setVisibility(View.VISIBLE);
        } else {
            // The old summary text is left in the view; only its visibility changes.
            summaryView.setVisibility(View.GONE);
        }

        float alpha = article.getRead() == 1 ? 0.5f : 1f;
        titleView.setAlpha(alpha);
        summaryView.setAlpha(alpha);
    }

    /**
     * The position is read at click time, so a row that moved opens the right article.
     */
    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.openArticle(position);
        }
    }
}
