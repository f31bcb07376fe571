// Stand-in for a MaterialDrawer class that the app only constructs and never uses.
package com.mikepenz.materialdrawer.model;

public class ProfileDrawerItem {
}
