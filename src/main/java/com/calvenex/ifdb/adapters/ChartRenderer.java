package com.calvenex.ifdb.adapters;

import com.calvenex.ifdb.data.entities.ChartData;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Puts a chart's points on a LineChart in their order; enabled decides whether the chart answers
 * touch.
 */
public class ChartRenderer {

    public ChartRenderer(LineChart chart, ChartData data, boolean enabled) {
        // One value per point at the same index; an empty list gives an empty array.
        float[] values = new float[data.points.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.points.get(i).value;
        }
        chart.setValues(values);
        chart.setTouchEnabled(enabled);
    }
}
