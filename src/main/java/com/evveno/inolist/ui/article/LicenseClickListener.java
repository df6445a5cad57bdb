/*
 * Opens the clicked row's link in whatever app handles a VIEW intent for that URI. It reads the
 * license from the holder at click time, so a recycled row opens its current item.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LicenseClickListener implements View.OnClickListener {

    final LicenseViewHolder holder;
    final LicenseAdapter adapter;

    LicenseClickListener(LicenseViewHolder holder, LicenseAdapter adapter){
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(holder.license.getLink()));
        // A null result means no installed app can open the link, and the click is then ignored
        // instead of letting startActivity throw.
        if(browserIntent.resolveActivity(holder.adapter.dialog.getActivity().getPackageManager()) != null) {
            holder.adapter.dialog.startActivity(browserIntent);
        }
    }
}
