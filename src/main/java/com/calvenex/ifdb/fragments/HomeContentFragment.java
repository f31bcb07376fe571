package com.calvenex.ifdb.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.HomeAdapter;
import com.calvenex.ifdb.adapters.SymbolListAdapter;
import com.calvenex.ifdb.components.CustomButton;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdb.components.rows.ChartRow;
import com.calvenex.ifdb.components.rows.FooterRow;
import com.calvenex.ifdb.components.rows.LeafRow;
import com.calvenex.ifdb.components.rows.Row;
import com.calvenex.ifdb.components.rows.SubtitleRow;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.dao.HomeDao;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.data.entities.HomeGroup;
import com.calvenex.ifdb.data.entities.HomeItem;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdb.service.ResultCallback;
import com.calvenex.ifdb.service.ResultCode;
import com.calvenex.ifdbapp.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

// Shows home main data and handles interaction with home view
public class HomeContentFragment extends BaseFragment implements SymbolListAdapter.ItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    // Views
    protected ListView listView;

    /**
     * Must be bound before setupViews runs, since setupViews calls it without a null check.
     */
    @SuppressWarnings("unused")
    protected SwipyRefreshLayout refreshLayout;

    @SuppressWarnings("unused")
    protected RelativeLayout placeholderView;

    // Displayed when service fails
    @SuppressWarnings("unused")
    protected CustomTextView placeholderText;

    // Placeholder button
    @SuppressWarnings("unused")
    protected CustomButton placeholderButton;

    // Listener used to pass item clicked further to the active content
    public SymbolListAdapter.ItemClickListener listener;

    // Services and data
    protected EntityService entityService;

    // Daos
    protected CategoryDao categoryDao;

    @SuppressWarnings("WeakerAccess")
    protected HomeDao homeDao;

    // Private fiels
    private HomeAdapter adapter;
    private final String tag = "HOME_TAB";

    // Public fields
    public Home home = null;

    // Protected fields
    @SuppressWarnings("WeakerAccess")
    protected ArrayList<Row> items = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    protected boolean homeLoaded = false;

    @SuppressWarnings("WeakerAccess")
    protected boolean loading = false;

    // Shows home from db and refreshes with web data later
    public void setupViews() {
        // Remove action bar elevation
        getActionBarCompat().setElevation(0);

        // Let everybody know to set empty title
        if(getActivity() != null) {
            Intent expandToolbarIntent = new Intent("HOME_ACTIVE_CAT_CHANGED");
            expandToolbarIntent.putExtra("CATEGORY_TITLE", "");
            expandToolbarIntent.putExtra("CATEGORY_IS_HOME_ROOT", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(expandToolbarIntent);
        }

        // Settings
        refreshLayout.setOnRefreshListener(this);

        // Adapter for the home rows
        adapter = new HomeAdapter(getActivity(), entityService, categoryDao, items);
        // Row clicks go to onItemClick here, which forwards them to listener.
        adapter.categoryListener = this;

        // Base list
        listView.setAdapter(adapter);

        // Cached home
        home = homeDao.findHome();

        // Shows the cached home at once when one is stored; a null result just waits for the
        // network load.
        if(home != null) {
            showHome(home);
        }

        // A load happens here even if a cached home was shown, unless homeLoaded is already true.
        loadIfNeeded();

        // Track screen view
        com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent().putContentName("Home"));
    }

    // Clear list and load home
    protected void reset() {
        // Reset data
        home = null;
        // Clearing homeLoaded is what lets loadIfNeeded below start a fresh load.
        homeLoaded = false;

        // Clear list
        adapter.replaceItems(new ArrayList<Row>());

        // Load home
        loadIfNeeded();
    }

    // Loads only if not loaded
    protected void loadIfNeeded() {
        // homeLoaded is set on any successful result and never cleared except by reset, so later
        // calls are no-ops.
        if(!homeLoaded) {
            loadHome();
        }
    }

    // Used to load home from API
    protected void loadHome() {
        // Don't load again if loading
        if(loading) {
            // Guards against overlapping requests; loading is cleared only in the callbacks.
            return;
        }

        // Hide placeholder
        placeholderView.setVisibility(View.GONE);

        // Show refresh
        // Don't change state outside main thread
        runSafely(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // Set before the request so a second call made while the request is in progress returns
        // early.
        loading = true;
        entityService.getHome(new ResultCallback<Home>() {
            @Override
            public void onResult(ResultCode resultCode, Home result) {
                // Only if not detached
                if(getActivity() != null) {
                    // Set flags
                    placeholderText.setText("");
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                // Cleared even when detached, so a reattached fragment can load again.
                loading = false;

                // Set even when detached, so a reattached fragment will not reload.
                homeLoaded = true;
                home = result;

                // Let categories try to connect too
                if (getActivity() != null) {
                    Intent tryConnect = new Intent("CATEGORIES_TRY_CONNECT");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(tryConnect);
                }

                // Set new data
                showHome(result);
            }

            @Override
            public void onError(ResultCode resultCode) {
                // Hide refresh and show placeholder
                // Don't change state outside main thread
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // As in onResult, loading is reset whether or not the fragment is
                        // attached.
                        loading = false;

                        // Show error placeholder if we can't show the home
                        if (!homeLoaded && adapter.getCount() == 0) {
                            // Show error
                            placeholderView.setVisibility(View.VISIBLE);
                            placeholderText.setVisibility(View.VISIBLE);
                            placeholderText.setText(R.string.loadingHomeFailed);
                            placeholderButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    // Reloads home when the refresh tap targets this tab
    @SuppressWarnings("UnusedDeclaration")
    public void onRefreshTapped(Intent refreshIntent) {
        // Only a value of exactly 1 counts; a missing extra reads as 0 and is ignored.
        boolean tappedOnHome = refreshIntent.getIntExtra("SORT_TAPPED_ON_TAB", 0) == 1;

        if(tappedOnHome) {
            // Reload home
            loadHome();
        }
    }

    // Receives home data and adds it to the UI
    protected void showHome(Home result) {
        // Each row is rebuilt from scratch on every call; the shared items list is cleared below.
        Row newItem = null;

        // Clear previous items from list
        items.clear();

        // Loop through home items
        for(HomeGroup homeGroup : result.itemGroups) {
            // Title
            if(homeGroup.isTitleVisible) {
                newItem = new FooterRow(homeGroup.title);
                items.add(newItem);
            }

            // Chart if it exists
            if(homeGroup.chartData.points.size() > 0) {
                newItem = new ChartRow(homeGroup.chartData, false);
                items.add(newItem);
            }

            // Home list rows
            for(HomeItem item : homeGroup.items) {
                LeafBrief brief = new LeafBrief(item.entityCode, item.type, item.representativeData1,
                        item.data1Color, item.representativeData2, item.data2Color, item.representativeData3,
                        item.data3Color, item.representativeData4, item.data4Color, item.representativeData5,
                        item.data5Color, item.representativeData6, item.data6Color,
                        item.imageId, item.entityTypeColor);

                // Add to items
                newItem = new LeafRow(brief, homeGroup.type, item.categoryId == null ? null : Integer.valueOf(item.categoryId.intValue()),
                        item.externalLink);
                items.add(newItem);
            }
        }

        // Null and empty descriptions both skip the subtitle row.
        if(result.description != null && !result.description.isEmpty()) {
            // Subtitle
            newItem = new SubtitleRow(result.description);
            items.add(newItem);
        }

        // Add new items to the adapter
        adapter.replaceItems(items);
    }

    @Override
    public void onItemClick(Object item) {
        // If we don't have a listener registered, we can't handle events any further
        if(listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Reloads home
        loadHome();
    }
}
