/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    List<T> getValues();

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    boolean isHighlightEnabled();

    boolean isDrawValuesEnabled();

    YAxis.AxisDependency getAxisDependency();

    float getYMin();

    float getYMax();
}
