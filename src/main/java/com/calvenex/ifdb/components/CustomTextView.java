package com.calvenex.ifdb.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvenex.ifdb.helpers.FontUtils;

/**
 * A TextView in the app's primary typeface, set when the view is created.
 */
public class CustomTextView extends TextView {

    /**
     * The only constructor is the one layout inflation calls, so this view is made from XML.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, which has applied the XML attributes, so this font is set last.
        FontUtils.applyFont(this);
    }
}
