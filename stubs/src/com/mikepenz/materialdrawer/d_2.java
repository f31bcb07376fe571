// Stand-in for MaterialDrawer's drawer builder (DrawerBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d_2 {
    Activity activity;
    Toolbar toolbar;
    boolean drawerToggle;
    a_2 header;
    int widthDp = 280;
    long selection = -1;
    final List<com.mikepenz.materialdrawer.d.a.a_2> items = new ArrayList<>();
    c_2.a_2 itemClickListener;
    c_2.c drawerListener;
    c_2.d navigationListener;

    public d_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public d_2 a(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Whether the toolbar's navigation button becomes the drawer toggle (ActionBarDrawerToggle). */
    public d_2 a(boolean drawerToggle) {
        this.drawerToggle = drawerToggle;
        return this;
    }

    public d_2 a(a_2 header) {
        this.header = header;
        return this;
    }

    /** The drawer's width in dp. */
    public d_2 b(int widthDp) {
        this.widthDp = widthDp;
        return this;
    }

    /** Id of the item selected at start; -1 selects none. */
    public d_2 a(long selection) {
        this.selection = selection;
        return this;
    }

    public d_2 a(com.mikepenz.materialdrawer.d.a.a_2... items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public d_2 a(c_2.a_2 listener) {
        this.itemClickListener = listener;
        return this;
    }

    public d_2 a(c_2.c listener) {
        this.drawerListener = listener;
        return this;
    }

    public d_2 a(c_2.d listener) {
        this.navigationListener = listener;
        return this;
    }

    /** Builds the drawer over the activity's content. */
    public c_2 e() {
        return new c_2(this);
    }
}
