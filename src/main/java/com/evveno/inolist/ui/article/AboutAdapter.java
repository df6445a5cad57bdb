/*
 * Fills the About dialog's list with rows built from the host fragment's resources and package
 * info. The constructor builds the item list once, so the row count never changes afterwards.
 * onCreateViewHolder inflates a row and wraps it in an AboutViewHolder, and onBindViewHolder hands
 * that holder the item at its position. The holder's click listener later reads this adapter's
 * fragment and items fields, so the order of rows decides what a tap does.
 */
package com.evveno.inolist.ui.article;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.AboutItem;

import java.util.ArrayList;
import java.util.List;

class AboutAdapter extends RecyclerView.Adapter {

    /**
     * Host fragment. Its activity supplies the inflater, package info and strings, so the fragment
     * must be attached to an activity when this adapter is built.
     */
    final AboutDialogFragment fragment;
    private LayoutInflater inflater;
    /**
     * Package-visible because the click listener compares a tapped position with the last index of
     * this list.
     */
    List<AboutItem> items;

    public AboutAdapter(AboutDialogFragment fragment) {
        super();

        this.fragment = fragment;
        inflater = LayoutInflater.from(this.fragment.getActivity());
        items = loadItems();
    }

    /**
     * Builds two rows in order: the app name with its version name, then the license row. If the
     * package lookup throws NameNotFoundException, the trace is printed and an empty list is
     * returned, so the dialog shows no rows.
     */
    private List<AboutItem> loadItems() {
        List<AboutItem> items = new ArrayList<>();

        try {
            PackageInfo packageInfo = fragment.getActivity().getPackageManager()
                    .getPackageInfo(fragment.getActivity().getPackageName(), 0);

            String appName = fragment.getString(R.string.app_name);
            String versionName = packageInfo.versionName;

            // The title joins the name, three spaces and "v " before the version name; for
            // example, version "1.2" ends the title with "v 1.2".
            items.add(new AboutItem(appName + "   " + "v " + versionName,
                    fragment.getString(R.string.dialog_about_item_rate_app_content)));
            items.add(new AboutItem(fragment.getString(R.string.dialog_license_title),
                    fragment.getString(R.string.dialog_about_item_license_content)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAboutViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createAboutViewHolder only ever creates AboutViewHolder.
        bindItem((AboutViewHolder) viewHolder, position);
    }

    public void bindItem(AboutViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public AboutViewHolder createAboutViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the parent's layout params without
        // adding the view; the RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.dialog_about_item,
                parent, false);
        return new AboutViewHolder(this, view);
    }
}
