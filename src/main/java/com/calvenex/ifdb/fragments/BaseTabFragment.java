/*
 * Shows the locally stored favorites in a list, lets the user open or delete one, and refreshes
 * their stored summaries from the entity service. The view fields, DAOs and service are not set
 * here and must be assigned before setupViews runs, since it wires the adapter and refresh
 * listener and does the first load. The swipe gesture and onRefreshTapped both lead to
 * refreshFromServer. It sends every favorite's entity id and type, writes the returned briefs into
 * the matching stored details, saves the returned string under FAV_LAST_UPDATE, then reloads the
 * list. Deletion goes through a confirmation dialog and also ends in loadFavorites.
 */
package com.calvenex.ifdb.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.FavoritesAdapter;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.FavoriteDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdb.service.ResultCallback;
import com.calvenex.ifdb.service.ResultCode;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.helpers.Prefs;
import com.calvenex.ifdbapp.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class BaseTabFragment extends BaseFragment implements FavoritesAdapter.FavoriteClickListener, SwipyRefreshLayout.OnRefreshListener
{
    
    protected RelativeLayout placeholderView;
    protected ListView listView;
    protected SwipyRefreshLayout refreshLayout;
    /**
     * Created in setupViews; the load, context-menu and refresh methods all read it, so none of
     * them may run before setupViews.
     */
    private FavoritesAdapter adapter;
    private final String tag = "favorites";
    protected FavoriteDao favoriteDao;
    protected EntityDetailDao entityDetailDao;
    protected EntityService entityService;
    protected View lastUpdateView;
    protected TextView lastUpdateText;
    protected boolean refreshing = false;
    
    public void setupViews()
    {
        getActionBarCompat().setElevation(0);
        // The adapter starts empty; loadFavorites below fills it. The listener is set before that
        // load so rows can report taps back to this fragment from the start.
        adapter = new FavoritesAdapter(getActivity(),new ArrayList<Favorite>(),entityDetailDao);
        adapter.listener = this;
        refreshLayout.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        // The last-update row is sized before the first load, so an empty preference hides it at
        // once.
        updateLastUpdated();
        loadFavorites();
        Answers.getInstance().logContentView((new ContentViewEvent()).putContentName("Favorites"));
    }
    
    /**
     * Hides the row by shrinking its layout height to 0 rather than changing its visibility. The
     * empty default passed to Prefs.getString means nothing has been stored under FAV_LAST_UPDATE
     * yet.
     */
    private void updateLastUpdated()
    {
        String lastUpdate = Prefs.getString("FAV_LAST_UPDATE", "");
        if (lastUpdate == null || lastUpdate.isEmpty())
        {
            ViewGroup.LayoutParams params = lastUpdateView.getLayoutParams();
            params.height = 0;
            lastUpdateView.setLayoutParams(params);
        }
        else
        {
            ViewGroup.LayoutParams params = lastUpdateView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lastUpdateView.setLayoutParams(params);
            lastUpdateText.setText(lastUpdate);
        }

    }
    
    protected void loadFavorites()
    {
        // Rereads the whole table each time, so after a delete or a refresh the list shows the
        // stored rows rather than an edited copy.
        List<Favorite> items = favoriteDao.queryForAll();
        adapter.replaceFavorites(items);
        // With no favorites the placeholder is shown over the empty list.
        if (items.size() > 0)
        {
            placeholderView.setVisibility(View.GONE);
        }
        else
            placeholderView.setVisibility(View.VISIBLE);
    }
    
    
    @Override
    public void onFavoriteSelected(Favorite favorite)
    {
        // Only the favorite's entity id and type are handed on; the detail itself is not loaded
        // here.
        EntityDetailLauncher.openEntityDetail(entityService, getActivity(), favorite.entityId, favorite.type);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The adapter records which favorite the context menu was opened on. Item id 0 is the
        // remove action; any other id only reaches the superclass.
        final Favorite selected = adapter.getContextFavorite();
        switch (item.getItemId())
        {
            
            case 0:
                removeFavorite(selected);
            break;
        }
        return super.onContextItemSelected(item);
    }
    
    private void removeFavorite(final Favorite selected)
    {
        new com.calvenex.ifdb.components.ConfirmationDialog(getActivity()).setMessage(R.string.sureRemoveFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Both rows are looked up again by entity id and type instead of deleting selected
                // directly, so a row that is already gone is skipped. The cached detail is removed
                // together with the favorite.
                EntityDetail entityDetail = entityDetailDao.findByEntityAndType(selected.entityId, selected.type);
                Favorite fav = favoriteDao.findFavorite(selected.entityId, selected.type);
                if (fav != null) favoriteDao.delete(fav);
                if (entityDetail != null) entityDetailDao.delete(entityDetail);
                loadFavorites();
            }
        }).setNegativeButton(R.string.no, null).show();
    }
    
    public void onRefreshTapped(Intent intent)
    {
        // Only a tap on tab index 3 with at least one favorite shown starts a refresh. A missing
        // extra defaults to 0, which never matches; for example tab 3 with two favorites
        // refreshes, while tab 3 with an empty list does nothing.
        int tappedTab = intent.getIntExtra("SORT_TAPPED_ON_TAB", 0);
        boolean shouldRefresh = (tappedTab == 3);
        if (shouldRefresh && adapter.getCount() != 0) refreshFromServer();
    }
    
    private void refreshFromServer()
    {
        // Favorites are read from the database again instead of the adapter, so the request covers
        // what is stored now. With none stored, the spinner the swipe started is just stopped.
        List<Favorite> favorites = favoriteDao.queryForAll();
        if (favorites.size() == 0) refreshLayout.setRefreshing(false);
        else
        {
            // Each favorite becomes one pair of entity id and type; three favorites give three
            // pairs in a single request.
            List<Pair<Long, Integer>> pairs = new ArrayList<Pair<Long, Integer>>();
            for (Favorite fav : favorites)
                pairs.add(new Pair(fav.entityId, fav.type));
            // Turning the spinner on is posted to the main thread, so the view call runs there
            // whichever thread calls this method.
            AppUtils.postToMain(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(true);
                }
            });
            entityService.getItemSummaries(pairs, new ResultCallback<Pair<String, List<LeafBrief>>>()
            {
                @Override
                public void onResult(ResultCode code, Pair<String, List<LeafBrief>> result)
                {
                    // result.first is kept as the last-update text and result.second holds the
                    // fresh briefs. The spinner stops first, then the stored details are
                    // rewritten, the header is resized and the list is reloaded.
                    Prefs.putString("FAV_LAST_UPDATE", result.first);
                    refreshLayout.setRefreshing(false);
                    for (LeafBrief brief : result.second)
                        updateLeaf(brief);
                    updateLastUpdated();
                    loadFavorites();
                }
                
                void updateLeaf(LeafBrief leafBrief)
                {
                    // The brief carries its entity code as a string, so it is parsed to the long
                    // id used as the lookup key. A brief with no stored detail is skipped.
                    EntityDetail entityDetail = entityDetailDao.findByEntityAndType(Long.parseLong(leafBrief.entityCode), leafBrief.type);
                    if (entityDetail != null)
                    {
                        // keep the stored row id of the leaf brief being replaced
                        Integer leafBriefId = entityDetail.leafBrief.id;
                        // Because the old id is copied onto the new brief, the upsert below
                        // targets the stored brief row instead of treating the new brief as a
                        // separate one.
                        entityDetail.leafBrief = leafBrief;
                        entityDetail.leafBrief.id = leafBriefId;
                        entityDetailDao.upsert(entityDetail);
                    }
                }
                
                @Override
                public void onError(ResultCode code)
                {
                    // On failure only the spinner stops; the stored data, the last-update text and
                    // the list stay as they were.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
    
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction)
    {
        // A swipe on an empty list only ends the spinner the layout started. Otherwise it takes
        // the same server path as a tab tap, without the tab check.
        if (adapter.getCount() == 0)
            refreshLayout.setRefreshing(false);
        else
            refreshFromServer();
    }
}
