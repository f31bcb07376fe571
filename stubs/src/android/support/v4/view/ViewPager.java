// Stand-in for the Android support library's ViewPager: holds the adapter's page fragments as its
// children and shows only the current page; pages within the offscreen limit are created.
package android.support.v4.view;

import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no touch handling, so pages change only through setCurrentItem; the library's ViewPager
 * also changes them on a swipe.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Fragment> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int currentItem = 0;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        populate();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Without a swipe there is nothing to scroll smoothly, so the page switches at once. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) return;
        currentItem = item;
        populate();
        // The listeners' other two methods are never called here, while the library's ViewPager
        // also reports scrolling to them.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrentPage();
    }

    private void populate() {
        if (adapter == null) return;
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int position = Math.max(0, currentItem - offscreenPageLimit); position <= last; position++) {
            // Pages once created are kept, unlike the library's ViewPager, which destroys pages
            // that move past the offscreen limit.
            if (pages.get(position) == null) pages.put(position, adapter.instantiateItem(this, position));
        }
        showCurrentPage();
    }

    private void showCurrentPage() {
        for (int i = 0; i < pages.size(); i++) {
            View view = pages.valueAt(i).getView();
            if (view != null) view.setVisibility(pages.keyAt(i) == currentItem ? VISIBLE : GONE);
        }
    }
}
