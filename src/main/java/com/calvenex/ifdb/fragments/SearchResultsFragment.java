/*
 * A concrete category-list fragment that binds the views, services, DAO and four local broadcast
 * receivers its parent class works with. onCreate fills the filters and builds the category DAO in
 * initialize, then registers receivers that route reset, retry-connection, sort and refresh
 * broadcasts to inherited handlers. onDestroy unregisters the same four before releasing the
 * database helper. After the view is created, onViewChanged binds the list, placeholder and
 * refresh views, wires the retry button and calls setupList. The parent's list, sort and search
 * state goes into and comes back from the instance bundle, and displayItems hands each list to the
 * parent on a background task.
 */
package com.calvenex.ifdb.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvenex.ifdb.components.CustomButton;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.service.CategoryService;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class SearchResultsFragment extends CategoryListFragment implements HasViews, OnViewChangedListener
{
    
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;
    
    private DatabaseHelper dbHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier swap scopes listener registration in initialize to this fragment's
        // notifier; the previous notifier is put back after super.onCreate so other fragments are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The filters get their actions in initialize, which has already run above; a receiver
        // registered with an empty filter would match no broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, resetFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tryConnectReceiver, tryConnectFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sortReceiver, sortFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, refreshFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        
    }
    @Override
    public View findViewById(int id) {  return (rootView == null) ? null : rootView.findViewById(id); }
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup parent, Bundle savedInstanceState) {
    // A view returned by the superclass is kept; only when it returns null is
    // fragment_categories_tab inflated, unattached to the parent.
    rootView = super.onCreateView(inflater, parent, savedInstanceState);
    if (rootView == null) {
        rootView = inflater.inflate(R.layout.fragment_categories_tab, parent, false);
    }
    return rootView; }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // All five view references and the root are cleared so the destroyed views are not held;
        // onViewChanged binds them again for a new view.
        rootView = null;
        refreshLayout = null;
        messageLayout = null;
        messageText = null;
        retryButton = null;
        listView = null;
        
    }
    private void initialize(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        entityService = OrmEntityService.getInstance(getActivity());
        categoryLoader = CategoryService.getInstance(getActivity());
        restoreState(savedInstanceState);
        resetFilter.addAction("RESET_CATEGORIES");
        tryConnectFilter.addAction("CATEGORIES_TRY_CONNECT");
        sortFilter.addAction("SORT_BUTTON_TAP");
        refreshFilter.addAction("REFRESH_BUTTON_TAP");
        // Each getHelper call made here is paired with the releaseHelper call in onDestroy.
        dbHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try
        {
            categoryDao = new CategoryDao(dbHelper.getDao(Category.class));
        }
        catch (SQLException e)
        {
            // On failure categoryDao stays null and only a log line is written.
            Log.e("CategoriesTabFragment_", "Could not create DAO categoryDao", e);
        }
        
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        refreshLayout = (SwipyRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        messageLayout = (RelativeLayout) hasViews.findViewById(R.id.placeholder_view);
        messageText = (CustomTextView) hasViews.findViewById(R.id.placeholder_textview);
        retryButton = (CustomButton) hasViews.findViewById(R.id.placeholder_button);
        listView = (ListView) hasViews.findViewById(R.id.categories_listview);
        // The retry button may be absent from the layout, so its listener is set only when the
        // view is found; a tap reloads the categories.
        if (retryButton != null) retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadCategories();
            }
        });
        // setupList runs last, once all five views are bound.
        setupList();
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys here must match those read in restoreState, or the state silently resets to
        // defaults.
        outState.putBoolean("searchMode", searchMode);
        outState.putString("searchTerm", searchQuery);
        outState.putBoolean("mainCatView", isRoot);
        outState.putString("sortBy", sortKey);
        outState.putBoolean("isAscending", sortAscending);
        outState.putBoolean("isShownOnHome", homeMode);
        outState.putBoolean("isRefreshing", loadingLeaves);
    }
    /**
     * Called from initialize before super.onCreate, so the parent already sees the restored values
     * during its own onCreate. Missing keys give false for the flags and null for the strings.
     */
    private void restoreState(Bundle bundle)
    {
        if (bundle != null)
        {
            searchMode = bundle.getBoolean("searchMode");
            searchQuery = bundle.getString("searchTerm");
            isRoot = bundle.getBoolean("mainCatView");
            sortKey = bundle.getString("sortBy");
            sortAscending = bundle.getBoolean("isAscending");
            homeMode = bundle.getBoolean("isShownOnHome");
            loadingLeaves = bundle.getBoolean("isRefreshing");
        }
        
    }
    /**
     * The filters are final and get their actions in initialize. Each receiver forwards its
     * broadcast to a single inherited method.
     */
    private final IntentFilter resetFilter = new IntentFilter();
    private final BroadcastReceiver resetReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshIfRoot();
        }
        
    };
    private final IntentFilter tryConnectFilter = new IntentFilter();
    private final BroadcastReceiver tryConnectReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadContent();
        }
        
    };
    private final IntentFilter sortFilter = new IntentFilter();
    private final BroadcastReceiver sortReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The whole intent is passed on, so the sort handler can read its extras.
            showSortDialog(intent);
        }
        
    };
    private final IntentFilter refreshFilter = new IntentFilter();
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The refresh broadcast goes to onRefreshTapped; both handle the same tab-tap intent
            // in the parent.
            onRefreshTapped(intent);
        }
        
    };
    @Override
    public void onDestroy()
    {
        // Each receiver registered in onCreate is unregistered here, while the activity is still
        // reachable through getActivity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tryConnectReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sortReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        // Releases the helper taken in initialize; it is released before super.onDestroy.
        OpenHelperManager.releaseHelper();
        dbHelper = null;
        super.onDestroy();
    }
    @Override
    protected void displayItems(final List<Serializable> items)
    {
        // Hands display work to the background executor; any throwable is passed to the default
        // uncaught handler rather than lost on the worker thread. The worker reads a copy, since
        // the main thread goes on changing the list.
        final List<Serializable> shown = new ArrayList<>(items);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try {
                    // SearchResultsFragment.super calls the parent's displayItems rather than this
                    // override, so the task does not resubmit itself.
                    SearchResultsFragment.super.displayItems(shown);
                }catch (Throwable t){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),t);
                }
            }

        });


    }
}
