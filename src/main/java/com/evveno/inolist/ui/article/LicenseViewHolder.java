/*
 * Holds one license row's three text views and fills them from a LibraryLicense in bind. Clicks on
 * the row go to a LicenseClickListener, which reads the license field that was bound last.
 */
package com.evveno.inolist.ui.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.LibraryLicense;

public class LicenseViewHolder extends RecyclerView.ViewHolder {

    final LicenseAdapter adapter;
    /**
     * Replaced on every bind, so it matches the row's current position when the click listener
     * reads it.
     */
    LibraryLicense license;

    private TextView titleView;
    private TextView copyrightView;
    private TextView licenseView;

    public LicenseViewHolder(LicenseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.dialog_license_title);
        copyrightView = (TextView) itemView.findViewById(R.id.dialog_license_copyright);
        licenseView = (TextView) itemView.findViewById(R.id.dialog_license_license);
        itemView.setOnClickListener(new LicenseClickListener(this, adapter));
    }

    public void bind(LibraryLicense license) {
        this.license = license;
        String copyright = this.license.getCopyright();
        String licenseText = this.license.getLicense();

        titleView.setText(this.license.getTitle());
        // A recycled holder may have been collapsed with setHeight(0); the max height is reset.
        if (copyright != null) {
            copyrightView.setMaxHeight(Integer.MAX_VALUE);
            copyrightView.setText(copyright);
        } else {
            copyrightView.setHeight(0);
        }

        if (licenseText != null) {
            licenseView.setMaxHeight(Integer.MAX_VALUE);
            licenseView.setText(this.license.getLicense());
        } else {
            licenseView.setHeight(0);
        }
    }
}
