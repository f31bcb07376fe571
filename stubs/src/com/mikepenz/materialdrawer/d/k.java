// Stand-in for a MaterialDrawer class that the app only constructs and never uses.
package com.mikepenz.materialdrawer.d;

public class k {
}
