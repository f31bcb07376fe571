/*
 * A concrete detail screen that supplies the views, service and DAOs its base class needs and
 * drives them through the fragment lifecycle. onCreate runs initialize, which registers this
 * fragment as the view listener, gets the service, restores the refreshing flag and builds the
 * three DAOs from a database helper. onViewCreated then notifies the listener, which looks up the
 * toolbar, list and refresh layout and calls setupToolbar. The menu items are captured before the
 * base menu logic runs, and the helper taken in initialize is released in onDestroy.
 */
package com.calvenex.ifdb.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.FavoriteDao;
import com.calvenex.ifdb.data.dao.LeafBriefDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.sql.SQLException;

public final class EntityDetailFragment extends EntityDetailBaseFragment implements HasViews, OnViewChangedListener
{
    
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;
    
    private DatabaseHelper dbHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Scopes listener registration in initialize to this fragment's notifier; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        
    }
    @Override
    public View findViewById(int id) {  return (rootView == null) ? null : rootView.findViewById(id); }
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup parent, Bundle savedInstanceState) {
    // A view returned by the superclass is kept. Only when it returns null is
    // fragment_entity_detail inflated, unattached, because the container adds it.
    rootView = super.onCreateView(inflater, parent, savedInstanceState);
    if (rootView == null) {
        rootView = inflater.inflate(R.layout.fragment_entity_detail, parent, false);
    }
    return rootView; }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // View references are cleared so the destroyed views are not held while the fragment lives
        // on; onViewChanged finds them again for a new view.
        rootView = null;
        toolbar = null;
        listView = null;
        refreshLayout = null;
        
    }
    private void initialize(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        entityService = OrmEntityService.getInstance(getActivity());
        restoreState(savedInstanceState);
        // Each getHelper call made here is paired with the releaseHelper call in onDestroy.
        dbHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try
        {
            // Each DAO is built in its own try block, so a failure is logged and leaves only that
            // DAO null while the others are still created.
            favoriteDao = new FavoriteDao(dbHelper.getDao(Favorite.class));
        }
        catch (SQLException e)
        {
            Log.e("EntityDetailFragment_", "Could not create DAO favoriteDao", e);
        }
        try
        {
            entityDetailDao = new EntityDetailDao(dbHelper.getDao(EntityDetail.class));
        }
        catch (SQLException e)
        {
            Log.e("EntityDetailFragment_", "Could not create DAO entityDetailDao", e);
        }
        try
        {
            leafBriefDao = new LeafBriefDao(dbHelper.getDao(LeafBrief.class));
        }
        catch (SQLException e)
        {
            Log.e("EntityDetailFragment_", "Could not create DAO leafBriefDao", e);
        }
        // Without this flag the options-menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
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
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        listView = (ListView) hasViews.findViewById(R.id.items_listview);
        refreshLayout = (SwipyRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        // setupToolbar runs only after all three views are bound, since it uses each of them.
        setupToolbar();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        addFavoriteItem = menu.findItem(R.id.menu_add_to_fav);
        favoritedItem = menu.findItem(R.id.menu_favorited);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; anything else returns whatever the superclass decides.
        boolean consumed = true;
        switch (item.getItemId())
        {
            
            case R.id.menu_add_to_fav:
                addToFavorites();
            break;
            case R.id.menu_favorited:
                removeFromFavorites();
            break;
            case R.id.menu_refresh:
                refresh();
            break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back by restoreState under the same key when the fragment is recreated.
        outState.putBoolean("isRefreshing", refreshing);
    }
    private void restoreState(Bundle bundle)
    {
        if (bundle != null)
        {
            refreshing = bundle.getBoolean("isRefreshing");
        }
        
    }
    @Override
    public void onDestroy()
    {
        
        OpenHelperManager.releaseHelper();
        dbHelper = null;
        super.onDestroy();
    }
}
