// Stand-in for MaterialDrawer's account header builder (AccountHeaderBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;

public class AccountHeaderBuilder {
    Activity activity;
    int backgroundRes;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    boolean compact;
    int textColorRes;
    Typeface typeface;
    boolean dividerBelowHeader = true;
    AccountHeader.OnAccountHeaderProfileImageListener listener;

    public AccountHeaderBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AccountHeaderBuilder withHeaderBackground(int drawableRes) {
        this.backgroundRes = drawableRes;
        return this;
    }

    public AccountHeaderBuilder withHeaderBackgroundScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Compact style: a lower header. */
    public AccountHeaderBuilder withCompactStyle(boolean compact) {
        this.compact = compact;
        return this;
    }

    /** Colour of the header's profile line. */
    public AccountHeaderBuilder withTextColorRes(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    public AccountHeaderBuilder withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public AccountHeaderBuilder withDividerBelowHeader(boolean dividerBelowHeader) {
        this.dividerBelowHeader = dividerBelowHeader;
        return this;
    }

    public AccountHeaderBuilder withOnAccountHeaderProfileImageListener(AccountHeader.OnAccountHeaderProfileImageListener listener) {
        this.listener = listener;
        return this;
    }

    public AccountHeader build() {
        return new AccountHeader(this);
    }
}
