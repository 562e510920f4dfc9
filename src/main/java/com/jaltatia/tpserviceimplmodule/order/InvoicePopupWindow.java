/*
 * Shows a full-screen bottom action sheet that lists invoices through InvoiceAdapter and reports
 * the chosen index when it closes. The constructor inflates popup_select_invoice and stores its
 * arguments, then initViews wires the background and cancel clicks, the list's layout and spacing,
 * and the adapter. Tapping a row, the background or the cancel button calls dismiss(), and every
 * dismissal reaches onDismiss, which passes selectedIndex to the listener. After a row tap, that
 * value is the tapped position; otherwise it is the index the popup was opened with. getMaskView
 * and getMenuView give the base class the background view and the content view.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow;

import java.util.List;

public class InvoicePopupWindow extends BaseActionSheetPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    public final List<InvoiceBean> invoices;
    /**
     * Not final because a row click overwrites it just before dismissing, so onDismiss reports the
     * new choice.
     */
    public int selectedIndex;
    public final OnInvoiceSelectedListener listener;
    public RecyclerView recyclerView;

    public InvoicePopupWindow(Context context, List<InvoiceBean> invoices, int selectedIndex, OnInvoiceSelectedListener listener) {
        // Both dimensions are MATCH_PARENT so the background view covers the whole screen and can
        // catch outside taps.
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_invoice, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.invoices = invoices;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        // Runs after the fields are assigned because the adapter built inside it reads invoices
        // and selectedIndex.
        initViews();
    }

    public final void initViews() {
        View contentView = getContentView();
        contentView.findViewById(R.id.invoice_popup_background).setOnClickListener(this);
        contentView.findViewById(R.id.invoice_popup_cancel_btn).setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.invoice_popup_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a default_item_space gap below it, and the first row also gets
                // one above it. With three rows, that gives four equal gaps: above the first row
                // and below each of the three.
                outRect.bottom = parent.getResources().getDimensionPixelOffset(R.dimen.default_item_space);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = parent.getResources().getDimensionPixelOffset(R.dimen.default_item_space);
                }
            }
        });
        InvoiceAdapter adapter = new InvoiceAdapter(invoices, selectedIndex, new InvoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                // Assigned before dismiss() so the dismiss callback sees the tapped position, not
                // the old one.
                selectedIndex = pos;
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        setOnDismissListener(this);
    }

    @Override
    public View getMaskView() {
        return getContentView().findViewById(R.id.invoice_popup_background);
    }

    @Override
    public View getMenuView() {
        return getContentView().findViewById(R.id.invoice_popup_content);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.invoice_popup_background || id == R.id.invoice_popup_cancel_btn) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (this.listener != null) {
            // Also fires on cancel or background taps, with the unchanged index, so the listener
            // must compare the value with the original index to tell a new choice from a cancel.
            this.listener.onInvoiceSelected(this.selectedIndex);
        }
    }

    public interface OnInvoiceSelectedListener {
        void onInvoiceSelected(int i);
    }
}
