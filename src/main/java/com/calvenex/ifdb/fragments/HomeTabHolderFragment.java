/*
 * Hosts the home tab's navigation and tracks which category is active. Creation sets up the entity
 * service and the category DAO, restores the active category, cached home and root key, and
 * subscribes to two local broadcasts: one sets the root category key and one replaces the active
 * category. When the view is ready, onViewChanged puts a fresh home fragment into the child
 * fragment holder, where the inherited navigation methods later swap category lists in and out.
 */
package com.calvenex.ifdb.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.sql.SQLException;

// Shows home tab contents
public final class HomeTabHolderFragment extends CategoryNavigationFragment implements HasViews, OnViewChangedListener {
    // Root view of the fragment
    private View contentView;

    /**
     * Taken in initialize and released in onDestroy; categoryDao is built from it.
     */
    private DatabaseHelper databaseHelper;

    // Notifies listeners once the views are available
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // Intent filters for broadcast receivers
    private final IntentFilter rootKeyFilter = new IntentFilter();
    private final IntentFilter activeCategoryFilter = new IntentFilter();

    // Broadcast receivers
    private final BroadcastReceiver rootKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads EXTRA_CAT_KEY, falling back to 0 when the extra is absent.
            setRootCategoryKey(intent);
        }
    };
    private final BroadcastReceiver activeCategoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: the home content fragment broadcasts this action with only a title and a
            // home-root flag, so CATEGORY_KEY reads as -1 and the active category is cleared; any
            // other key is looked up through categoryDao.
            setCategoryFromIntent(intent);
        }
    };

    // Sets up the fragment and registers for messages
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the static listener registration in initialize
        // attaches to it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate so the restored category, home and root key are already set.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Register for messages
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rootKeyReceiver, rootKeyFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(activeCategoryReceiver, activeCategoryFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflated only when the base class returns no view; child fragments are placed into
            // fragment_holder inside this view.
            contentView = inflater.inflate(R.layout.fragment_home_tab_holder, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    // Sets up the service, intent filters and DAOs
    private void initialize(Bundle savedInstanceState) {
        entityService = OrmEntityService.getInstance(getActivity());
        restoreState(savedInstanceState);
        rootKeyFilter.addAction("HOME_ROOT_CAT_KEY_SET");
        activeCategoryFilter.addAction("HOME_ACTIVE_CAT_CHANGED");
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Daos
        databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            // On failure the error is only logged and categoryDao is not assigned.
            categoryDao = new CategoryDao(databaseHelper.getDao(Category.class));
        } catch (SQLException ex) {
            Log.e("HomeTabFragmentHolder_", "Could not create DAO categoryDao", ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Save state when screen changes orientation
    @SuppressWarnings("unchecked")
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A null category, meaning no sub-category is in view, is saved as null and restored as
        // null.
        savedInstanceState.putSerializable("parentNode", category);
        savedInstanceState.putSerializable("home", home);
        savedInstanceState.putSerializable("rootCategoryKey", rootCategoryKey);
    }

    // Restore state when we navigate back
    @SuppressWarnings("unchecked")
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            category = (Category) savedInstanceState.getSerializable("parentNode");
            home = (Home) savedInstanceState.getSerializable("home");
            // A saved null root key comes back as null; the default of 0 applies only to a fresh
            // fragment.
            rootCategoryKey = (Integer) savedInstanceState.getSerializable("rootCategoryKey");
        }
    }

    // Unregisters from messages and releases the database helper
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rootKeyReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(activeCategoryReceiver);

        // Destroy open helper
        OpenHelperManager.releaseHelper();
        databaseHelper = null;

        super.onDestroy();
    }

    // Views are ready, kick off category switch
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each call replaces the holder's content with a new home fragment that is given no home
        // object and reads the cached home from the database in its own setup.
        showRootFragment();
    }
}
