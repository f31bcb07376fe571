// Stand-in for the Android support library's v7 ActionBar: passes each call to the framework action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public void setElevation(float elevation) {
        actionBar.setElevation(elevation);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Home-as-up unless the display options were set explicitly, as the framework decides. */
    public void setDefaultDisplayHomeAsUpEnabled(boolean enabled) {
        actionBar.setDefaultDisplayHomeAsUpEnabled(enabled);
    }
}
