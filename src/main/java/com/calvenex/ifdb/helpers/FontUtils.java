/*
 * Holds two app-wide typefaces loaded from assets and applies them to text views and menu items.
 * The loaders must run before any apply call, since the static fields stay null until then. Menu
 * items get the primary typeface through AppUtils.withCustomFont spans, and menu styling is
 * skipped below Android 4.3.
 */
package com.calvenex.ifdb.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class FontUtils {

    public static Typeface primaryTypeface;
    public static Typeface secondaryTypeface;

    /**
     * Loads into the primary slot.
     */
    public static Typeface loadTypeface(AssetManager assets, String assetPath) {
        return loadAndStoreTypeface(assets, assetPath, false);
    }

    /**
     * Creates the typeface from the asset file and replaces the stored primary or secondary one,
     * so a later call changes what every later apply call uses.
     */
    public static Typeface loadAndStoreTypeface(AssetManager assets, String assetPath, boolean secondary) {
        if (!secondary) {
            primaryTypeface = Typeface.createFromAsset(assets, assetPath);
            return primaryTypeface;
        } else {
            secondaryTypeface = Typeface.createFromAsset(assets, assetPath);
            return secondaryTypeface;
        }
    }


    public static void applyFont(TextView textView) {
        applyFontVariant(textView, false);
    }

    public static void applyFontVariant(TextView textView, boolean secondary) {
        Typeface typeface = secondary ? secondaryTypeface : primaryTypeface;
        applyTypefaceToView(textView, typeface);
    }


    /**
     * ORs in the subpixel and anti-alias flags, keeping any paint flags the view already had, so
     * underline or strike-through settings survive.
     */
    public static void applyTypefaceToView(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
        int flags = textView.getPaintFlags();
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        flags |= Paint.ANTI_ALIAS_FLAG;
        textView.setPaintFlags(flags);
    }


    public static void applyFontToMenu(Context context, Menu menu) {
        applyFontToMenuItems(context, menu, false);
    }

    /**
     * Only top-level items are visited, so submenu items keep their titles.
     */
    public static void applyFontToMenuItems(Context context, Menu menu, boolean secondary) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFontToMenuItem(context, item, secondary);
        }
    }

    /**
     * Replaces the title with a span over its full text in the primary typeface.
     */
    public static void applyFontToMenuItem(Context context, MenuItem item, boolean secondary) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        item.setTitle(AppUtils.withCustomFont(context, item.getTitle()));
    }

}
