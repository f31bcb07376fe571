/*
 * Shows the references screen by adding one ReferencesFragment_ to the main_fragment container.
 */
package com.calvenex.ifdb.activities;

import com.calvenex.ifdb.BaseActivity;
import com.calvenex.ifdb.fragments.ReferencesFragment_;
import com.calvenex.ifdbapp.R;

public class ReferencesActivity  extends BaseActivity {

    @Override
    public void setupUi() {
        // The tag lookup skips the add when the fragment already exists, such as after recreation.
        if (getFragmentManager().findFragmentByTag("REFERENCES_FRAGMENT") == null) {
            ReferencesFragment_ fragment = new ReferencesFragment_();
            getFragmentManager().beginTransaction().add(R.id.main_fragment, fragment, "REFERENCES_FRAGMENT").commit();
        }
    }

}
