/*
 * Runs the app's launch path as one test. It resets state, starts MainActivity_ with a launcher
 * intent, polls for the activity that MainActivity_ starts and builds HomeActivity_ from that
 * intent. It then waits for the home list to fill plus two more seconds, prints the visible text
 * tree and renders the decor view into target/home.png. print walks the views depth-first and
 * reaches into list adapters by asking them for fresh item views.
 */
package com.calvenex.ifdb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvenex.ifdb.activities.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. Brings up the backend stand-in, launches MainActivity_ as the
 * launcher does, follows the activities it starts to HomeActivity_, lets the home feed load, prints
 * what the screen shows and writes target/home.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity_.class.getName());
        Robolectric.buildActivity(MainActivity_.class, launcher).setup();

        // One-element array so the lambda can pass the polled intent back out, since a lambda may
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // Polls instead of reading once, because the start follows a backend answer that arrives
        // off the main thread.
        TestSupport.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity home = Robolectric.buildActivity(HomeActivity_.class, next[0]).setup().get();
        AbsListView list = (AbsListView) home.findViewById(com.calvenex.ifdbapp.R.id.home_listview);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        long until = System.currentTimeMillis() + 2000;
        // A fixed two-second wait spent idling the main looper, so work posted after the list
        // fills runs before the capture.
        TestSupport.await(() -> System.currentTimeMillis() > until);

        print(home.getWindow().getDecorView(), "");
        View root = home.getWindow().getDecorView();
        // Sized from the decor view's laid-out dimensions; ARGB_8888 keeps full colour and alpha
        // for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            // List items come from the adapter rather than the list's children, so every item
            // prints whether or not it is on screen, indented one level deeper.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // Other groups keep the parent's indent; only list items are nested further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
