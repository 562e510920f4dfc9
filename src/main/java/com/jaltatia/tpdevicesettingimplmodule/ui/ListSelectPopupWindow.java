/*
 * Full-screen action-sheet popup that lists strings through StringListAdapter under a title.
 * Picking a row stores its index and dismisses the popup, and tapping the mask dismisses it too.
 * onDismiss then reports selectedIndex, so each dismissal sends an index, the opening one if
 * nothing was picked.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow;

import java.util.List;

public class ListSelectPopupWindow extends BaseActionSheetPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    public final String title;
    public final List<String> items;
    /**
     * Starts as the caller's index and is overwritten by the row the user picks; onDismiss reads
     * it.
     */
    public int selectedIndex;
    public final OnSelectedListener listener;

    public ListSelectPopupWindow(Context context, String title, List<String> items, int selectedIndex, OnSelectedListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_list_select_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        initViews();
    }

    /**
     * Registers this object as its own dismiss listener, so the result is delivered however the
     * popup closes.
     */
    public final void initViews() {
        setOnDismissListener(this);

        View root = getContentView();
        root.findViewById(R.id.popup_mask_view).setOnClickListener(this);
        root.findViewById(R.id.popup_menu_view);

        TextView titleText = root.findViewById(R.id.popup_title_text);
        titleText.setText(title);

        RecyclerView recyclerView = root.findViewById(R.id.popup_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // Every row gets bottom padding and only the first row also gets top padding, giving even
        // gaps plus a margin above the first item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = parent.getResources().getDimensionPixelOffset(R.dimen.card_padding_medium);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = parent.getResources().getDimensionPixelOffset(R.dimen.card_padding_medium);
                }
            }
        });
        // The adapter gets the starting index for its check icon. The callback sets selectedIndex
        // before calling dismiss, because onDismiss reads it.
        recyclerView.setAdapter(new StringListAdapter(items, selectedIndex, new StringListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedIndex = position;
                dismiss();
            }
        }));
    }

    @Override
    public View getMaskView() {
        return getContentView().findViewById(R.id.popup_mask_view);
    }

    @Override
    public View getMenuView() {
        return getContentView().findViewById(R.id.popup_list_menu);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.popup_mask_view || id == R.id.popup_menu_view) {
            dismiss();
        }
    }

    /**
     * Calls back even when no row was chosen, passing the index the popup was opened with.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onSelected(selectedIndex);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }
}
