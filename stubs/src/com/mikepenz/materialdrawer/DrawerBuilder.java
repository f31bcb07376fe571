// Stand-in for MaterialDrawer's drawer builder (DrawerBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerBuilder {
    Activity activity;
    Toolbar toolbar;
    boolean drawerToggle;
    AccountHeader header;
    int widthDp = 280;
    long selection = -1;
    final List<IDrawerItem> items = new ArrayList<>();
    Drawer.OnDrawerItemClickListener itemClickListener;
    Drawer.OnDrawerListener drawerListener;
    Drawer.OnDrawerNavigationListener navigationListener;

    public DrawerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Whether the toolbar's navigation button becomes the drawer toggle. */
    public DrawerBuilder withActionBarDrawerToggle(boolean drawerToggle) {
        this.drawerToggle = drawerToggle;
        return this;
    }

    public DrawerBuilder withAccountHeader(AccountHeader header) {
        this.header = header;
        return this;
    }

    public DrawerBuilder withDrawerWidthDp(int widthDp) {
        this.widthDp = widthDp;
        return this;
    }

    /** Id of the item selected at start; -1 selects none. */
    public DrawerBuilder withSelectedItem(long selection) {
        this.selection = selection;
        return this;
    }

    public DrawerBuilder addDrawerItems(IDrawerItem... items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public DrawerBuilder withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public DrawerBuilder withOnDrawerListener(Drawer.OnDrawerListener listener) {
        this.drawerListener = listener;
        return this;
    }

    public DrawerBuilder withOnDrawerNavigationListener(Drawer.OnDrawerNavigationListener listener) {
        this.navigationListener = listener;
        return this;
    }

    /** Builds the drawer over the activity's content. */
    public Drawer build() {
        return new Drawer(this);
    }
}
