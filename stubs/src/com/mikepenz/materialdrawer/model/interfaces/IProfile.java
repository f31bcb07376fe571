// Stand-in for MaterialDrawer's profile type (IProfile); the app holds no profiles.
package com.mikepenz.materialdrawer.model.interfaces;

public interface IProfile {
}
