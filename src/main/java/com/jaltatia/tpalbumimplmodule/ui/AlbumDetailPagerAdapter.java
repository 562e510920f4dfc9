/*
 * Supplies ViewPager pages for album items. Each position is turned into a pair of indices from
 * the MediaEngine, and one of three page kinds is built: a sync-video group, a multi-sensor group
 * holding one child per key, or a single detail group. Created groups are cached through weak
 * references, by string key or, for multi-sensor groups, by their key list, so instantiateItem can
 * reuse a group that is still alive and destroyItem can stop its refresh and drop the entries.
 * getItemPosition always returns POSITION_NONE, so refreshPageCount's notifyDataSetChanged makes
 * the pager rebuild every page.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.services.MediaEngine;

import com.jaltatia.phone.screen.TPScreenUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDetailPagerAdapter extends PagerAdapter {
    /**
     * Weak references let the garbage collector reclaim groups while still allowing reuse; entries
     * are removed in destroyItem.
     */
    public final Map<String, WeakReference<AbstractAlbumDetailViewGroup>> viewGroupsByKey = new HashMap<>();
    /**
     * Keyed by the whole key list; list equality compares contents, so a fresh list with the same
     * keys finds the entry.
     */
    public final Map<List<String>, WeakReference<AlbumMultiSensorDetailViewGroup>> multiSensorViewGroups = new HashMap<>();
    public final Context context;
    public final MediaEngine dataSource;
    public final AbstractAlbumDetailViewGroup.OnDetailViewClickListener viewGroupListener;
    public final AlbumDetailControls.ControlCallback controlCallback;
    /**
     * Set in the constructor and replaced by refreshPageCount from getIntSize.
     */
    public int pageCount;

    public AlbumDetailPagerAdapter(Context context, MediaEngine dataSource,
                                   int pageCount, AbstractAlbumDetailViewGroup.OnDetailViewClickListener viewGroupListener,
                                   AlbumDetailControls.ControlCallback controlCallback) {
        this.context = context;
        this.dataSource = dataSource;
        this.viewGroupListener = viewGroupListener;
        this.controlCallback = controlCallback;
        this.pageCount = pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Branch order mirrors instantiateItem: a multi-sensor page is one where
        // setBoolConfig(...,0) is false and isOpened is true, and every other page is released
        // through its single key.
        int[] indices = dataSource.getIntArray(position);
        if (!dataSource.setBoolConfig(indices[0], indices[1], 0) && dataSource.isOpened(indices[0], indices[1])) {
            ArrayList<String> keys = dataSource.getStringList(indices[0], indices[1]);
            for (String key : keys) {
                AbstractAlbumDetailViewGroup viewGroup = findViewGroup(key);
                if (viewGroup != null) {
                    // Stops refresh on each child that is still alive before its key is forgotten.
                    viewGroup.stopRefresh();
                }
                viewGroupsByKey.remove(key);
            }
            if (!keys.isEmpty()) {
                multiSensorViewGroups.remove(keys);
            }
        } else {
            String key = dataSource.getStringValue(indices[0], indices[1]);
            AbstractAlbumDetailViewGroup viewGroup = findViewGroup(key);
            if (viewGroup != null) {
                viewGroup.stopRefresh();
            }
            viewGroupsByKey.remove(key);
        }
        // Removes the wrapper or bare group that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public void releaseViewGroups() {
        // Stops refresh on each group still alive but keeps the map entries.
        for (Reference reference : viewGroupsByKey.values()) {
            if (reference.get() != null) {
                ((AbstractAlbumDetailViewGroup) reference.get()).stopRefresh();
            }
        }
    }

    /**
     * Returns null when the key list is absent or its group has been collected.
     */
    public AlbumMultiSensorDetailViewGroup findMultiSensorViewGroup(List<String> keys) {
        AlbumMultiSensorDetailViewGroup viewGroup = null;
        if (multiSensorViewGroups.containsKey(keys)) {
            WeakReference<AlbumMultiSensorDetailViewGroup> reference = multiSensorViewGroups.get(keys);
            if (reference != null) {
                viewGroup = reference.get();
            }
        }
        return viewGroup;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the very view it added, so identity is the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks each page as changed, so the pager destroys and re-creates all pages
        // on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Returns null when the key is absent or its group has been collected.
     */
    public AbstractAlbumDetailViewGroup findViewGroup(String key) {
        AbstractAlbumDetailViewGroup viewGroup = null;
        if (viewGroupsByKey.containsKey(key)) {
            WeakReference<AbstractAlbumDetailViewGroup> reference = viewGroupsByKey.get(key);
            if (reference != null) {
                viewGroup = reference.get();
            }
        }
        return viewGroup;
    }

    /**
     * Rereads the count from getIntSize and triggers a full rebuild of the pages.
     */
    public void refreshPageCount() {
        this.pageCount = dataSource.getIntSize();
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumMultiSensorDetailViewGroup multiViewGroup;
        AlbumSyncVideoViewGroup syncViewGroup;
        int[] indices = dataSource.getIntArray(position);
        // Offset is 24dp when getIntParam2 gives 4 and 0 otherwise; it is passed to the page
        // constructors below.
        int offset = dataSource.getIntParam2(indices[0], indices[1]) == 4 ?
                TPScreenUtils.dp2px(24, context) : 0;
        if (dataSource.setBoolConfig(indices[0], indices[1], 0)) {
            String key = dataSource.getStringValue(indices[0], indices[1]);
            AbstractAlbumDetailViewGroup viewGroup = findViewGroup(key);
            // A cached group of another class, or none, is replaced; a null key leaves the new
            // group uncached.
            if (!(viewGroup instanceof AlbumSyncVideoViewGroup)) {
                syncViewGroup = new AlbumSyncVideoViewGroup(context, new Point(indices[0], indices[1]),
                        dataSource, viewGroupListener, 0, new int[]{1}, offset);
                if (key != null) {
                    viewGroupsByKey.put(key, new WeakReference<>(syncViewGroup));
                }
                viewGroup = syncViewGroup;
            }
            viewGroup.setMeasureType(5);
            FrameLayout frameLayout = new FrameLayout(context);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, centred inside the
            // background frame.
            viewGroup.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
            frameLayout.addView(viewGroup);
            frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.album_detail_background));
            container.addView(frameLayout);
            return frameLayout;
        } else if (dataSource.isOpened(indices[0], indices[1])) {
            ArrayList<String> keys = dataSource.getStringList(indices[0], indices[1]);
            // An empty key list never matches the cache, so such a page always gets a new group.
            multiViewGroup = keys.isEmpty() ? null : findMultiSensorViewGroup(keys);
            if (multiViewGroup == null) {
                multiViewGroup = new AlbumMultiSensorDetailViewGroup(context, null, 0, offset);
                multiViewGroup.bindDetailViews(new Point(indices[0], indices[1]), dataSource, viewGroupListener, controlCallback);
                // Child i is cached under key i only when the child count equals the key count; on
                // a mismatch the loop stops at once and no child is registered.
                for (int i = 0; multiViewGroup.getViewGroupList().size() == keys.size() &&
                        i < keys.size(); i++) {
                    viewGroupsByKey.put(keys.get(i), new WeakReference<>(
                            multiViewGroup.getViewGroupList().get(i)));
                }
                if (!keys.isEmpty()) {
                    multiSensorViewGroups.put(keys, new WeakReference<>(multiViewGroup));
                }
            }
            FrameLayout wrapper = new FrameLayout(context);
            multiViewGroup.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
            wrapper.addView(multiViewGroup);
            wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.album_detail_background));
            container.addView(wrapper);
            return wrapper;
        } else {
            String key = dataSource.getStringValue(indices[0], indices[1]);
            AbstractAlbumDetailViewGroup group = findViewGroup(key);
            if (group == null) {
                group = AbstractAlbumDetailViewGroup.createViewGroup(context, new Point(indices[0], indices[1]),
                        0, dataSource, viewGroupListener, controlCallback);
                if (key != null) {
                    viewGroupsByKey.put(key, new WeakReference<>(group));
                }
            }

            // Items neither enabled with 0 nor ready are added bare with measure type 1; the rest
            // get type 3 if ready, else 2, inside a full-size background frame.
            if (!dataSource.isEnabledWith(indices[0], indices[1], 0) && !dataSource.isReady(indices[0], indices[1])) {
                group.setMeasureType(1);
                container.addView(group);
                return group;
            } else {
                if (dataSource.isReady(indices[0], indices[1])) {
                    group.setMeasureType(3);
                } else {
                    group.setMeasureType(2);
                }

                FrameLayout frameLayout2 = new FrameLayout(context);
                group.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                frameLayout2.addView(group);
                frameLayout2.setBackgroundColor(ContextCompat.getColor(context, R.color.album_detail_background));
                container.addView(frameLayout2);
                return frameLayout2;
            }
        }
    }
}
