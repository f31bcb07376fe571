/*
 * Completes the home screen. onCreate sets up the services, restores the saved search state and
 * registers two local broadcast receivers. Setting the layout then fires onViewChanged, which
 * binds the views and calls setupUi. Menu taps that the base class does not consume open the
 * search or broadcast sort and refresh taps. The search flags and query go into the saved state
 * and come back through restoreState, and both receivers are removed in onDestroy.
 */
package com.calvenex.ifdb.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.calvenex.ifdb.service.CategoryService;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Home screen with its services, views, receivers, menu and saved search state wired up
public final class HomeActivity_ extends HomeActivity implements HasViews, OnViewChangedListener {

    /**
     * setContentView notifies this notifier, and that notification is what runs onViewChanged on
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // Intent filters for broadcast receivers
    private final IntentFilter categoryFilter = new IntentFilter();
    private final IntentFilter homeFilter = new IntentFilter();

    // Broadcast receivers
    private final BroadcastReceiver categoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each ACTIVE_CAT_CHANGED broadcast is passed on to handleCategoryIntent.
            handleCategoryIntent(intent);
        }
    };
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each HOME_ACTIVE_CAT_CHANGED broadcast is passed on to handleHomeIntent.
            handleHomeIntent(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier is current only while initialize and super.onCreate run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back once this activity's listener has been registered on the
        // local one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after super.onCreate, and the notification it sends is what
        // binds the views and runs setupUi.
        setContentView(R.layout.activity_home);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are set here so they are in place before setupUi runs from onViewChanged.
        entityService = OrmEntityService.getInstance(this);
        categoryLoader = CategoryService.getInstance(this);
        // The search state is restored before the views are bound, so setupUi reopens the search.
        restoreState(savedInstanceState);
        categoryFilter.addAction("ACTIVE_CAT_CHANGED");
        homeFilter.addAction("HOME_ACTIVE_CAT_CHANGED");
        // The receivers are registered in onCreate and unregistered in onDestroy, so they live
        // exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(categoryReceiver, categoryFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(homeReceiver, homeFilter);
    }

    // SDK 35's generic Activity.findViewById does not implement HasViews' method
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call sends this notification, so each one rebinds the views and
        // runs setupUi again.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the views and sets up the screen
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) hasViews.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) hasViews.findViewById(R.id.view_pager);
        headerView = hasViews.findViewById(R.id.header);
        searchContainer = hasViews.findViewById(R.id.search_container);
        searchResultsContainer = (FrameLayout) hasViews.findViewById(R.id.search_results_holder);
        // setupUi needs every view above to be bound first.
        setupUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Set before the super call, which updates their visibility.
        refreshMenuItem = menu.findItem(R.id.menu_refresh);
        sortMenuItem = menu.findItem(R.id.menu_sort);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first, and only items it leaves unhandled reach the
        // checks below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.menu_search) {
            showSearch();
            return true;
        }
        if (itemId == R.id.menu_sort) {
            broadcastSortTap();
            return true;
        }
        if (itemId == R.id.menu_refresh) {
            broadcastRefreshTap();
            return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    // Save state when screen changes orientation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads back.
        outState.putBoolean("searchOpen", searchOpen);
        outState.putBoolean("searchResultsVisible", searchResultsVisible);
        outState.putString("searchQuery", searchQuery);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a first launch there is no bundle, so the search fields keep their initial values.
        if (savedInstanceState != null) {
            searchOpen = savedInstanceState.getBoolean("searchOpen");
            searchResultsVisible = savedInstanceState.getBoolean("searchResultsVisible");
            searchQuery = savedInstanceState.getString("searchQuery");
        }
    }

    // Unregisters from messages
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching an activity that is
        // being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(categoryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeReceiver);
        super.onDestroy();
    }
}
