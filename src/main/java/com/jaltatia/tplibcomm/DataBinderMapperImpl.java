/*
 * Data-binding mapper for a module with no bound layouts of its own. tagLayoutIds is empty, so
 * lookups return 0 or null. Its only real work is listing the base-adapters mapper as a
 * dependency, so that mapper's bindings are found through this one. getDataBinder throws only when
 * a layout id maps to a positive entry and the view lacks a tag, which cannot happen while the
 * table stays empty.
 */
package com.jaltatia.tplibcomm;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty table: get returns the default 0 for every id, so each "> 0" check below fails.
     */
    public static final SparseIntArray tagLayoutIds = new SparseIntArray(0);

    /** No tagged layout is this module's. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /** No binding variable is this module's. */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added.
        ArrayList<DataBinderMapper> mappers = new ArrayList<>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (tagLayoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else return null;
    }


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before index 0 is read, so there is no out-of-bounds
        // access.
        if (views == null || views.length == 0 || tagLayoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        } else throw new RuntimeException("view must have a tag");
    }
}
