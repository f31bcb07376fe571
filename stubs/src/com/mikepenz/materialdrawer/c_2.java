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

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /** An item tap; true when handled, else the drawer closes. */
    public interface a_2 {
        boolean a(View view, int position, com.mikepenz.materialdrawer.d.a.a_2 item);
    }

    public interface c {
        void a(View drawerView);

        void b(View drawerView);

        void a(View drawerView, float slideOffset);
    }

    /** A tap on the toolbar's navigation button; true when handled, else the drawer opens or closes. */
    public interface d {
        boolean a(View view);
    }

    private final d_2 builder;
    private final FrameLayout scrim;
    private final LinearLayout panel;
    private final List<View> itemViews = new ArrayList<>();
    private final ActionBarDrawerToggle toggle;

    c_2(d_2 builder) {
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
            final com.mikepenz.materialdrawer.d.a.a_2 item = builder.items.get(i);
            View itemView = item.createView(context);
            if (!(item instanceof com.mikepenz.materialdrawer.d.g)) {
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
                    if (c_2.this.builder.navigationListener != null && c_2.this.builder.navigationListener.a(v)) return;
                    if (isDrawerOpen()) closeDrawer(); else openDrawer();
                }
            });
        } else {
            toggle = null;
        }
    }

    /** The toolbar's drawer toggle; null when the builder did not ask for one. */
    public ActionBarDrawerToggle f() {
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
            builder.drawerListener.a(panel, 1f);
            builder.drawerListener.a(panel);
        }
    }

    void closeDrawer() {
        if (!isDrawerOpen()) return;
        scrim.setVisibility(View.GONE);
        if (builder.drawerListener != null) {
            builder.drawerListener.a(panel, 0f);
            builder.drawerListener.b(panel);
        }
    }

    private void onItemClick(View view, int position, com.mikepenz.materialdrawer.d.a.a_2 item) {
        if (item.isSelectable()) select(item.d());
        boolean handled = builder.itemClickListener != null && builder.itemClickListener.a(view, position, item);
        if (!handled) closeDrawer();
    }

    /** Marks the selectable item with that id as selected, the others not. */
    private void select(long id) {
        for (int i = 0; i < itemViews.size(); i++) {
            com.mikepenz.materialdrawer.d.a.a_2 item = builder.items.get(i);
            if (item.isSelectable()) itemViews.get(i).setBackgroundColor(item.d() == id ? 0x1F000000 : 0);
        }
    }
}
