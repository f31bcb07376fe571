/*
 * Binds the home tab's views and lifecycle onto the home logic it inherits. Creation sets up the
 * entity service, the category and home DAOs, the restored loading flag and three local broadcast
 * receivers: a reset clears and reloads, a try-connect loads only while no home has arrived, and a
 * refresh tap reloads only when it carries the home-tab extra. Once the view exists, onViewChanged
 * binds the list, refresh and placeholder views and calls setupViews, which shows the cached home
 * and then loads from the service. Building rows from a home is moved onto a background thread.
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

import com.calvenex.ifdb.components.CustomButton;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.dao.HomeDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.sql.SQLException;

// Home tab content with its views, receivers and DAOs wired up
public final class HomeTabFragment extends HomeContentFragment implements HasViews, OnViewChangedListener {
    // Root view of the fragment
    private View contentView;

    /**
     * Taken in initialize and released in onDestroy, pairing OpenHelperManager's usage count for
     * the shared helper.
     */
    private DatabaseHelper databaseHelper;

    // Notifies listeners once the views are available
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // Intent filters for broadcast receivers
    private final IntentFilter resetFilter = new IntentFilter();
    private final IntentFilter tryConnectFilter = new IntentFilter();
    private final IntentFilter refreshFilter = new IntentFilter();

    // Broadcast receivers
    private final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reset drops the current home and clears homeLoaded, so its following loadIfNeeded
            // always calls loadHome.
            reset();
        }
    };
    private final BroadcastReceiver tryConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing once a home has been received, since loadIfNeeded checks homeLoaded;
            // onResult sets it while onError leaves it false, so a later HOME_TRY_CONNECT tries
            // again.
            loadIfNeeded();
        }
    };
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when SORT_TAPPED_ON_TAB is 1; any other value, or a missing extra read
            // as 0, is ignored.
            onRefreshTapped(intent);
        }
    };

    // Sets up the fragment and registers for messages
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes the static current one while initialize registers the
        // listener; the previous notifier is restored at the end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate so entityService, the DAOs and the restored loading flag are
        // in place first.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Register for messages
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, resetFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tryConnectReceiver, tryConnectFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, refreshFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab's own layout is inflated only when the base class supplies no view; attachToRoot
        // is false because the fragment manager attaches it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // The service callbacks in loadHome null-check refreshLayout because a result can arrive
        // after these fields are cleared here.
        listView = null;
        refreshLayout = null;
        placeholderView = null;
        placeholderText = null;
        placeholderButton = null;
    }

    // Sets up the service, intent filters and DAOs
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        entityService = OrmEntityService.getInstance(getActivity());
        restoreState(savedInstanceState);
        resetFilter.addAction("RESET_HOME");
        tryConnectFilter.addAction("HOME_TRY_CONNECT");
        // This uses the same action as the favorites tab, so one tap reaches both; onRefreshTapped
        // filters it by the extra.
        refreshFilter.addAction("REFRESH_BUTTON_TAP");

        // Daos
        databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        // A failed lookup is only logged and the DAO field stays unassigned.
        try {
            categoryDao = new CategoryDao(databaseHelper.getDao(Category.class));
        } catch (SQLException ex) {
            Log.e("HomeTabFragment_", "Could not create DAO categoryDao", ex);
        }
        try {
            homeDao = new HomeDao(databaseHelper.getDao(Home.class));
        } catch (SQLException ex) {
            Log.e("HomeTabFragment_", "Could not create DAO homeDao", ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as the view source, so the lookups there search
        // contentView.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the views and shows the home
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.home_listview);
        refreshLayout = (SwipyRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        placeholderView = (RelativeLayout) hasViews.findViewById(R.id.placeholder_view);
        placeholderText = (CustomTextView) hasViews.findViewById(R.id.placeholder_textview);
        placeholderButton = (CustomButton) hasViews.findViewById(R.id.placeholder_button);
        // The button may be absent from the layout; when present, a tap retries loadHome, which
        // returns early while a load is still running.
        if (placeholderButton != null) {
            placeholderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadHome();
                }
            });
        }
        // Must follow the bindings above because setupViews uses listView and refreshLayout, and
        // through loadHome placeholderView.
        setupViews();
    }

    // Save state when screen changes orientation
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the loading flag under isRefreshing; restoreState puts it back into loading, which
        // loadHome checks before starting a request.
        savedInstanceState.putBoolean("isRefreshing", loading);
    }

    // Restore state when we navigate back
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("isRefreshing");
        }
    }

    // Unregisters from messages and releases the database helper
    @Override
    public void onDestroy() {
        // Unregister from messages
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tryConnectReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);

        // Destroy open helper
        OpenHelperManager.releaseHelper();
        databaseHelper = null;

        super.onDestroy();
    }

    // Builds the home rows on a background thread
    @Override
    protected void showHome(final Home result) {
        // Start background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base method rebuilds the shared items list from every group and item and
                    // hands it to the adapter; running it here keeps that loop off the calling
                    // thread.
                    HomeTabFragment.super.showHome(result);
                } catch (final Throwable ex) {
                    // A failure goes to the default uncaught exception handler rather than ending
                    // silently with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }
        });
    }
}
