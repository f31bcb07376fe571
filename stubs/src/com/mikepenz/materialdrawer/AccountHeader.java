// Stand-in for MaterialDrawer's account header (AccountHeader): the drawer's top, an image and the
// current profile's line; with no profile the line is empty and taps report a null profile.
package com.mikepenz.materialdrawer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class AccountHeader {

    public interface OnAccountHeaderProfileImageListener {
        /** A tap on the header; true when handled, else the drawer closes. */
        boolean onProfileImageClick(View view, IProfile profile, boolean current);

        /** A long press on the header; true when handled. */
        boolean onProfileImageLongClick(View view, IProfile profile, boolean current);
    }

    final LinearLayout view;
    Drawer drawer;

    AccountHeader(final AccountHeaderBuilder builder) {
        Context context = builder.activity;
        float density = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        ImageView background = new ImageView(context);
        background.setScaleType(builder.scaleType);
        if (builder.backgroundRes != 0) background.setImageResource(builder.backgroundRes);
        header.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView profileLine = new TextView(context);
        if (builder.textColorRes != 0) profileLine.setTextColor(context.getColor(builder.textColorRes));
        if (builder.typeface != null) profileLine.setTypeface(builder.typeface);
        header.addView(profileLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        view.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((builder.compact ? 96 : 168) * density)));

        if (builder.dividerBelowHeader) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.LTGRAY);
            view.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        }

        if (builder.listener != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!builder.listener.onProfileImageClick(v, null, false) && drawer != null) drawer.closeDrawer();
                }
            });
            header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return builder.listener.onProfileImageLongClick(v, null, false);
                }
            });
        }
    }
}
