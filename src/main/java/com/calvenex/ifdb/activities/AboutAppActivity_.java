/*
 * Screen that hosts AboutAppFragment inside FragmentHostActivity's single fragment slot.
 */
package com.calvenex.ifdb.activities;

import android.app.Fragment;

import com.calvenex.ifdb.fragments.AboutAppFragment;

// About app screen hosting AboutAppFragment
public final class AboutAppActivity_ extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutAppFragment();
    }
}
