// Stand-in for Material Dialogs' MaterialDialog: a framework Dialog built from a custom view.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * Only a title and a custom view are shown, with no buttons or callbacks; the library's
 * MaterialDialog lays these out in its own layout.
 */
public class MaterialDialog extends Dialog {

    MaterialDialog(Context context, int themeRes) {
        super(context, themeRes);
    }

    public static class Builder {
        private final Context context;
        private View customView;
        private boolean wrapInScrollView;
        private boolean cancelable = true;
        private CharSequence title;
        private boolean canceledOnTouchOutside = true;
        private Theme theme = Theme.LIGHT;
        private boolean dimBehind = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Whether back cancels the dialog. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The title; null shows none. */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        /** Whether the screen behind the dialog is dimmed. */
        public Builder c(boolean dimBehind) {
            this.dimBehind = dimBehind;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context, theme.style);
            // The title is the framework window title, not the title view of the library's own
            // layout.
            if (title == null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            else dialog.setTitle(title);
            View content = customView;
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                content = scrollView;
            }
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (!dimBehind) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
            return dialog;
        }
    }
}
