/*
 * Backs an auto-complete dropdown with a list of strings, showing a filtered subset and drawing
 * the currently selected string in a highlight color. The adapter keeps two lists: originalValues
 * is the full source, and displayedValues is what getCount, getItem and getView read. The two
 * start as the same list object. getFilter's performFiltering builds a subset from originalValues,
 * and publishResults swaps that subset into displayedValues and notifies the view. Row clicks and
 * delete-icon clicks go to optional callbacks, while deleteTextAtPosition removes an entry from
 * both lists.
 */
package com.jaltatia.uifoundation.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Caps how many matches the filter returns; zero or a negative value means no cap, because the
     * limit check only applies when the value is above zero.
     */
    private int maxResults = 3;
    private List<String> originalValues;
    private List<String> displayedValues;
    /**
     * getView calls equals on this against each row's text to pick the text color, so it must hold
     * a non-null string before rows are drawn.
     */
    private String selectedValue;
    private AutoCompleteFilter filter;

    private boolean deleteIvHidden = false;
    private OnClickTextTv onClickTextTv;
    /**
     * Reassigned on every getView call and only meaningful within that call.
     */
    private AutoCompleteViewHolder viewHolder;
    private OnClickDeleteIv onClickDeleteIv;
    private TextAtPositionDeleteListener textAtPositionDeleteListener;

    /**
     * Delegates to the list constructor and then replaces the default cap of 3.
     */
    public AutoCompleteAdapter(Context context, ArrayList<String> originalValues, String selectedValue, int maxResults) {
        this(context, originalValues, selectedValue);
        this.maxResults = maxResults;
    }

    /**
     * A null list is replaced by an empty one. The given list is stored by reference, not copied,
     * and serves as both source and displayed list until the first filter result is published.
     */
    public AutoCompleteAdapter(Context ctx, List<String> originalValues, String selectedValue) {
        this.context = ctx;
        if (originalValues == null) {
            originalValues = new ArrayList<>();
        }
        this.originalValues = originalValues;
        this.selectedValue = selectedValue;
        this.displayedValues = originalValues;
    }

    @Override
    public int getCount() {
        return displayedValues == null ? 0 : displayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedValues == null ? null : displayedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row view is inflated only when no recycled view is passed in. Its child views are
        // cached in a holder stored as the view's tag, so recycled rows skip the findViewById
        // lookups.
        viewHolder = null;
        if (view == null) {
            viewHolder = new AutoCompleteViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listitem_auto_complete, parent, false);
            viewHolder.textView = view.findViewById(R.id.listitem_auto_complete_tv);
            viewHolder.deleteIv = view.findViewById(R.id.listitem_auto_complete_delete_iv);

            view.setTag(viewHolder);
        } else {
            viewHolder = ((AutoCompleteViewHolder) view.getTag());
        }

        viewHolder.textView.setText(displayedValues.get(position));
        if (selectedValue.equals(displayedValues.get(position))) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
        } else {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.black_87));
        }
        // Visibility and the listener are only set while a delete callback exists. The listener is
        // replaced on each bind, so a recycled row reports its current position and value.
        if (onClickDeleteIv != null) {
            viewHolder.deleteIv.setVisibility(deleteIvHidden ? View.GONE : View.VISIBLE);
            viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDeleteIv.deleteIvClicked(position, displayedValues.get(position));
                }
            });
        }

        if (onClickTextTv != null) {
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time, and a later filter result may have
                    // put a shorter list in displayedValues, so the click is dropped if the
                    // position no longer fits.
                    if (displayedValues != null && position < displayedValues.size()) {
                        onClickTextTv.textTvClicked(displayedValues.get(position));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Does nothing unless a TextAtPositionDeleteListener is set. The listener sees the value
     * first. The entry is then removed by index from the displayed list and by value (first equal
     * entry) from the source list, so it does not come back on the next filter run.
     */
    public void deleteTextAtPosition(int position) {
        if (textAtPositionDeleteListener != null) {
            textAtPositionDeleteListener.onTextClicked(displayedValues.get(position));
            String removed = displayedValues.remove(position);
            originalValues.remove(removed);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws rows so the new visibility applies; it only affects rows bound while an
     * OnClickDeleteIv is set.
     */
    public void hideDeleteIv(Boolean isHidden) {
        this.deleteIvHidden = isHidden;
        notifyDataSetChanged();
    }

    public void setListener(TextAtPositionDeleteListener listener) {
        this.textAtPositionDeleteListener = listener;
    }

    public interface TextAtPositionDeleteListener {
        void onTextClicked(String text);
    }

    public void setOnClickDeleteIv(OnClickDeleteIv onClickDeleteIv) {
        this.onClickDeleteIv = onClickDeleteIv;
    }

    public void setOnClickTv(OnClickTextTv onClickTextTv) {
        this.onClickTextTv = onClickTextTv;
    }

    /**
     * Redraws rows so the highlight color moves to the new value.
     */
    public void updateSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    public interface OnClickDeleteIv {
        void deleteIvClicked(int position, String deleteValue);
    }

    public static class AutoCompleteViewHolder {
        TextView textView;
        ImageView deleteIv;

        private AutoCompleteViewHolder() {}
    }

    public interface OnClickTextTv {
        void textTvClicked(String selectedValue);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for every later call.
        if (filter == null) {
            filter = new AutoCompleteFilter();
        }
        return filter;
    }

    /**
     * Only swaps the source list; displayedValues and the view stay unchanged until the next
     * filter run.
     */
    public void setOriginalValues(List<String> list) {
        originalValues = list != null ? list : new ArrayList<>();
    }

    public class AutoCompleteFilter extends Filter {

        private AutoCompleteFilter() {}

        // Case-insensitive prefix match, limited to maxResults entries when maxResults > 0
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (prefix != null && prefix.length() != 0) {
                // Take originals Apple, apricot, Banana and avocado with prefix AP. Lowercasing
                // both sides gives ap, which matches Apple and apricot, and with maxResults 1 the
                // loop stops after Apple.
                final String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
                final int count = originalValues.size();
                final ArrayList<String> list = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final String value = originalValues.get(i);
                    final String strLower = value.toLowerCase(Locale.getDefault());
                    // A value shorter than the prefix cannot start with it, so it is skipped
                    // before the prefix test.
                    if (value.length() < prefixString.length()) {
                        continue;
                    }

                    if (strLower.startsWith(prefixString)) {
                        list.add(value);
                    }
                    // Checked after each add, so the result list never grows past maxResults.
                    if (maxResults > 0 && list.size() >= maxResults) {
                        break;
                    }

                }
                results.values = list;
                results.count = list.size();
            } else {
                // A null or empty prefix shows the full source list again, as the same list object
                // rather than a copy.
                results.values = originalValues;
                results.count = originalValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            displayedValues = (List<String>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
