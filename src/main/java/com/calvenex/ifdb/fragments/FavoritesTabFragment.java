/*
 * Runs the favorites tab. On creation it sets up the entity service, the entity-detail and
 * favorite DAOs and the restored refreshing flag, then subscribes to local broadcasts for favorite
 * changes and refresh taps. When the view is created, this fragment's own notifier calls
 * onViewChanged, which binds the inherited view fields from the inflated layout and hands over to
 * setupViews. The database helper taken in initialize is released in onDestroy, after both
 * receivers are unregistered.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.FavoriteDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.sql.SQLException;

// Shows content related to favorites tab
public final class FavoritesTabFragment extends BaseTabFragment implements HasViews, OnViewChangedListener {
    // Root view of the fragment
    private View contentView;

    /**
     * Taken in initialize and released in onDestroy, pairing the usage count OpenHelperManager
     * keeps for the shared helper.
     */
    private DatabaseHelper databaseHelper;

    // Notifies listeners once the views are available
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // Intent filters for broadcast receivers
    private final IntentFilter favoritesFilter = new IntentFilter();
    /**
     * Each filter gets its single action in initialize, which runs before the receivers are
     * registered in onCreate.
     */
    private final IntentFilter refreshFilter = new IntentFilter();

    // Broadcast receivers
    private final BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any FAVORITES_MODIFIED broadcast reloads the whole list; the intent's extras are not
            // read.
            loadFavorites();
        }
    };
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefreshTapped(intent);
        }
    };

    // Sets up the fragment and registers for messages
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own one while initialize
        // runs, so the static registerOnViewChangedListener call there attaches this fragment to
        // onViewChangedNotifier; the previous notifier is put back at the end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate so the service, DAOs and restored refreshing flag already
        // exist when the base onCreate runs.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(favoritesReceiver, favoritesFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, refreshFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups only find views
        // while contentView is set.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the tab's own layout is inflated only when it gives
        // none, with attachToRoot false because the fragment manager adds the view itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_favorites_tab, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy go; onViewChanged binds them again
        // for the next view.
        contentView = null;
        placeholderView = null;
        listView = null;
        refreshLayout = null;
        lastUpdateView = null;
        lastUpdateText = null;
    }

    // Sets up the service, intent filters and DAOs
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        entityService = OrmEntityService.getInstance(getActivity());
        restoreState(savedInstanceState);
        favoritesFilter.addAction("FAVORITES_MODIFIED");
        refreshFilter.addAction("REFRESH_BUTTON_TAP");

        // Daos
        databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        // A failed DAO lookup is only logged and the field is not assigned.
        try {
            entityDetailDao = new EntityDetailDao(databaseHelper.getDao(EntityDetail.class));
        } catch (SQLException ex) {
            Log.e("FavoritesTabFragment_", "Could not create DAO entityDetailDao", ex);
        }

        try {
            favoriteDao = new FavoriteDao(databaseHelper.getDao(Favorite.class));
        } catch (SQLException ex) {
            Log.e("FavoritesTabFragment_", "Could not create DAO favoriteDao", ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the HasViews source, so its findViewById
        // searches contentView.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the views and sets up the tab
    @Override
    public void onViewChanged(HasViews hasViews) {
        placeholderView = (RelativeLayout) hasViews.findViewById(R.id.placeholder_view);
        listView = (ListView) hasViews.findViewById(R.id.favorites_listview);
        refreshLayout = (SwipyRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        lastUpdateView = hasViews.findViewById(R.id.last_update_view);
        lastUpdateText = (TextView) hasViews.findViewById(R.id.last_update_text);
        // Hands over to the inherited setupViews once all five view fields are bound.
        setupViews();
    }

    // Save state when screen changes orientation
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The inherited refreshing flag is stored under isRefreshing and read back by restoreState
        // in the next onCreate.
        savedInstanceState.putBoolean("isRefreshing", refreshing);
    }

    // Restore state when we navigate back
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // With no bundle, as on first creation, refreshing keeps its default; a bundle without
            // the key yields false.
            refreshing = savedInstanceState.getBoolean("isRefreshing");
        }
    }

    // Unregisters from messages and releases the database helper
    @Override
    public void onDestroy() {
        // Receivers are removed before the helper is released, so no favorites broadcast reaches
        // this fragment after that.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favoritesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);

        // Destroy open helper
        OpenHelperManager.releaseHelper();
        databaseHelper = null;

        super.onDestroy();
    }
}
