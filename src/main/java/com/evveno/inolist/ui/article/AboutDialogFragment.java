/*
 * Shows the About dialog as an AlertDialog whose body is a RecyclerView filled by an AboutAdapter,
 * with an OK button that only closes it.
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

/**
 * The About Dialog of the app.
*/
public class AboutDialogFragment extends DialogFragment{

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    private View createContentView() {
        // The layout's root view must be a RecyclerView, because the next line casts the root to
        // one.
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_recycler_view, null);

        RecyclerView recyclerView = (RecyclerView) contentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Allowed because the adapter's items are fixed once it is constructed.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new AboutAdapter(this));

        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A positive button with a null listener still dismisses the dialog when tapped.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_about_title)
                .setView(createContentView())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
