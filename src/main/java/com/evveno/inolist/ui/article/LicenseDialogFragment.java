/*
 * Shows the library licenses as a scrolling list inside an alert dialog with a single OK button.
 * The RecyclerView backed by LicenseAdapter is built when the dialog is created.
 */
package com.evveno.inolist.ui.article;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evveno.inolist.R;

public class LicenseDialogFragment extends DialogFragment {

    public static LicenseDialogFragment newInstance() {
        return new LicenseDialogFragment();
    }

    private View buildLicenseList() {
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getActivity())
            .inflate(R.layout.dialog_recycler_view, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new LicenseAdapter(this));
        return recyclerView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder.setTitle(R.string.dialog_license_title)
            .setView(buildLicenseList())
            .setPositiveButton(android.R.string.ok, null)
            .create();
    }
}
