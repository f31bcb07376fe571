/*
 * Row holding the chart data and touch flag that ChartRenderer takes; it answers true to isChart.
 */
package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.data.entities.ChartData;

/**
 * enabled is whether the chart answers touch.
 */
public class ChartRow extends Row {
    public ChartData chart;
    public boolean enabled;

    public ChartRow(ChartData chart, boolean enabled) {
        this.chart = chart;
        this.enabled = enabled;
    }

    @Override
    public boolean isChart() {
        return true;
    }
}
