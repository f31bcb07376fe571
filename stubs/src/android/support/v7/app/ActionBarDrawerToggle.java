// Stand-in for the Android support library's ActionBarDrawerToggle: the toolbar's navigation button
// shows the drawer indicator (three bars in the toolbar's control colour) or, when that is off, the
// theme's up arrow.
package android.support.v7.app;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toolbar;

/**
 * Nothing here ties the toggle to a drawer: the bars never turn into an arrow as a drawer slides,
 * as the library's animated indicator does, and no drawer opens by itself.
 */
public class ActionBarDrawerToggle {
    private final Toolbar toolbar;
    private final Drawable indicator;
    private final Drawable upArrow;
    private boolean indicatorEnabled;

    /** Takes over the toolbar's navigation button; a tap on it goes to navigationListener. */
    public ActionBarDrawerToggle(Toolbar toolbar, View.OnClickListener navigationListener) {
        this.toolbar = toolbar;
        float density = toolbar.getResources().getDisplayMetrics().density;
        TypedArray a = toolbar.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.homeAsUpIndicator, android.R.attr.colorControlNormal});
        upArrow = a.getDrawable(0);
        indicator = new BarsDrawable((int) (24 * density), a.getColor(1, Color.DKGRAY));
        a.recycle();
        // Every tap goes to this listener, whether the indicator is on or off; the library's
        // toggle opens or closes the drawer itself while the indicator is enabled.
        toolbar.setNavigationOnClickListener(navigationListener);
        setDrawerIndicatorEnabled(true);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        toolbar.setNavigationIcon(enabled ? indicator : upArrow);
    }

    public boolean isDrawerIndicatorEnabled() {
        return indicatorEnabled;
    }

    /** Three horizontal bars, the drawer indicator. */
    private static class BarsDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BarsDrawable(int size, int color) {
            this.size = size;
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width(), h = getBounds().height(), bar = h / 10;
            for (int i = 1; i <= 3; i++) {
                float y = getBounds().top + h * i / 4;
                canvas.drawRect(getBounds().left + w / 8, y - bar / 2, getBounds().right - w / 8, y + bar / 2, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
