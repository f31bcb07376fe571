// Stand-in for Material Dialogs' Theme: the framework dialog theme a dialog is built with.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT(android.R.style.Theme_Material_Light_Dialog);

    final int style;

    Theme(int style) {
        this.style = style;
    }
}
