/*
 * Lists invoices by title and taxpayer ID, coloring in each title the characters of the current
 * search keyword, and hands a tapped invoice to the click listener. updateData replaces the list
 * and keyword together and redraws every row. Until it is first called, invoices is null and the
 * list shows no rows. Each bind reads keyword, so it must be non-null once rows exist.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;

import java.util.List;

import androidx.core.content.ContextCompat;
public class InvoiceAdapter2 extends RecyclerView.Adapter<InvoiceAdapter2.InvoiceViewHolder> {
    public List<InvoiceBean> invoices;
    public final OnInvoiceClickListener clickListener;
    public String keyword;

    public interface OnInvoiceClickListener {
        void onInvoiceClick(InvoiceBean invoice);
    }

    public static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView taxpayerIdView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.invoice_title_tv);
            taxpayerIdView = itemView.findViewById(R.id.invoice_taxpayer_id_tv);
        }
    }

    public InvoiceAdapter2(OnInvoiceClickListener listener) {
        this.clickListener = listener;
    }

    // Colors each run of query characters found, in order, in the text
    public final SpannableString highlightMatches(String query, String text) {
        SpannableString spannable = new SpannableString(text);
        int startSearch = 0;
        // Example: query "abx" in "zabcx": 'a' at index 1 extends through 'b', coloring [1,3); the
        // search resumes at 3, and 'x' at 4 colors [4,5). A query character that is not found is
        // skipped.
        for (int i = 0; i < query.length(); i++) {
            int index = text.indexOf(query.charAt(i), startSearch);
            if (index != -1) {
                int queryPos = i + 1;
                int textPos = index + 1;
                while (queryPos < query.length()   && textPos < text.length()   && text.charAt(textPos)   == query.charAt(queryPos)) {
                    queryPos++;
                    textPos++;
                }
                // The next search starts after the colored run, so spans never overlap and follow
                // the query's order.
                startSearch = textPos;
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApplication.instance, R.color.invoice_keyword_highlight)), index, textPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // With the loop's i++, the next pass starts at the first query character that did
                // not extend the run.
                i = queryPos - 1;
            }
        }
        return spannable;
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        // The invoice is captured here, so a click reports the object bound to this row, not one
        // looked up again later.
        final InvoiceBean invoice = invoices.get(position);
        holder.titleView.setText(highlightMatches(keyword, invoice.getContent().getTitle()));
        holder.taxpayerIdView.setText(invoice.getContent().getTaxpayerId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (InvoiceAdapter2.this.clickListener != null) {
                    InvoiceAdapter2.this.clickListener.onInvoiceClick(invoice);
                }
            }
        });
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_title_list_item, parent, false));
    }

    /**
     * Replaces the list and keyword together and redraws every row, so no row is left highlighted
     * with an old keyword.
     */
    public void updateData(List<InvoiceBean> newData, String query) {
        this.invoices = newData;
        this.keyword = query;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null until the first updateData call, which shows as an empty list.
        if (this.invoices == null) {
            return 0;
        } 
        return this.invoices.size();
    }
}
