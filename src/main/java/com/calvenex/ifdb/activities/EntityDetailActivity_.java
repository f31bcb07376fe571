package com.calvenex.ifdb.activities;

import android.app.Fragment;
import android.view.Menu;

import com.calvenex.ifdb.fragments.EntityDetailFragment;
import com.calvenex.ifdbapp.R;

// Item detail screen hosting EntityDetailFragment, which reads the detail from this activity's
// ENTITY_DETAIL_MODEL_EXTRA
public final class EntityDetailActivity_ extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        // A new instance each call; after recreation the restored fragment is kept and this is not
        // called.
        return new EntityDetailFragment();
    }

    // Inflated before the fragments' onCreateOptionsMenu, which looks up the favorite items.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entity_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
