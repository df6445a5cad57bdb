package com.evveno.inolist.ui.article;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evveno.inolist.R;

public class LicenseDialogFragment extends android.support.v4.b.t {

    public static LicenseDialogFragment newInstance() {
        return new LicenseDialogFragment();
    }

    /**
     * Inflated without a parent because the dialog, not a view container, hosts this list.
     */
    private View buildLicenseList() {
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(i())
            .inflate(R.layout.dialog_recycler_view, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        // The item count never changes after the adapter loads its list, so fixed size holds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new LicenseAdapter(this));
        return recyclerView;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        android.support.v7.a.t builder = new android.support.v7.a.t(i());
        return builder.a(R.string.dialog_license_title)
            .b(buildLicenseList())
            .a(android.R.string.ok, null)
            .b();
    }
}
