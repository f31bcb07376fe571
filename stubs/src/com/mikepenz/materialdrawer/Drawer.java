// Stand-in for MaterialDrawer's drawer (Drawer): a panel laid over the activity's content with the
// header and the items, opened and closed from the toolbar's navigation button.
package com.mikepenz.materialdrawer;

import android.content.Context;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class Drawer {

    /** An item tap; true when handled, else the drawer closes. */
    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, IDrawerItem item);
    }

    public interface OnDrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerSlide(View drawerView, float slideOffset);
    }

    /** A tap on the toolbar's navigation button; true when handled, else the drawer opens or closes. */
    public interface OnDrawerNavigationListener {
        boolean onNavigationClickListener(View view);
    }

    private final DrawerBuilder builder;
    private final FrameLayout scrim;
    private final LinearLayout panel;
    private final List<View> itemViews = new ArrayList<>();
    private final ActionBarDrawerToggle toggle;

    Drawer(DrawerBuilder builder) {
        this.builder = builder;
        Context context = builder.activity;
        float density = context.getResources().getDisplayMetrics().density;

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setClickable(true);
        if (builder.header != null) {
            builder.header.drawer = this;
            panel.addView(builder.header.view);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final IDrawerItem item = builder.items.get(i);
            View itemView = item.createView(context);
            if (!(item instanceof DividerDrawerItem)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, position, item);
                    }
                });
            }
            itemViews.add(itemView);
            panel.addView(itemView);
        }
        select(builder.selection);

        scrim = new FrameLayout(context);
        scrim.setBackgroundColor(0x99000000);
        scrim.setVisibility(View.GONE);
        scrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        scrim.addView(panel, new FrameLayout.LayoutParams((int) (builder.widthDp * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        ((ViewGroup) builder.activity.findViewById(android.R.id.content)).addView(scrim,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (builder.drawerToggle && builder.toolbar != null) {
            toggle = new ActionBarDrawerToggle(builder.toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Drawer.this.builder.navigationListener != null && Drawer.this.builder.navigationListener.onNavigationClickListener(v)) return;
                    if (isDrawerOpen()) closeDrawer(); else openDrawer();
                }
            });
        } else {
            toggle = null;
        }
    }

    /** The toolbar's drawer toggle; null when the builder did not ask for one. */
    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return toggle;
    }

    private boolean isDrawerOpen() {
        return scrim.getVisibility() == View.VISIBLE;
    }

    private void openDrawer() {
        if (isDrawerOpen()) return;
        scrim.setVisibility(View.VISIBLE);
        scrim.bringToFront();
        if (builder.drawerListener != null) {
            builder.drawerListener.onDrawerSlide(panel, 1f);
            builder.drawerListener.onDrawerOpened(panel);
        }
    }

    void closeDrawer() {
        if (!isDrawerOpen()) return;
        scrim.setVisibility(View.GONE);
        if (builder.drawerListener != null) {
            builder.drawerListener.onDrawerSlide(panel, 0f);
            builder.drawerListener.onDrawerClosed(panel);
        }
    }

    private void onItemClick(View view, int position, IDrawerItem item) {
        if (item.isSelectable()) select(item.getIdentifier());
        boolean handled = builder.itemClickListener != null && builder.itemClickListener.onItemClick(view, position, item);
        if (!handled) closeDrawer();
    }

    /** Marks the selectable item with that id as selected, the others not. */
    private void select(long id) {
        for (int i = 0; i < itemViews.size(); i++) {
            IDrawerItem item = builder.items.get(i);
            if (item.isSelectable()) itemViews.get(i).setBackgroundColor(item.getIdentifier() == id ? 0x1F000000 : 0);
        }
    }
}
