// Stand-in for MaterialDrawer's profile type (IProfile); the app holds no profiles.
package com.mikepenz.materialdrawer.d.a;

public interface b {
}
