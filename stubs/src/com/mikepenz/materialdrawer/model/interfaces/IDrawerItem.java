// Stand-in for MaterialDrawer's drawer item type (IDrawerItem): an item with an id that makes its row.
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;

public interface IDrawerItem {
    long getIdentifier();

    /** Whether a tap leaves the item marked as selected. */
    boolean isSelectable();

    View createView(Context context);
}
