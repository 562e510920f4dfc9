package com.jaltatia.uifoundation.list.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.R;

import java.util.List;

/**
 * Rows of a title (with an optional hint under it) and a check box, whose states are bits of
 * masks: bit i is row i. Checked rows are in the checked mask; locked rows stay checked and can't
 * be changed; disabled rows are greyed and can't be changed. Tapping a row only tells the
 * listener (with the state it would get); switchBitmask flips the row.
 */
public class TextCheckRecyclerViewAdapter extends RecyclerView.Adapter<TextCheckRecyclerViewAdapter.ViewHolder> {

    public interface OnItemCheckedListener {
        void onItemChecked(int position, String item, boolean isChecked);
    }

    private final List<Pair<String, String>> items;
    private final LayoutInflater inflater;
    private int checkedMask;
    private final int lockedMask;
    private final int disabledMask;
    private OnItemCheckedListener listener;

    public TextCheckRecyclerViewAdapter(List<Pair<String, String>> items, LayoutInflater inflater,
                                        int checkedMask, int lockedMask, int disabledMask) {
        this.items = items;
        this.inflater = inflater;
        this.checkedMask = checkedMask | lockedMask;
        this.lockedMask = lockedMask;
        this.disabledMask = disabledMask;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public int getCheckedMask() {
        return checkedMask;
    }

    /** Flips row position, unless it is locked or disabled. */
    public void switchBitmask(int position) {
        int bit = 1 << position;
        if ((lockedMask & bit) != 0 || (disabledMask & bit) != 0) {
            return;
        }
        checkedMask ^= bit;
        notifyItemChanged(position);
    }

    private boolean isChecked(int position) {
        return (checkedMask & (1 << position)) != 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.ui_listitem_text_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Pair<String, String> item = items.get(position);
        int bit = 1 << position;
        boolean changeable = (lockedMask & bit) == 0 && (disabledMask & bit) == 0;
        holder.title.setText(item.first);
        holder.hint.setText(item.second);
        holder.hint.setVisibility(item.second == null || item.second.isEmpty() ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(isChecked(position));
        holder.itemView.setEnabled(changeable);
        holder.checkBox.setEnabled(changeable);
        holder.itemView.setAlpha((disabledMask & bit) != 0 ? 0.4f : 1f);
        holder.itemView.setOnClickListener(changeable ? v -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemChecked(p, items.get(p).first, !isChecked(p));
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView hint;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ui_text_check_title_tv);
            hint = itemView.findViewById(R.id.ui_text_check_hint_tv);
            checkBox = itemView.findViewById(R.id.ui_text_check_cb);
            checkBox.setClickable(false);
        }
    }
}
