// Stand-in for MPAndroidChart's LineChart: a View drawing the line through its values; when touch
// is on, a touch marks the nearest point and shows its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * No axes, grid lines, legend or description are drawn, though the library's LineChart draws them
 * by default, and the line's colour is fixed.
 */
public class LineChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float[] values = new float[0];
    private boolean touchEnabled = true;
    private int marked = -1;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF1E88E5);
        markPaint.setColor(Color.DKGRAY);
        markPaint.setTextSize(12 * density);
    }

    /** The points' values, left to right. */
    public void setValues(float[] values) {
        this.values = values;
        marked = -1;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        marked = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || values.length == 0) return false;
        int action = event.getActionMasked();
        // A touch only marks the nearest point; the library's chart also drags and zooms on touch
        // by default.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float step = values.length > 1 ? (getWidth() - 2 * pad()) / (values.length - 1) : 0;
            marked = step == 0 ? 0 : Math.round(Math.max(0, Math.min(values.length - 1, (event.getX() - pad()) / step)));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values.length == 0) return;
        float min = values[0], max = values[0];
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float range = max > min ? max - min : 1;
        float step = values.length > 1 ? (getWidth() - 2 * pad()) / (values.length - 1) : 0;
        float height = getHeight() - 2 * pad();
        Path path = new Path();
        for (int i = 0; i < values.length; i++) {
            float x = pad() + i * step, y = pad() + height - (values[i] - min) / range * height;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            if (i == marked) {
                canvas.drawLine(x, pad(), x, pad() + height, markPaint);
                canvas.drawCircle(x, y, 3 * density, markPaint);
                canvas.drawText(String.valueOf(values[i]), Math.min(x, getWidth() - pad() - markPaint.measureText(String.valueOf(values[i]))), pad(), markPaint);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private float pad() {
        return 12 * density;
    }
}
