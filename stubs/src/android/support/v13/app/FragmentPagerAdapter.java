// Stand-in for the Android support library's v13 FragmentPagerAdapter: puts each page's framework
// Fragment into the pager under the tag "android:switcher:<pager id>:<position>", reusing a page
// already registered under its tag (as after the activity is recreated).
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /**
     * Abstract here, while the real PagerAdapter returns null by default.
     */
    public abstract CharSequence getPageTitle(int position);

    /** Called by the pager for each page it shows. */
    public Fragment instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
        }
        return fragment;
    }
}
