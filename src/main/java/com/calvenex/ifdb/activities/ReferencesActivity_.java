package com.calvenex.ifdb.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.calvenex.ifdbapp.R;

// References screen: sets the fragment host layout, then adds the references fragment
public final class ReferencesActivity_ extends ReferencesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout and fragment are.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // R.id.main_fragment exists now, so the fragment can be added to it.
        setupUi();
    }

    // The toolbar's up arrow, which the fragment turns on, goes back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
