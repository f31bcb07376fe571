// Stand-in for MaterialDrawer's Google Material icon font: names the icons the drawer items show.
package com.mikepenz.google_material_typeface_library;

public class GoogleMaterial {
    public enum Icon {
        gmd_home, gmd_list, gmd_star, gmd_info
    }
}
