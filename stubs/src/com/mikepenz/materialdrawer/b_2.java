// Stand-in for MaterialDrawer's account header builder (AccountHeaderBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;

public class b_2 {
    Activity activity;
    int backgroundRes;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    boolean compact;
    int textColorRes;
    Typeface typeface;
    boolean dividerBelowHeader = true;
    a_2.c listener;

    public b_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The header's background image. */
    public b_2 b(int drawableRes) {
        this.backgroundRes = drawableRes;
        return this;
    }

    public b_2 a(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Compact style: a lower header. */
    public b_2 a(boolean compact) {
        this.compact = compact;
        return this;
    }

    /** Colour of the header's profile line. */
    public b_2 a(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    public b_2 a(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Whether a divider line sits below the header. */
    public b_2 b(boolean dividerBelowHeader) {
        this.dividerBelowHeader = dividerBelowHeader;
        return this;
    }

    public b_2 a(a_2.c listener) {
        this.listener = listener;
        return this;
    }

    public a_2 a() {
        return new a_2(this);
    }
}
