/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Bars and a line in one chart. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;

    public CombinedData() {
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    private void rebuild() {
        dataSets.clear();
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
    }
}
