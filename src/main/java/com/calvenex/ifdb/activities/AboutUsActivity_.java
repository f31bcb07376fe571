/*
 * Screen that hosts AboutUsFragment inside FragmentHostActivity's single fragment slot.
 */
package com.calvenex.ifdb.activities;

import android.app.Fragment;

import com.calvenex.ifdb.fragments.AboutUsFragment;

// About us screen hosting AboutUsFragment
public final class AboutUsActivity_ extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutUsFragment();
    }
}
