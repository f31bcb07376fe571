package com.calvenex.ifdb.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdbapp.R;

// Shows references
public class ReferencesFragment extends BaseFragment {
    // Views
    protected Toolbar toolbar;

    // Elements
    private final String tag = "REFERENCES";

    // Sets up the toolbar
    protected void setupToolbar() {
        // Set toolbar
        setToolbar(toolbar);

        // Applies to the toolbar just set, so it must come after setToolbar.
        getActionBarCompat().setTitle(R.string.references);
        getActionBarCompat().setElevation(0);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowHomeEnabled(true);

        // Track screen view
        com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent()
                .putContentName("References")
        );
    }

    // Opens the first reference link in the browser
    public void openReferenceLink1() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + getString(R.string.referencesLink1Value)));
        // Needs an attached activity, otherwise getActivity returns null.
        getActivity().startActivity(browserIntent);
    }

    // Opens the second reference link in the browser
    public void openReferenceLink2() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + getString(R.string.referencesLink2Value)));
        getActivity().startActivity(browserIntent);
    }

    // Opens the third reference link in the browser
    public void openReferenceLink3() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + getString(R.string.referencesLink3Value)));
        getActivity().startActivity(browserIntent);
    }

    // Opens the fourth reference link in the browser
    public void openReferenceLink4() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + getString(R.string.referencesLink4Value)));
        getActivity().startActivity(browserIntent);
    }
}
