/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label, colours (one per stack value or entry, repeating) and drawing flags. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> values;
    private String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private boolean drawIcons;
    private int valueTextColor = 0xFF000000;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... newColors) {
        colors.clear();
        for (int c : newColors) {
            colors.add(c);
        }
    }

    /**
     * Copies the given colours; MPAndroidChart's DataSet keeps the list it is given, so later
     * changes to that list reach the set.
     */
    public void setColors(List<Integer> newColors) {
        colors.clear();
        colors.addAll(newColors);
    }

    public void addColor(int color) {
        colors.add(color);
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public float getYMin() {
        // Recomputed on each call and 0 with no entries; MPAndroidChart's DataSet keeps bounds it
        // last computed and, with no entries, gives Float.MAX_VALUE here and -Float.MAX_VALUE for
        // the maximum.
        float min = Float.MAX_VALUE;
        for (T e : values) {
            min = Math.min(min, e.getY());
        }
        return values.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) {
            max = Math.max(max, e.getY());
        }
        return values.isEmpty() ? 0f : max;
    }

    public boolean contains(T entry) {
        return values.contains(entry);
    }

    public int getEntryIndex(T entry) {
        return values.indexOf(entry);
    }
}
