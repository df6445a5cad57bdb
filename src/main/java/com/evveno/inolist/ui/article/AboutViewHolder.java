/*
 * Holds one About row's title and content views and remembers the position it was last bound to,
 * which its click listener reads to choose an action.
 */
package com.evveno.inolist.ui.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.AboutItem;

public class AboutViewHolder extends RecyclerView.ViewHolder {

    final AboutAdapter adapter;

    /**
     * Written by bind and read by AboutItemClickListener on each tap.
     */
    int position;

    private TextView titleView;
    private TextView contentView;

    public AboutViewHolder(AboutAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.dialog_about_title);
        contentView = (TextView) itemView.findViewById(R.id.dialog_about_content);

        // One listener is made per holder and kept across rebinds, so it reads the position at
        // click time rather than at creation.
        itemView.setOnClickListener(new AboutItemClickListener(this, adapter));
    }

    public void bind(AboutItem item, int position) {
        this.position = position;

        titleView.setText(item.getTitle());
        contentView.setText(item.getContent());
    }
}
