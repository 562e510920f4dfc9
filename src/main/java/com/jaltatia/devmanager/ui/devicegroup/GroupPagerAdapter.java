/*
 * Drives a ViewPager over a list of groups, where each page is a vertical, checkable list of that
 * group's devices with a sticky header. instantiateItem inflates and binds a page the first time
 * its position is requested, caches it in pageViews, and reuses it afterwards. bindPage loads
 * devices by owner or by room depending on fromCloud, wires a DeviceShareAdapter, and reports
 * selection changes. getSelectedCount and getSelectedDevices add up every cached page, so they
 * cover only the pages built so far. clearPages empties the cache, and because getItemPosition
 * returns POSITION_NONE, the pager then rebuilds its pages from fresh data.
 */
package com.jaltatia.devmanager.ui.devicegroup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.ArrayList;
import java.util.List;

import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;
import devicelist.ui.BaseSelectAdapter;
import devicelist.ui.DeviceShareAdapter;
import devicelist.ui.StickyGroupHeader;
import resources.R;
import androidx.core.content.ContextCompat;

public class GroupPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final String tag = GroupPagerAdapter.class.getSimpleName();
    private final List<GroupBean> groups;
    private final DeviceListManager deviceListManager = DeviceListManagerKt.getDeviceListManager();
    /**
     * Pages are keyed by position. They stay here after destroyItem removes them from the
     * container, so check states survive swiping away and back until clearPages.
     */
    private final SparseArray<View> pageViews;

    private int currentPosition;
    private OnPageSelectedListener pageSelectedListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * When true, each group's id is treated as an owner id; when false, as a room id.
     */
    private final boolean fromCloud;
    private final ViewProducer emptyViewProducer;

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectedCountChanged(int selectedCount);
    }

    public GroupPagerAdapter(List<GroupBean> groups, boolean fromCloud) {
        this.groups = groups;
        currentPosition = 0;
        pageViews = new SparseArray<>();
        this.fromCloud = fromCloud;

        // One empty-state view producer is shared by every page's adapter. It inflates
        // view_empty_content and sets its fixed text.
        emptyViewProducer = new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                int resId = R.string.share_home_empty_text;
                ((TextView)holder.itemView.findViewById(R.id.share_home_empty_tv)).setText(resId);
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_content, parent, false);
                // MATCH_PARENT in both directions makes the empty view fill the list area.
                ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                return new DefaultEmptyViewHolder(view);
            }
        };
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; the page stays cached in pageViews for reuse.
        container.removeView((View) object);
    }

    public ArrayList<DeviceForList> getSelectedDevices() {
        ArrayList<DeviceForList> devices = new ArrayList<>();
        // Walks every cached page, including off-screen ones, and joins their checked devices in
        // ascending position order.
        for (int i = 0; i < pageViews.size(); i++) {
            View pageView = pageViews.valueAt(i);
            RecyclerView recyclerView = pageView.findViewById(R.id.device_group_list);
            DeviceShareAdapter adapter = (DeviceShareAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                devices.addAll(adapter.getCheckedDevices());
            }
        }
        return devices;
    }

    @Override
    public int getCount() {
        // A null group list is treated as zero pages.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemPosition(Object object) {
        //this is important! or the group child ui will not refresh.
        return POSITION_NONE;
    }

    public int getSelectedCount() {
        int result = 0;
        // Adds the per-page counts. For example, 2 checked on page 0 and 3 on page 2 give 5, even
        // if page 2 is not on screen.
        for (int i = 0; i < pageViews.size(); i++) {
            View pageView = pageViews.valueAt(i);
            RecyclerView recyclerView = pageView.findViewById(R.id.device_group_list);
            CheckableExpandableRecyclerViewAdapter adapter = (DeviceShareAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                result += adapter.getSelectedCount();
            }
        }
        return result;
    }

    private void bindPage(View pageView, int position) {
        RecyclerView recyclerView = pageView.findViewById(R.id.device_group_list);
        // Each page gets its own layout manager, which is also passed to the sticky header on
        // every update.
        LinearLayoutManager layoutManager = new LinearLayoutManager(pageView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        GroupBean groupBean = groups.get(position);
        String groupId = groupBean.getId();
        List<DeviceForList> devices;
        if (fromCloud) {
            devices = deviceListManager.getDevicesByOwner(groupId);
        } else {
            devices = deviceListManager.getDevicesByRoom(groupId);
        }
        // Multi-sensor devices are marked non-expandable before the adapter and header are built
        // from the list.
        for (int i = 0; i < devices.size(); i++) {
            DeviceForList device = devices.get(i);
            if (device.isSupportMultiSensor()) { // do not consider sub sensor
                device.setExpandable(false);
            }
        }
        // The adapter and the sticky header get the same device list, and the adapter is tagged
        // with the group id.
        DeviceShareAdapter adapter = new DeviceShareAdapter(devices, 256, null, null);
        adapter.setGroupId(groupId);
        StickyGroupHeader header = new StickyGroupHeader(pageView.getContext(),
                pageView.findViewById(R.id.sticky_layout), adapter, devices);
        adapter.setEmptyViewProducer(emptyViewProducer);

        // Any item change refreshes the header and reports the total selected count across all
        // cached pages, not just this one.
        adapter.setOnItemChangeListener(new BaseSelectAdapter.OnItemChangeListener() {
            @Override
            public void onItemChanged() {
                header.updateStickyHeader(pageView.getContext(), adapter, layoutManager);
                if (selectionListener != null) {
                    selectionListener.onSelectedCountChanged(getSelectedCount());
                }
            }
        });
        // Scrolling also refreshes the sticky header, so it keeps tracking the visible rows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                header.updateStickyHeader(pageView.getContext(), adapter, layoutManager);
            }
        });

        // Each row gets a bottom offset of line_margin. onDrawOver fills that gap under every
        // visible child with the divider color, drawing a separator of the same height.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.line_margin));
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                final Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.division_line_padding_color));
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View view = parent.getChildAt(i);
                    int left = view.getLeft();
                    int top = view.getBottom();
                    c.drawRect(left, top, left + view.getWidth(), top + parent.getContext().getResources().getDimensionPixelOffset(R.dimen.line_margin), paint);
                }
            }
        });
        // The adapter is set after the listeners and decoration are attached.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        // A cached page is re-added without rebinding, which keeps its check state; only the first
        // request inflates and binds.
        if (pageViews.get(position) != null) {
            pageView = pageViews.get(position);
        } else {
            pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_group_detail,
                    container, false);
            pageViews.put(position, pageView);
            bindPage(pageView, position);
        }
        // The page is added in both branches because destroyItem detaches it from the container.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void clearPages() {
        // With the cache empty and POSITION_NONE returned, each page the pager re-instantiates is
        // inflated and bound again with current device data, and earlier selections are dropped.
        pageViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TPLog.d(tag, "onPageSelected:" + position);
        currentPosition = position;
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
