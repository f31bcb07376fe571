/*
 * Shows one level of the category tree, or a paged list of leaf items for a leaf category or a
 * search. setupList has to run after the view fields and services are set: it broadcasts the shown
 * category, builds the adapter and starts loadInitial. Category levels are read from the local
 * categoryDao, and the tree is first requested from categoryLoader when that table is empty.
 * Leaves come page by page from entityService.searchItems: the first page replaces items, and
 * later pages from the endless scroll listener are appended. Successful item loads end in
 * displayItems, which rebuilds the rows from items. Clicks are forwarded to listener.
 */
package com.calvenex.ifdb.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.SymbolListAdapter;
import com.calvenex.ifdb.components.ConfirmationDialog;
import com.calvenex.ifdb.components.CustomButton;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdb.components.EndlessScrollListener;
import com.calvenex.ifdb.components.items.CategoryItem;
import com.calvenex.ifdb.components.items.LeafItem;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.service.CategoryLoader;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdb.service.ResultCallback;
import com.calvenex.ifdb.service.ResultCode;
import com.calvenex.ifdbapp.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListFragment extends BaseFragment implements SymbolListAdapter.ItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    protected ListView listView;
    protected RelativeLayout messageLayout;
    protected CustomTextView messageText;
    protected CustomButton retryButton;
    protected SwipyRefreshLayout refreshLayout;
    protected EntityService entityService;
    protected CategoryLoader categoryLoader;
    protected CategoryDao categoryDao;

    private final String cacheKey = "categories";
    public Category category = null;
    /**
     * Backing list for the adapter rows. It holds Category entries for a category level and
     * LeafBrief entries for leaves, and displayItems drops any other type.
     */
    private List<Serializable> items;
    private SymbolListAdapter adapter;
    private EndlessScrollListener scrollListener;
    /**
     * pageSize is the number of leaves requested for each search page. threshold is only handed to
     * EndlessScrollListener.
     */
    private int pageSize = 20, threshold = 10;
    public boolean searchMode = false;
    public String searchQuery = "";
    public boolean isRoot = false;
    public boolean categoriesLoaded = false;
    /**
     * An empty sortKey means no sort has been chosen, and showSortDialog then preselects the
     * default ascending option. Search-mode requests always send an empty key and false instead.
     */
    protected String sortKey = "";
    protected boolean sortAscending = false;
    /**
     * Receives every item click from this list; a holder fragment sets itself here so that it can
     * swap lists.
     */
    public SymbolListAdapter.ItemClickListener listener = null;
    public boolean homeMode = false;
    /**
     * Set while a first-page leaf request is in flight, so a second loadItems skips its request.
     * Both callbacks clear it.
     */
    protected boolean loadingLeaves = false;

    public CategoryListFragment() {
        items = new ArrayList<Serializable>();
    }

    public void setupList() {
        getActionBarCompat().setElevation(0);

        // Tells the hosting screen which category is shown. Home lists use their own action, so
        // the tab holder, which listens for "ACTIVE_CAT_CHANGED", only tracks its own lists.
        // Search lists broadcast nothing.
        if (getActivity() != null && !searchMode) {
            Intent categoryChanged = new Intent(homeMode ? "HOME_ACTIVE_CAT_CHANGED" : "ACTIVE_CAT_CHANGED");
            categoryChanged.putExtra("CATEGORY_TITLE", category != null ? category.title : "");
            categoryChanged.putExtra("CATEGORY_IS_LEAF", category != null ? category.isLeaf : false);
            // With no category, the title is sent empty, the leaf flag false and the key null.
            categoryChanged.putExtra("CATEGORY_KEY", category != null ? category.key : null);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(categoryChanged);
        }

        // setup list
        adapter = new SymbolListAdapter(getActivity(), new ArrayList<>());
        adapter.listener = this;
        listView.setAdapter(adapter);

        // setup refresh layout
        refreshLayout.setOnRefreshListener(this);

        // Pull-to-refresh stays enabled only for a leaf category outside search, which is the only
        // case onRefresh reloads.
        if (searchMode || category == null || !category.isLeaf) {
            refreshLayout.setEnabled(false);
        }

        // setup scroll listener to support endless scrolling of leaves
        scrollListener = new EndlessScrollListener(threshold) {
            @Override
            public void onLoadMore(int page, int totalItemCount, AbsListView view) {
                refreshLayout.setRefreshing(true);

                if (searchMode) {
                    entityService.searchItems(
                            searchQuery,
                            category == null ? null : category.categoryId,
                            category == null ? null : category.filters,
                            "", false, page, pageSize,
                            new ResultCallback<Pair<Integer, LeafBrief[]>>() {
                                @Override
                                public void onResult(ResultCode resultCode, Pair<Integer, LeafBrief[]> leaves) {
                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);

                                    // Appends the page and redisplays the whole accumulated list,
                                    // because displayItems rebuilds every row.
                                    items.addAll(Arrays.asList(leaves.second));
                                    displayItems(items);
                                }

                                @Override
                                public void onError(ResultCode resultCode) {
                                    // The listener's loading flag is cleared only after 5000 ms,
                                    // so another page attempt can start after that delay.
                                    AppUtils.postToMainDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // allow trying again
                                            scrollListener.loading = false;
                                        }
                                    }, 5000);

                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);
                                }
                            }
                    );

                } else {
                    // category is non-null here because the listener is only attached in search
                    // mode or for a leaf category. Leaf browsing sends the chosen sort.
                    entityService.searchItems(
                            searchQuery,
                            category.categoryId,
                            category.filters,
                            sortKey,
                            sortAscending,
                            page, pageSize,
                            new ResultCallback<Pair<Integer, LeafBrief[]>>() {
                                @Override
                                public void onResult(ResultCode resultCode, Pair<Integer, LeafBrief[]> leaves) {
                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);

                                    items.addAll(Arrays.asList(leaves.second));
                                    displayItems(items);
                                }

                                @Override
                                public void onError(ResultCode resultCode) {
                                    AppUtils.postToMainDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // allow trying again
                                            scrollListener.loading = false;
                                        }
                                    }, 5000);

                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);
                                }
                            }
                    );
                }
            }
        };

        // Endless paging applies to search results and leaf lists; category levels come from the
        // DAO in one read.
        if (searchMode || category != null && category.isLeaf) {
            listView.setOnScrollListener(scrollListener);
        }

        loadInitial();

        com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent().putContentName("Categories"));
    }

    /**
     * Search mode requests page 1 directly. Every other list hides any message and goes through
     * loadContent.
     */
    private void loadInitial() {
        if (searchMode) {
            AppUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            entityService.searchItems(
                    searchQuery,
                    category == null ? null : category.categoryId,
                    category == null ? null : category.filters,
                    "", false, 1, pageSize,
                    new ResultCallback<Pair<Integer, LeafBrief[]>>() {
                        @Override
                        public void onResult(ResultCode resultCode, Pair<Integer, LeafBrief[]> leaves) {
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);

                            // The first page replaces any earlier results instead of adding to
                            // them.
                            items.clear();
                            items.addAll(Arrays.asList(leaves.second));
                            displayItems(items);
                        }

                        @Override
                        public void onError(ResultCode resultCode) {
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                            // A failed first search page shows the service's message in place of
                            // the list.
                            showMessage(resultCode.getDisplayMessage());
                        }
                    }
            );
        } else {
            messageLayout.setVisibility(View.GONE);

            loadContent();
        }
    }

    /**
     * Only the root list re-pulls the tree. categoriesLoaded is reset so that a failure shows the
     * retry message if the list is still empty.
     */
    protected void refreshIfRoot() {
        if (isRoot) {
            // try pull data from server
            categoriesLoaded = false;

            loadCategories();
        }
    }

    /**
     * With an empty local table only loadCategories runs. Its success path broadcasts rather than
     * filling this list, so rows appear on a later loadContent.
     */
    protected void loadContent() {
        // search mode won't have any content to display instantly
        if (searchMode) {
            refreshLayout.setRefreshing(false);

        } else if (categoryDao.countOf() == 0) {
            loadCategories();

        } else {
            // there are categories loaded already

            if (!categoriesLoaded) {
                // first time here
                categoriesLoaded = true;
            }

            loadItems();
        }
    }

    private void loadItems() {
        // check if this category view should contain links to sub-categories or leaf items
        if (category == null || !category.isLeaf) {
            // display category listing
            items.clear();
            // Category levels are read from the DAO synchronously; the root list passes a null
            // key.
            items.addAll(categoryDao.findChildren(category == null ? null : category.key));
            displayItems(items);

        } else {
            // display leaf items listing

            runSafely(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            // Resets paging so later scroll pages follow the fresh first page.
            if (scrollListener != null) {
                scrollListener.reset();
            }

            // While a first-page request is pending, a repeat call only shows the spinner and
            // returns without sending another request.
            if (!loadingLeaves) {
                loadingLeaves = true;

                entityService.searchItems(
                        searchQuery,
                        category.categoryId,
                        category.filters,
                        sortKey, sortAscending, 1, pageSize,
                        new ResultCallback<Pair<Integer, LeafBrief[]>>() {
                            @Override
                            public void onResult(ResultCode resultCode, Pair<Integer, LeafBrief[]> leaves) {
                                loadingLeaves = false;

                                if (refreshLayout != null)
                                    refreshLayout.setRefreshing(false);

                                items.clear();
                                items.addAll(Arrays.asList(leaves.second));
                                displayItems(items);
                            }

                            @Override
                            public void onError(ResultCode resultCode) {
                                loadingLeaves = false;

                                if (refreshLayout != null)
                                    refreshLayout.setRefreshing(false);

                                showMessage(resultCode.getDisplayMessage());
                            }
                        }
                );
            }
        }
    }

    /**
     * Rebuilds every adapter row from the given list, so callers pass the full accumulated items
     * rather than only a new page.
     */
    protected void displayItems(List<Serializable> items) {
        // convert to list-compatible items
        final List result = new ArrayList<>();
        for (Serializable item : items) {
            if (Category.class.isAssignableFrom(item.getClass())) {
                Category cat = (Category) item;
                result.add(new CategoryItem(cat.title, cat));

            } else if (LeafBrief.class.isAssignableFrom(item.getClass())) {
                LeafBrief leaf = (LeafBrief) item;
                result.add(new LeafItem(leaf));
            }
        }

        if (adapter != null) {
            adapter.setItems(result);
        }

        // The empty check is posted through postToMain. An empty search shows searchNoResults, and
        // any other empty list shows infoIncomplete.
        AppUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (result.size() == 0) {
                    // empty result, show the no-results or incomplete-info message
                    if (messageLayout != null) {
                        int messageResId = searchMode ? R.string.searchNoResults : R.string.infoIncomplete;

                        showMessage(getString(messageResId));
                    }
                } else {
                    // result is not empty, hide the message layout
                    if (messageLayout != null)
                        messageLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the retry button. Only the category-load failure in loadCategories shows it.
     */
    private void showMessage(final String message) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                messageText.setText(message);
                retryButton.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showSortDialog(Intent intent) {
        // receive the sort button tap call of the homepage or the tab layout, depending on
        // which must be shown (this or the other)
        boolean tappedOnHome = intent.getIntExtra("SORT_TAPPED_ON_TAB", 0) == 1;

        if (category == null || !category.isLeaf) {
            // no leaf is loaded, or a category is being displayed, do nothing
            return;
        }

        // Example: homeMode true and a tap with value 1 passes this check, while a tap with value
        // 0 is ignored.
        if (tappedOnHome != homeMode) {
            // leaves are shown, but the sort button tap is for a part which is no longer shown
            // on this screen, do nothing
            return;
        }

        // create a list of sort options in string format
        String[] sortArray = new String[category.sortOptions.length];
        int selected = 0;
        for (int i = 0; i < category.sortOptions.length; i++) {
            sortArray[i] =
                    getString(R.string.sortBy) + " " + category.sortOptions[i].persianTitle + " - " +
                            // add sort direction
                            (category.sortOptions[i].ascending
                                    ? getString(R.string.ascending)
                                    : getString(R.string.descending));

            // determine the currently selected sort option
            if (sortKey != null && !sortKey.isEmpty()) {
                // sort is user selected or has a previous sort, check the name and direction
                if (category.sortOptions[i].name.equals(sortKey) &&
                        category.sortOptions[i].ascending == sortAscending) {
                    selected = i;
                }
            } else {
                // just apply the default option
                if (category.sortOptions[i].isDefault && category.sortOptions[i].ascending) {
                    selected = i;
                }
            }
        }

        new ConfirmationDialog(getActivity())
                .setAdapter(new SortOptionAdapter(getActivity(), sortArray, selected),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking an option stores its name and direction and reloads
                                // through loadContent. Outside search mode, loadContent resets
                                // paging in loadItems and requests page 1 with the new sort.
                                if (which < category.sortOptions.length) {
                                    sortKey = category.sortOptions[which].name;
                                    sortAscending = category.sortOptions[which].ascending;

                                    loadContent();

                                    dialog.dismiss();
                                }
                            }
                        }).show();
    }

    /**
     * SORT_TAPPED_ON_TAB value 1 marks the home part and 3 the search part. With no category and
     * neither source, the root list re-pulls its tree. A leaf list reloads only when the tap's
     * home flag equals homeMode and the tap is not from search. Example: homeMode false and value
     * 0 gives a reload.
     */
    public void onRefreshTapped(Intent intent) {
        boolean tappedOnHome = intent.getIntExtra("SORT_TAPPED_ON_TAB", 0) == 1;
        boolean tappedOnSearch = intent.getIntExtra("SORT_TAPPED_ON_TAB", 0) == 3;

        if (category == null && !tappedOnSearch && !tappedOnHome) {
            // no category is shown, reload the categories if this is the root list
            refreshIfRoot();
        }

        if (category != null && category.isLeaf) {
            if (tappedOnHome == homeMode && !tappedOnSearch) {
                // leaves most have already been laid out, reload them
                items.clear();
                // Clears both the backing list and the adapter rows before loadContent, so the
                // fresh first page is not shown under stale rows.
                adapter.setItems(new ArrayList<>());

                if (scrollListener != null) {
                    scrollListener.reset();
                }

                loadContent();
            }
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // swipe refresh layout triggered, reload
        if (category != null && category.isLeaf && !searchMode) {
            // categorical item is leaf, refresh items

            // leaves most have already been laid out, reload them
            items.clear();
            // Same reset as onRefreshTapped: clear items and rows, reset paging, then request page
            // 1.
            adapter.setItems(new ArrayList<>());

            if (scrollListener != null) {
                scrollListener.reset();
            }

            loadContent();

        } else {
            // Stops the spinner that the swipe started, since nothing is reloaded in this case.
            refreshLayout.setRefreshing(false);
        }
    }

    protected void loadCategories() {
        // Returns early when another load holds CAT_LOAD_LOCK, or when the fragment has no
        // activity or its views are gone.
        if (AppUtils.isKeyRunning("CAT_LOAD_LOCK") || getActivity() == null || messageLayout == null) {
            return;
        }

        // acquire a lock key so we don't have concurrent loading of categories
        AppUtils.acquireKey("CAT_LOAD_LOCK");

        messageLayout.setVisibility(View.GONE);
        messageText.setText("");
        refreshLayout.setRefreshing(true);
        retryButton.setVisibility(View.INVISIBLE);

        // On success, the load marks categories as loaded and broadcasts HOME_TRY_CONNECT, and
        // also CATEGORIES_TRY_CONNECT when loadedTree.second is true. It does not refill this list
        // itself.
        categoryLoader.loadCategories(
                new ResultCallback<Pair<Category[], Boolean>>() {
                    @Override
                    public void onResult(ResultCode resultCode, final Pair<Category[], Boolean> loadedTree) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);
                                }
                            }
                        });

                        categoriesLoaded = true;
                        // The lock is released on success and on error alike, so a later call can
                        // start a new load.
                        AppUtils.releaseKey("CAT_LOAD_LOCK"); // release lock

                        if (getActivity() != null) {
                            if (loadedTree.second)
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                        new Intent("CATEGORIES_TRY_CONNECT"));

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                    new Intent("HOME_TRY_CONNECT"));
                        }
                    }

                    @Override
                    public void onError(ResultCode resultCode) {
                        AppUtils.releaseKey("CAT_LOAD_LOCK"); // release lock
                        AppUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null)
                                    refreshLayout.setRefreshing(false);

                                // The retry message appears only if no tree load has succeeded yet
                                // and the list shows no rows.
                                if (!categoriesLoaded && adapter.getCount() == 0) {
                                    // first time running AND nothing is displayed yet
                                    messageLayout.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.VISIBLE);
                                    messageText.setText(R.string.loadingCatsFailed);
                                    retryButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onItemClick(Object item) {
        // Clicks are dropped when no listener has been set.
        if (listener != null)
            listener.onItemClick(item);
    }

    /**
     * Renders the sort labels as checkable rows, with only selectedIndex checked.
     */
    public class SortOptionAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] labels;
        private final int selectedIndex;

        public SortOptionAdapter(Context context, String[] labels, int selectedIndex) {
            super(context, R.layout.item_sort, labels);
            this.context = context;
            this.labels = labels;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.item_sort, parent, false);
            CheckedTextView textView = rowView.findViewById(R.id.text);
            textView.setText(labels[position]);

            // The checked state is set on both branches, so each row reflects only its own
            // position.
            if (position == selectedIndex)
                textView.setChecked(true);
            else
                textView.setChecked(false);

            return rowView;
        }
    }
}
