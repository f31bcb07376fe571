package com.calvenex.ifdb.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.calvenex.ifdb.helpers.FontUtils;

/**
 * A Button in the app's primary typeface, set when the view is created.
 */
public class CustomButton extends Button {

    /**
     * The only constructor is the one layout inflation calls, so this button is made from XML.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, which has applied the XML attributes, so this font is set last.
        FontUtils.applyFont(this);
    }
}
