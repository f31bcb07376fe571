/*
 * Hosts the category browser tab and prepares the holder state before the base onCreate runs, then
 * lets the inherited holder logic place list fragments into its layout. During onCreate it
 * restores the selected category from the saved bundle, gets the entity service, opens the ORMLite
 * helper and builds the category DAO. It also registers a local receiver for "ACTIVE_CAT_CHANGED",
 * so lists that broadcast their category keep selectedCategory in step. Once the view exists, the
 * notifier calls onViewChanged, which adds the first list. onDestroy undoes the receiver and
 * helper registration made in onCreate.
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
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoriesTabFragment extends CategoryHolderFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Runs on each "ACTIVE_CAT_CHANGED" local broadcast and re-reads the selected category from
     * the intent. A later onSaveInstanceState or navigateUp then works from the list that is
     * actually showing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSelectedCategory(intent);
        }
    };

    private DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab's own notifier is installed only while initialization runs. The previous
        // instance is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);

        // initialize runs before the receiver is registered below. The filter therefore already
        // holds its action, and categoryDao is set, when the first broadcast can arrive.
        initialize(savedInstanceState);

        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has set rootView and again after onDestroyView clears
        // it.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Falls back to inflating the holder layout when the base class supplies no view of its
        // own.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_categories_tab_holder, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        rootView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        entityService = OrmEntityService.getInstance(getActivity());
        restoreSelection(savedInstanceState);

        intentFilter.addAction("ACTIVE_CAT_CHANGED");

        // Registered while this fragment's own notifier is installed, so the notifyViewChanged
        // call in onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Paired with OpenHelperManager.releaseHelper in onDestroy.
        dbHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);

        try {
            categoryDao = new CategoryDao(dbHelper.getDao(Category.class));

        } catch (SQLException e) {
            // On failure categoryDao stays null, and later lookups by key would fail.
            Log.e("CategoriesTabFragmentHo",
                    "Could not create DAO categoryDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under "parentNode" and read back by restoreSelection during the next onCreate. It
        // is null when no category is selected.
        outState.putSerializable("parentNode", selectedCategory);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedCategory = (Category) savedInstanceState.getSerializable("parentNode");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, then releases the helper taken in
        // initialize.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        OpenHelperManager.releaseHelper();
        dbHelper = null;
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Callback from the notifier after view creation. It places the first list in the
        // holder.
        addCategoryFragment();
    }
}
