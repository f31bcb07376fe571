package com.calvenex.ifdb.components;

import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** EndlessScrollListener's paging with a threshold of 10 rows and 5 rows on screen. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    @Test
    public void asksNextPageOnceNearTheEnd() {
        List<Integer> asked = new ArrayList<>();
        // Page 2 is asked at first row 6 but not at 0: 6 + 5 shown + 10 reaches the 20 rows, while
        // 0 + 5 + 10 does not. Likewise 26 + 5 + 10 reaches 40.
        EndlessScrollListener listener = new EndlessScrollListener(10) {
            @Override
            public void onLoadMore(int page, int totalItemCount, AbsListView view) {
                asked.add(page);
            }
        };
        listener.onScroll(null, 0, 5, 20);  // page 1 shown, end still far
        listener.onScroll(null, 6, 5, 20);  // near the end: page 2
        listener.onScroll(null, 9, 5, 20);  // still loading: nothing
        listener.onScroll(null, 9, 5, 40);  // page 2 arrived, end far again
        listener.onScroll(null, 26, 5, 40); // page 3
        listener.loading = false;           // the owner allows a retry after a failure
        listener.onScroll(null, 26, 5, 40); // page 3 again
        listener.reset();                   // page 1 reloaded
        listener.onScroll(null, 6, 5, 20);  // page 2 again
        assertEquals(Arrays.asList(2, 3, 3, 2), asked);
    }
}
