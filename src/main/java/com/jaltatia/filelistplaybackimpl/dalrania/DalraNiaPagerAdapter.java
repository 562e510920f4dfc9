/*
 * Supplies a ViewPager's pages, one DalraNiaDetailViewGroup per position, each built from the
 * image path and section/index pair that DalraNiaManager.INSTANCE reports for that position. Live
 * pages are cached by image path through weak references, so instantiateItem can hand back a page
 * still in memory for the same path, detaching it from any former parent first. destroyItem
 * releases a page and drops every map entry that points at it, and releaseAllViews releases all
 * pages still reachable. The page view itself is the item key the pager gets back.
 */
package com.jaltatia.filelistplaybackimpl.dalrania;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.obrazo.DalraNiaManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DalraNiaPagerAdapter extends PagerAdapter {
    public final Context context;
    /**
     * Reported as-is by getCount; with getItemPosition always returning POSITION_NONE, changing
     * this and calling notifyDataSetChanged rebuilds every page.
     */
    public int count;
    public final DalraNiaDetailViewGroup.ViewGroupListener itemListener;
    public final DalraNiaDetailViewGroup.ViewGroupCallback callback;

    /**
     * Keyed by the image path from DalraNiaManager; weak values let pages be collected once the
     * pager drops them, so any lookup may find a cleared reference.
     */
    public final Map<String, WeakReference<DalraNiaDetailViewGroup>> viewRefs = new HashMap<>();

    public DalraNiaPagerAdapter(Context context, int count, DalraNiaDetailViewGroup.ViewGroupListener viewGroupListener, DalraNiaDetailViewGroup.ViewGroupCallback viewGroupCallback) {
        this.context=context;
        this.itemListener=viewGroupListener;
        this.callback=viewGroupCallback;
        this.count=count;

    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The page is taken from the object itself, since the position may no longer map to
        // the path used in instantiateItem.
        DalraNiaDetailViewGroup findViewGroup = (DalraNiaDetailViewGroup) object;
        findViewGroup.release();
        // The entry that refers to this page is removed, whatever its path.
        Iterator<WeakReference<DalraNiaDetailViewGroup>> it = this.viewRefs.values().iterator();
        // Removal goes through the iterator so the map can be changed during the loop without a
        // ConcurrentModificationException; more than one entry can match, and each one is removed.
        while (it.hasNext()) {
            if (it.next().get() == findViewGroup) {
                it.remove();
            }
        }
        viewGroup.removeView((View) object);
    }
    /**
     * Releases every page still reachable but keeps the map entries, so a later instantiateItem
     * for the same path can still return the released page.
     */
    public void releaseAllViews() {
        for (WeakReference<DalraNiaDetailViewGroup> next : this.viewRefs.values()) {
            DalraNiaDetailViewGroup page = next.get();
            if (page != null) {
                page.release();
            }
        }
    }

    /**
     * Returns null both for an unknown path and for a page that has already been
     * garbage-collected; callers treat either case as a miss.
     */
    public DalraNiaDetailViewGroup findViewGroup(String key) {
        WeakReference<DalraNiaDetailViewGroup> weakReference = this.viewRefs.get(key);
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    // Always report POSITION_NONE so pages are recreated on data changes
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Position maps to a path for the cache key and to a section/index pair, used only when a
        // new page is built.
        DalraNiaManager instance = DalraNiaManager.INSTANCE;
        String imagePath = instance.getCollectionImgPath(position);
        DalraNiaDetailViewGroup findViewGroup = findViewGroup(imagePath);
        int[] findGroupPosition = instance.getSectionAndIndex(position);
        if (findViewGroup == null) {
            findViewGroup = new DalraNiaDetailViewGroup(this.context, new Point(findGroupPosition[0], findGroupPosition[1]), 0, this.itemListener, this.callback);
            this.viewRefs.put(imagePath, new WeakReference<>(findViewGroup));
        } else if (findViewGroup.getParent() instanceof ViewGroup) {
            // Reused page: detach it from its previous container first
            ((ViewGroup) findViewGroup.getParent()).removeView(findViewGroup);
        }
        // Set on both new and reused pages, just before the page is attached to the pager.
        findViewGroup.setMeasureType(1);
        viewGroup.addView(findViewGroup);
        return findViewGroup;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }
}
