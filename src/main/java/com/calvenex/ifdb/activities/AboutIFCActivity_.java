/*
 * Screen that hosts AboutIfcFragment inside FragmentHostActivity's single fragment slot.
 */
package com.calvenex.ifdb.activities;

import android.app.Fragment;

import com.calvenex.ifdb.fragments.AboutIfcFragment;

// About IFC screen hosting AboutIfcFragment
public final class AboutIFCActivity_ extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutIfcFragment();
    }
}
