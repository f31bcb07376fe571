package com.calvenex.ifdb.components;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert builder; every setter returns the builder, so calls chain up to show().
 */
public class ConfirmationDialog extends AlertDialog.Builder {

    public ConfirmationDialog(Context context) {
        // Uses the context's default dialog theme.
        super(context);
    }
}
