/*
 * Chooses a tap's action by the tapped row's position: the first row opens a link to the app's
 * page, the last row shows the license dialog, and any other row does nothing. It reaches the
 * fragment and the items through the holder's adapter.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evveno.inolist.R;

class AboutItemClickListener implements View.OnClickListener {

    final AboutViewHolder holder;
    final AboutAdapter adapter;

    AboutItemClickListener(AboutViewHolder holder, AboutAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The position is the one stored at the holder's latest bind. With the adapter's two rows,
        // 0 is the version row and 1 is the license row.
        if(holder.position == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is a string resource prefix followed by this app's package name.
            intent.setData(Uri.parse(holder.adapter.fragment.getString(R.string.google_play_app_link_to_app_detail_page_prefix)
                    + holder.adapter.fragment.getActivity().getPackageName()));
            // resolveActivity returns null when no installed app can handle the link; the toast is
            // shown instead of calling startActivity with no handler.
            if (intent.resolveActivity(holder.adapter.fragment.getActivity().getPackageManager()) != null) {
                holder.adapter.fragment.startActivity(intent);
            } else {
                Toast.makeText(holder.adapter.fragment.getActivity(),
                        R.string.toast_rate_app_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (holder.position == holder.adapter.items.size()-1) {
            LicenseDialogFragment fragment = LicenseDialogFragment.newInstance();
            fragment.show(holder.adapter.fragment.getActivity().getSupportFragmentManager(), "LicenseDialog");
        }
    }
}
