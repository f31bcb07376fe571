package com.calvenex.ifdb.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.calvenex.ifdb.BaseActivity;
import com.calvenex.ifdbapp.R;

// A screen that hosts one fragment in R.id.main_fragment
public abstract class FragmentHostActivity extends BaseActivity {

    /**
     * Called only when there is no saved state, so it must return a new fragment and not one
     * already added.
     */
    protected abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies R.id.main_fragment, which the transaction below adds into.
        setContentView(R.layout.activity_fragment_host);
        // A recreated activity gets its fragment back from the saved state, so it is added once.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_fragment, createFragment()).commit();
        }
    }

    // The toolbar's up arrow, which the fragment turns on, goes back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }
}
