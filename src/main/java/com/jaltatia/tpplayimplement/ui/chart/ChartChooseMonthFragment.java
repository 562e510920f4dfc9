/*
 * Shows a scrollable list of months, newest first, running from a start month back to an end
 * month, with a sticky year header, and lets the user pick one month. newInstance checks the range
 * and packs it into arguments; onCreate reads them back and requires the host activity to be the
 * MonthSelectionListener; onCreateView builds the list, adapter and header decoration. getPosition
 * and getYearMonth convert between an adapter position and a year and month, and the adapter, the
 * decoration and selection all rely on them. The decoration's onDrawOver records the top visible
 * month in visibleYear and visibleMonth, and the scroll listener then reports those values to
 * visibleMonthListener.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

import java.util.List;


import app.track.TrackProxy;

import app.ui.binding2.ListLayoutBinding;

import androidx.core.content.ContextCompat;

public class ChartChooseMonthFragment extends CommonBaseFragment<ListLayoutBinding> {
    public static final String TAG = "ChartChooseMonthFragment";

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public int startYear;
    public int startMonth;
    public int endYear;
    public int endMonth;
    /**
     * The selected month: the row matching it is highlighted, and selectPosition and
     * updateActiveMonth change it.
     */
    public int activeYear;
    public int activeMonth;
    public int visibleYear; // 头部显示年份
    public int visibleMonth; // 顶部可见项的月份
    /**
     * Used only as a payload marker in notifyItemChanged, so the adapter's partial bind refreshes
     * just the selection mark instead of rebinding the row.
     */
    public final Object lock = new Object();
    /**
     * Taken from the host activity in onCreate and cleared in onDetach; selectPosition ignores
     * clicks while it is null.
     */
    public MonthSelectionListener listener;

    public VisibleMonthListener visibleMonthListener = null;

    @Override
    public ListLayoutBinding initVB(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return ListLayoutBinding.inflate(inflater, container, false);
    }

    public interface VisibleMonthListener {
        void onVisibleMonthChanged(int year, int month);
    }

    public interface MonthSelectionListener {
        void onMonthSelected(int year, int month);
        boolean canSelectMonth(int year, int month);
    }

    public static ChartChooseMonthFragment newInstance(int startYear, int startMonth,
                                                       int endYear, int endMonth,
                                                       int activeYear, int activeMonth) {
        ChartChooseMonthFragment fragment = new ChartChooseMonthFragment();
        // 年份左移 4 位后与月份合并，便于比较先后
        if (startMonth < 1 || startMonth > 12 || endMonth < 1 || endMonth > 12 ||
                activeMonth < 1 || activeMonth > 12 || ((startYear << 4 | startMonth) < (endYear << 4 | endMonth)) ||
                ((activeYear << 4 | activeMonth) > (startYear << 4 | startMonth)) || ((activeYear << 4 | activeMonth) < (endYear << 4 | endMonth))) {
            // Reached when a month is outside 1..12, the start is earlier than the end, or the
            // active month lies outside the range. For example, start 2024/3 with end 2024/5 fails
            // because 2024<<4|3 is less than 2024<<4|5, so the caller gets null instead of a
            // fragment.
            TPLog.e(TAG, "Illegal argument");
            return null;
        }
        // These keys must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putInt("start_year", startYear);
        args.putInt("start_month", startMonth);
        args.putInt("end_year", endYear);
        args.putInt("end_month", endMonth);
        args.putInt("active_year", activeYear);
        args.putInt("active_month", activeMonth);
        fragment.setArguments(args);
        return fragment;
    }

    public void setVisibleMonthListener(VisibleMonthListener visibleMonthListener) {
        this.visibleMonthListener = visibleMonthListener;
    }

    /**
     * Uses adapter and recyclerView, so it must only be called after onCreateView has run; it also
     * resets the visible month that the scroll listener reports.
     */
    public void updateActiveMonth(int year, int month) {
        visibleYear = year;
        visibleMonth = month;
        activeYear = year;
        activeMonth = month;
        adapter.notifyDataSetChanged();
        // Scrolls so the row before the active month is at the top, leaving one row of context
        // above it; the result is clamped to 0 when the active month is the first row.
        recyclerView.scrollToPosition(Math.max(getPosition(activeYear, activeMonth) - 1, 0));
    }

    // 列表从起始月份开始按月倒序排列
    public final int getPosition(int year, int month) {
        // With a start of 2024/3, 2024/3 maps to 0, 2024/1 to 2 and 2023/12 to 12*1+3-12 = 3.
        return 12 * (startYear - year) + startMonth - month;
    }

    public final int[] getYearMonth(int position) {
        int[] res = new int[2];
        // Once the offset within a 12-row cycle reaches the start month, the month has wrapped
        // past January into the previous year.
        boolean annualRingMonth = position % 12 >= startMonth;
        // With a start of 2024/3, position 3 gives 3 >= 3, so the month is 3-3+12 = 12 and the
        // year is 2024-0-1 = 2023; position 2 gives month 1 of 2024.
        res[1] = startMonth - position % 12 + (annualRingMonth ? 12 : 0);
        res[0] = startYear - position / 12 - (annualRingMonth ? 1 : 0);
        return res;
    }

    /**
     * Handles a row tap: tapping the month already selected does nothing, and the listener's
     * canSelectMonth can veto the change.
     */
    public final void selectPosition(int position) {
        int[] yearMonth = getYearMonth(position);
        if (activeYear == yearMonth[0] && activeMonth == yearMonth[1]) {
            return;
        }
        int oldActiveYear = activeYear;
        int oldActiveMonth = activeMonth;
        if (listener != null && listener.canSelectMonth(yearMonth[0], yearMonth[1])) {
            activeYear = yearMonth[0];
            activeMonth = yearMonth[1];
            // Both the old and the new row are refreshed with the lock payload, so only their
            // check marks change.
            adapter.notifyItemChanged(getPosition(oldActiveYear, oldActiveMonth), lock);
            adapter.notifyItemChanged(getPosition(activeYear, activeMonth), lock);
            // The listener is told only after both rows have been refreshed with the new
            // selection.
            listener.onMonthSelected(activeYear, activeMonth);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The host activity must implement MonthSelectionListener; any other host makes onCreate
        // throw.
        if (activity instanceof MonthSelectionListener) {
            listener = (MonthSelectionListener) activity;
        } else {
            throw new RuntimeException(activity + " must implement OnMonthConfirmClickedListener");
        }
        // Without arguments every range field stays 0.
        if (getArguments() != null) {
            startYear = getArguments().getInt("start_year");
            startMonth = getArguments().getInt("start_month");
            endYear = getArguments().getInt("end_year");
            endMonth = getArguments().getInt("end_month");
            activeYear = getArguments().getInt("active_year");
            activeMonth = getArguments().getInt("active_month");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MonthAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MonthHeaderDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // visibleYear and visibleMonth remain 0 until the first onDrawOver or
                // updateActiveMonth call, so nothing is reported before then; each report carries
                // the month recorded in the last draw pass.
                if (visibleMonth != 0 && visibleYear != 0 && visibleMonthListener != null) {
                    visibleMonthListener.onVisibleMonthChanged(visibleYear, visibleMonth);
                }
            }
        });
        // Positions the list near the active month on creation, using the same one-row-above rule
        // as updateActiveMonth.
        recyclerView.scrollToPosition(Math.max(getPosition(activeYear, activeMonth) - 1, 0));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthText;
        public ImageView checkIcon;

        public MonthViewHolder(View view) {
            super(view);
            monthText = view.findViewById(R.id.item_tv);
            checkIcon = view.findViewById(R.id.item_icon_iv);
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
         * the selection changes.
         */
        public void setItemSelected(boolean selected) {
            if (selected) {
                monthText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_selected));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                monthText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_normal));
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class MonthAdapter extends RecyclerView.Adapter<MonthViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
            int[] yearMonth = getYearMonth(position);
            holder.monthText.setText(getString(R.string.chart_month_format, yearMonth[1]));
            holder.setItemSelected(yearMonth[0] == activeYear && yearMonth[1] == activeMonth);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // The position is read at click time because the holder may have been rebound
                    // or moved since this bind; NO_POSITION means the row is being removed or
                    // relaid out.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        selectPosition(adapterPosition);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A lock payload comes only from selectPosition, so only the selection state needs
            // refreshing.
            if (payloads.contains(lock)) {
                int[] yearMonth = getYearMonth(position);
                holder.setItemSelected(yearMonth[0] == activeYear && yearMonth[1] == activeMonth);
            } else {
                // Any other payload goes to the base class, which falls back to the full bind.
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @NonNull
        @Override
        public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choose_single, parent, false));
        }

        @Override
        public int getItemCount() {
            // With a start of 2024/3 and an end of 2023/1, this gives 12+3-1+1 = 15 rows.
            return getPosition(endYear, endMonth) + 1;
        }
    }

    /**
     * Reserves space above the first row and above each December, since December starts a new year
     * in this newest-first list. It draws a year header in that space and overlays a sticky header
     * for the year of the top visible row.
     */
    public class MonthHeaderDecoration extends RecyclerView.ItemDecoration {
        public final Paint textPaint = new Paint();
        public final Paint backgroundPaint;
        public final int headerHeight;
        public final int textHeight;

        public MonthHeaderDecoration() {
            textPaint.setColor(ContextCompat.getColor(requireActivity(), R.color.chart_header_text));
            textPaint.setTextSize(TPScreenUtils.sp2px(13, requireContext()));
            backgroundPaint = new Paint();
            backgroundPaint.setColor(ContextCompat.getColor(requireActivity(), R.color.chart_header_background));
            headerHeight = TPScreenUtils.dp2px(38, requireContext());
            Rect rect = new Rect();
            // textHeight is the bounds height of the first character only; it is used to centre
            // the year text vertically in the header.
            textPaint.getTextBounds("default", 0, 1, rect);
            textHeight = rect.height();
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The first row always gets a header, whatever its month.
            if (position == 0) {
                outRect.set(0, headerHeight, 0, 0);
                return;
            }

            int[] yearMonth = getYearMonth(position);
            // A December row is the first row of its year when reading downward, so it gets a
            // header gap.
            outRect.set(0, yearMonth[1] == 12 ? headerHeight : 0, 0, 0);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                int[] yearMonth = getYearMonth(position);
                // Only the first visible child and December rows carry a header; the first child's
                // header is drawn even when it is not December.
                if (i > 0 && yearMonth[1] != 12) {
                    continue;
                }
                c.drawRect(0f, child.getTop() - headerHeight - parent.getPaddingTop(),
                        parent.getRight(), child.getTop() - parent.getPaddingTop(), backgroundPaint);
                // The baseline is placed (headerHeight - textHeight) / 2 above the child's top
                // edge, roughly centring the text in the header band.
                c.drawText(getString(R.string.chart_year_format, yearMonth[0]),
                        child.getPaddingLeft() + TPScreenUtils.dp2px(16, requireContext()),
                        child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin -
                                (headerHeight - textHeight) / 2, textPaint);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int topViewPosition = RecyclerView.NO_POSITION;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                topViewPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (topViewPosition == RecyclerView.NO_POSITION) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(topViewPosition);
            if (viewHolder == null) {
                return;
            }
            View topView = viewHolder.itemView;
            int[] yearMonth = getYearMonth(topViewPosition);
            // Shared state: the scroll listener reads these values to report the top visible
            // month.
            visibleYear = yearMonth[0];
            visibleMonth = yearMonth[1];
            boolean canScrollUp = false;
            // When the next row belongs to another year, the top row is the last row of its year;
            // once its bottom edge rises above the header's height, the sticky header is shifted
            // up so the incoming header pushes it out.
            if (getYearMonth(topViewPosition + 1)[0] != yearMonth[0] &&
                    topView.getHeight() + topView.getTop() < headerHeight) {
                c.save();
                // For example, a top row 50 px tall at top -20 has its bottom at 30; with a 38 px
                // header, the canvas shifts up by 8 px.
                c.translate(0, topView.getHeight() + topView.getTop() - headerHeight);
                canScrollUp = true;
            }
            c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                    parent.getPaddingTop() + headerHeight, backgroundPaint);
            c.drawText(getString(R.string.chart_year_format, yearMonth[0]),
                    topView.getPaddingLeft() + TPScreenUtils.dp2px(16, requireContext()),
                    parent.getPaddingTop() + headerHeight - (headerHeight - textHeight) / 2, textPaint);
            // The canvas is only restored when it was saved above.
            if (canScrollUp) {
                c.restore();
            }
        }
    }
}
