/*
 * Tells the data-binding runtime how to build bindings for this module's three layouts. The static
 * layoutIdMap turns a layout resource id into a local index from 1 to 3. getDataBinder switches on
 * that index and checks the root view's tag before building the binding, so each layout and its
 * tag string must stay paired. collectDependencies names two further mappers that handle layouts
 * and variables from outside this module.
 */
package com.jaltatia.tpserviceimplmodule;

import com.melsaro.ipc.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding3.RecyclerRefreshBindingImpl;
import app.cloudstorage3.BR;
import app.binding3.TitleBarViewPagerBindingImpl;
import app.binding3.RefreshListBindingImpl;


import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads that 0 as "not this
     * module's layout".
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(3);

    static {
        // The values are only switch labels for getDataBinder and must stay above 0.
        layoutIdMap.put(R.layout.activity_cloud_storage_main, 1);
        layoutIdMap.put(R.layout.fragment_cloud_storage_coupon, 2);
        layoutIdMap.put(R.layout.fragment_cloud_storage_status, 3);
    }

    /** The layout of a root tag such as "layout/fragment_cloud_storage_status_0", or 0 when it is not this module's. */
    @Override
    public int getLayoutId(String tag) {
        // A null tag would throw in the string switch below, so it is answered as unknown first.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_cloud_storage_main_0":
                return R.layout.activity_cloud_storage_main;
            case "layout/fragment_cloud_storage_coupon_0":
                return R.layout.fragment_cloud_storage_coupon;
            case "layout/fragment_cloud_storage_status_0":
                return R.layout.fragment_cloud_storage_status;
            default:
                return 0;
        }
    }

    /** The name of a binding variable of this module's layouts, or null. */
    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.model:
                return "model";
            case BR.viewModel:
                return "viewModel";
            default:
                return null;
        }
    }

    /**
     * Builds a new list on each call, holding the base adapters mapper and the common library
     * mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.jaltatia.tplibcomm.DataBinderMapperImpl());
        return result;
    }

    /**
     * Example: R.layout.fragment_cloud_storage_coupon maps to 2, and a root tagged
     * "layout/fragment_cloud_storage_coupon_0" yields a RecyclerRefreshBindingImpl. Any other tag
     * throws IllegalArgumentException, and a layout missing from the map returns null before the
     * tag is read.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_cloud_storage_main_0".equals(tag)) {
                        return new TitleBarViewPagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cloud_storage_main is invalid. Received: " + tag);
                case 2:
                    if ("layout/fragment_cloud_storage_coupon_0".equals(tag)) {
                        return new RecyclerRefreshBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_storage_coupon is invalid. Received: " + tag);
                case 3:
                    if ("layout/fragment_cloud_storage_status_0".equals(tag)) {
                        return new RefreshListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_storage_status is invalid. Received: " + tag);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Never builds a binding. It returns null for a null or empty array, for an unmapped layout,
     * or when the first view has a tag, and throws only when a mapped layout's first view has no
     * tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
