/*
 * Shows one entity's detail as a list of rows and lets the user save it as a favorite, remove it,
 * or reload it from the entity service. setupToolbar must run after the view fields, DAOs and
 * service are set: it reads the EntityDetail passed in the activity intent, builds the rows, and
 * finishes the activity when no detail arrived. The isFavorite flag drives the two menu items and
 * decides whether a reload is written back to the database. Each add, remove or favorite reload
 * sends a local FAVORITES_MODIFIED broadcast. The refreshing flag keeps a second reload from
 * starting while one is pending.
 */
package com.calvenex.ifdb.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.adapters.ComponentListAdapter;
import com.calvenex.ifdb.components.rows.ChartRow;
import com.calvenex.ifdb.components.rows.DateRow;
import com.calvenex.ifdb.components.rows.FilterRow;
import com.calvenex.ifdb.components.rows.FooterRow;
import com.calvenex.ifdb.components.rows.HeaderRow;
import com.calvenex.ifdb.components.rows.LinkRow;
import com.calvenex.ifdb.components.rows.PriceRow;
import com.calvenex.ifdb.components.rows.Row;
import com.calvenex.ifdb.components.rows.SubtitleRow;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.FavoriteDao;
import com.calvenex.ifdb.data.dao.LeafBriefDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.EntityItem;
import com.calvenex.ifdb.data.entities.EntityItemGroup;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.data.entities.Tabligh;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdb.service.ResultCallback;
import com.calvenex.ifdb.service.ResultCode;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntityDetailBaseFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener
{
    
    protected Toolbar toolbar;
    protected ListView listView;
    protected SwipyRefreshLayout refreshLayout;
    private final String tabKey = "ENTITY_DETAIL_TAB";
    private ComponentListAdapter adapter;
    /**
     * Set from the database in setupToolbar and flipped by add and remove; it decides whether a
     * reload result is saved.
     */
    private boolean isFavorite = false;
    /**
     * Null until setupToolbar reads it from the intent; afterwards each successful reload replaces
     * it.
     */
    private EntityDetail entityDetail = null;
    protected EntityService entityService;
    protected FavoriteDao favoriteDao;
    protected EntityDetailDao entityDetailDao;
    protected LeafBriefDao leafBriefDao;
    protected MenuItem addFavoriteItem;
    protected MenuItem favoritedItem;
    /**
     * True from the start of a reload until its callback runs; while it is true, another refresh
     * call only stops the spinner.
     */
    protected boolean refreshing = false;
    
    protected void setupToolbar()
    {
        setToolbar(toolbar);
        getActionBarCompat().setElevation(0);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fragment may already be detached when the tap arrives, so the activity is
                // checked first.
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        adapter = new ComponentListAdapter(getActivity(), entityService,new ArrayList<Row>());
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        Intent intent = getActivity().getIntent();
        if (intent != null)
        {
            Serializable data = intent.getSerializableExtra("ENTITY_DETAIL_MODEL_EXTRA");
            // The extra is used only if it is an EntityDetail or a subclass of it. Anything else
            // leaves entityDetail null, and the activity is finished below.
            if (data != null && EntityDetail.class.isAssignableFrom(data.getClass()))
            {
                entityDetail = (EntityDetail) data;
                getActionBarCompat().setTitle(entityDetail.title);
                buildRows(entityDetail);
            }
        }
        if (entityDetail != null)
            isFavorite = favoriteDao.isFavorite(entityDetail);
        else
        {
            if (getActivity() != null) getActivity().finish();
        }
        // A saved favorite is reloaded at once so the stored copy is brought up to date; a
        // non-favorite shows only the data that came with the intent.
        if (isFavorite)
        {
            this.refresh();
        }
        
        Answers.getInstance().logContentView((new ContentViewEvent()).putContentName("Entity Details"));
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Neither item shows when the detail has no leaf brief, so such a detail cannot be added
        // or removed from the menu. The two item fields are filled in by the subclass before this
        // method runs.
        Boolean showAddFavorite = !isFavorite;
        Boolean showFavorited = isFavorite;
        if (entityDetail.leafBrief == null)
        {
            showAddFavorite = false;
            showFavorited = false;
        }
        addFavoriteItem.setVisible(showAddFavorite);
        favoritedItem.setVisible(showFavorited);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    protected void addToFavorites()
    {
        if (entityDetail != null)
        {
            // The favorite row holds only id, title and type; the full detail is saved beside it
            // in its own table.
            favoriteDao.upsert(new Favorite(entityDetail.entityId, entityDetail.title, entityDetail.type));
            entityDetailDao.upsert(entityDetail);
            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("FAVORITES_MODIFIED"));
            isFavorite = true;
            addFavoriteItem.setVisible(false);
            favoritedItem.setVisible(true);
            Answers.getInstance().logCustom((new CustomEvent("Favorite")).putCustomAttribute("Title", entityDetail.title).putCustomAttribute("EntityID", entityDetail.entityId));
        }
    }
    
    protected void removeFromFavorites()
    {
        if (entityDetail != null)
        {
            // Both rows are looked up through the DAOs instead of deleting entityDetail itself, so
            // only rows that exist are deleted.
            Favorite favorite = favoriteDao.findFavorite(entityDetail);
            if (favorite != null) favoriteDao.delete(favorite);
            EntityDetail detail = entityDetailDao.findByEntityAndType(entityDetail.entityId, entityDetail.type);
            if (detail != null) entityDetailDao.delete(detail);
            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("FAVORITES_MODIFIED"));
            isFavorite = false;
            addFavoriteItem.setVisible(true);
            favoritedItem.setVisible(false);
            Answers.getInstance().logCustom((new CustomEvent("Favorite Remove")).putCustomAttribute("Title", entityDetail.title).putCustomAttribute("EntityID", entityDetail.entityId));
        }
    }
    
    public void refresh()
    {
        // A call while a reload is pending only stops the spinner that a new swipe started. The
        // pending callback still clears the flag.
        if (refreshing)
            refreshLayout.setRefreshing(false);
        else if (entityDetail != null)
        {
            refreshLayout.setRefreshing(true);
            refreshing = true;
            entityService.getEntityDetail(entityDetail.entityId, entityDetail.type, false, new ResultCallback<EntityDetail>()
            {
                
                @Override
                public void onResult(ResultCode code, EntityDetail result)
                {
                    // A result that arrives after the fragment has left its activity is dropped
                    // without touching views or storage.
                    if (getActivity() == null || !isAdded()) return;
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    refreshing = false;
                    // The stored id and brief are captured before the assignment below replaces
                    // entityDetail with the fetched detail.
                    Integer originalId = entityDetail.id;
                    LeafBrief originalLeafBrief = entityDetail.leafBrief;
                    entityDetail = result;
                    if (isFavorite)
                    {
                        // keep the stored row id and leaf brief of the saved favorite
                        if (originalId != null) entityDetail.id = originalId;
                        if (originalLeafBrief != null)
                            entityDetail.leafBrief = originalLeafBrief;
                        // With the old id kept, the upsert targets the stored detail row; the
                        // favorite is rewritten too, so a changed title reaches the favorites
                        // list.
                        favoriteDao.upsert(new Favorite(entityDetail.entityId, entityDetail.title, entityDetail.type));
                        entityDetailDao.upsert(entityDetail);
                        if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("FAVORITES_MODIFIED"));
                    }
                    // Title and rows are rebuilt whether or not the detail is a favorite.
                    getActionBarCompat().setTitle(entityDetail.title);
                    buildRows(entityDetail);
                }
                
                @Override
                public void onError(ResultCode code)
                {
                    // On error the shown detail is kept. Only the spinner and the flag are reset,
                    // so the next refresh can start.
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            });
            
        }
    }
    
    /**
     * Row order: footer, optional chart, logo and price rows, then each item group, then an
     * optional link row.
     */
    private void buildRows(EntityDetail detail)
    {
        
        // Rows are built from scratch on every call and replace the adapter's whole list at the
        // end.
        List<Row> rows = new ArrayList<Row>();
        rows.add(new FooterRow(detail.statusDescription));
        // The chart row needs at least one point; null chart data or an empty points list skips
        // it.
        if (detail.chartData != null && detail.chartData.points != null && detail.chartData.points.size() > 0) rows.add(new ChartRow(detail.chartData, true));
        if (detail.logoId != null) rows.add(new DateRow(detail.logoId));
        if (detail.priceSummary != null) rows.add(new PriceRow(detail.priceSummary));
        
        // index counts groups, not rows, so all rows of one group share one shading: groups 0, 2
        // and 4 are unselected and groups 1 and 3 are selected.
        int index = 0;
        for (EntityItemGroup group : detail.itemGroups)
        {
            // Null or empty titles and descriptions add no row, but the group still advances
            // index.
            if (group.title != null && !group.title.isEmpty())
            {
                HeaderRow header = new HeaderRow(group.title);
                header.setSelected((index % 2) == 1);
                rows.add(header);
            }
            for (EntityItem item : group.items)
            {
                FilterRow fieldRow = new FilterRow(item.title, item.value, item.isListItem, item.isLink, item.type, item.additionalValue, item.additionalValue2, item.isRemoved);
                fieldRow.setSelected((index % 2) == 1);
                rows.add(fieldRow);
            }
            if (group.description != null && !group.description.isEmpty())
            {
                SubtitleRow description = new SubtitleRow(group.description);
                description.setSelected((index % 2) == 1);
                rows.add(description);
            }
            index++;
        }
        
        if (detail.tabligh != null)
        {
            Tabligh tabligh = detail.tabligh;
            rows.add(new LinkRow(tabligh.externalLink, tabligh.imageId));
        }
        adapter.replaceItems(rows);
    }
    
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction)
    {
        refresh();
    }
}
