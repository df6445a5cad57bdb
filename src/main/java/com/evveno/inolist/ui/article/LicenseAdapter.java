/*
 * Feeds the license dialog's list. The constructor reads four parallel string arrays from
 * resources into LibraryLicense items once. RecyclerView then asks for the count, inflates one row
 * per holder and binds the item at each position. The adapter keeps the owning dialog so holders
 * and their click listener can reach its activity.
 */
package com.evveno.inolist.ui.article;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.LibraryLicense;

import java.util.ArrayList;
import java.util.List;

class LicenseAdapter extends RecyclerView.Adapter {

    final LicenseDialogFragment dialog;
    private List<LibraryLicense> licenses;
    private LayoutInflater inflater;

    public LicenseAdapter(LicenseDialogFragment dialogFragment) {
        this.dialog = dialogFragment;
        // The inflater and resources both come from the dialog fragment, so the adapter must be
        // built while that fragment is attached to an activity.
        inflater = LayoutInflater.from(dialogFragment.getActivity());
        licenses = loadLicenses();
    }

    private List<LibraryLicense> loadLicenses() {
        Resources res = dialog.getResources();
        String[] titles = res.getStringArray(R.array.library_titles);
        String[] copyrights = res.getStringArray(R.array.library_copyrights);
        String[] links = res.getStringArray(R.array.library_links);
        String[] clauses = res.getStringArray(R.array.library_licenses);

        List<LibraryLicense> list = new ArrayList<>();
        // Entry i of each array describes one library. The titles array sets the count, so every
        // other array needs at least as many entries or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++)
            list.add(new LibraryLicense(titles[i], copyrights[i], clauses[i], links[i]));
        return list;
    }

    @Override
    public int getItemCount() {
        return licenses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLicenseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LicenseViewHolder) holder, position);
    }

    public void bindItem(LicenseViewHolder holder, int position) {
        holder.bind(licenses.get(position));
    }

    public LicenseViewHolder createLicenseViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_license_item, parent, false);
        return new LicenseViewHolder(this, view);
    }
}
