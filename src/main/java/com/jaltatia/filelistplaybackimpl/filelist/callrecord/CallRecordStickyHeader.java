/*
 * Keeps a single copy of the call-record header layout pinned above a list and updates it during
 * scrolling. updateStickyHeader reads the first visible row from the LinearLayoutManager and asks
 * CallRecordAdapter's position math for that row's group. It then shows that group's title through
 * showHeaderFor and refreshHeader. When the next group's header nears the top, it translates the
 * pinned copy upward so the incoming header pushes it out. Group indexes returned by the adapter
 * are used to index the list given here or through setGroups, so that list has to match the one
 * the adapter lays out.
 */
package com.jaltatia.filelistplaybackimpl.filelist.callrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltatia.filelistplaybackimpl.bean.CallRecordGroupBean;

import androidx.core.view.ViewCompat;

import com.melsaro.ipc.R;

import java.util.List;

/**
 * Sticky Header Logic
 */
public class CallRecordStickyHeader {

    public final Context context;
    public final CallRecordAdapter.HeaderViewHolder headerHolder;
    public final CallRecordAdapter adapter;
    public final LinearLayoutManager layoutManager;

    public List<CallRecordGroupBean> groups;
    /**
     * The group whose title is on screen, or null while the header is hidden. showHeaderFor
     * compares it by reference to tell a scroll within one group from a change of group.
     */
    public volatile CallRecordGroupBean currentGroup;

    public final ViewGroup container;

    public CallRecordStickyHeader(Context context, ViewGroup container, CallRecordAdapter adapter, LinearLayoutManager layoutManager, List<CallRecordGroupBean> groups) {
        this.context = context;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.groups = groups;

        this.container = container;
        // Starts hidden; showHeaderFor makes it visible once a group is known.
        this.container.setVisibility(View.GONE);

        currentGroup = null;
        this.container.removeAllViews();

        // The container is forced to full width and to the sticky_header_height dimension,
        // whatever its layout declared.
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.sticky_header_height);
        this.container.setLayoutParams(layoutParams);

        View header = LayoutInflater.from(context).inflate(R.layout.item_call_record_header, this.container, false);

        // Measured with unspecified specs so the inflated header has a size before its first
        // layout pass.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthMeasureSpec, heightMeasureSpec);

        this.container.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerHolder = new CallRecordAdapter.HeaderViewHolder(header);
    }

    /**
     * The background is reset on every call, even with no group set. The title uses the same
     * format string as the adapter's header rows, so the pinned copy matches them.
     */
    public final void refreshHeader() {
        headerHolder.headerView.setBackgroundResource(R.color.header_background);

        if (currentGroup == null) {
            return;
        }

        CallRecordGroupBean header = currentGroup;
        if (header != null) {
            headerHolder.headerText.setText(String.format(context.getString(R.string.call_record_group_title), header.getDate(), header.getTotalChildCount()));
        }
    }

    public final void showHeaderFor(final CallRecordGroupBean header) {
        if (header == null) {
            container.setVisibility(View.GONE);

            currentGroup = null;
            return;
        }

        // For the same group as before, only the title is refreshed, the header shown and
        // elevation applied, which keeps the count current while scrolling inside one group.
        if (header == currentGroup) {
            if (headerHolder != null) {
                refreshHeader();

                container.setVisibility(View.VISIBLE);
                ViewCompat.setElevation(container, context.getResources().getDimensionPixelSize(R.dimen.sticky_header_elevation));
            }

            return;
        }
        currentGroup = header;

        if (headerHolder != null) {
            refreshHeader();

            container.setVisibility(View.VISIBLE);
        }
    }

    public void setGroups(List<CallRecordGroupBean> groups) {
        this.groups = groups;
    }

    public void updateStickyHeader() {
        int index = layoutManager.findFirstVisibleItemPosition();

        // Looking up position + 1 maps the first visible row to its own group, whether that row is
        // a header or a record. With sizes [3,2], a first visible position of 3, the last record
        // of group 0, looks up 4 and gets group 0.
        int showIndex = adapter.findGroupPoint(index + 1).x;
        if (groups.isEmpty() || showIndex < 0) {
            showHeaderFor(null);
            return;
        }

        CallRecordGroupBean showGroup = groups.get(showIndex);
        showHeaderFor(showGroup);

        // When the first row is fully visible, no row is partly scrolled under the header, so no
        // push-up is needed.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == index) {
            container.setTranslationY(0f);
            return;
        }

        // A different group at index + 2 means the row at index + 1 is the next group's header.
        // The shift is that header's top minus the pinned header's height and the margin, capped
        // at 0. A top at 30 px with height 48 and margin 4 moves the pinned header up by 22 px.
        if (adapter.findGroupPoint(index + 2).x != showIndex) {
            View firstHeader = layoutManager.findViewByPosition(index + 1);
            if (firstHeader != null) {
                int newY = firstHeader.getTop() - container.getHeight() -
                        context.getResources().getDimensionPixelSize(R.dimen.sticky_header_margin);

                container.setTranslationY(Math.min(0, newY));
            }
        } else {
            container.setTranslationY(0f);
        }
    }
}
