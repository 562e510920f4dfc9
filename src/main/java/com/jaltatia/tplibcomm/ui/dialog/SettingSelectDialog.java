/*
 * Shows a list of strings as a dialog anchored to the bottom of the screen, marks one row with a
 * check icon and reports the tapped row to a listener. A factory method packs the title, items, an
 * optional parallel id list, the selected index and a divider flag into the arguments bundle.
 * onCreate unpacks them into the public fields, onCreateView builds the title and RecyclerView,
 * and onStart sizes and places the window. ItemAdapter reads items and selectedIndex straight from
 * the enclosing dialog, so a click updates selectedIndex and then rebinds every row.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.util.TPViewUtils;

import app.ids.ResourceIdBatch;
import app.track.TrackProxy;

import java.util.ArrayList;

public class SettingSelectDialog extends SafeStateDialogFragment {

    public String title;
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Holds one id for each entry of items, at the same index. It becomes null when the dialog was
     * built without an id list, because the bundle then has no such key.
     */
    @Nullable
    public ArrayList<String> identificationIds = new ArrayList<>();
    public int selectedIndex;
    public boolean showDivider = false;

    public TextView titleView;
    public RecyclerView listView;
    public ItemAdapter adapter;
    public OnItemSelectedListener listener;

    /**
     * The bundle gets no divider key here, so onCreate falls back to false.
     */
    public static SettingSelectDialog newInstance(String title, ArrayList<String> items, int selected) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putStringArrayList("data_list", items);
        bundle.putInt("selected_item_index", selected);
        SettingSelectDialog dialog = new SettingSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SettingSelectDialog newInstanceWithDivider(String title, ArrayList<String> items, int selected, boolean showDivider) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putStringArrayList("data_list", items);
        bundle.putInt("selected_item_index", selected);
        bundle.putBoolean("show_item_divider", showDivider);
        SettingSelectDialog dialog = new SettingSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * identificationIds should line up index by index with items. Rows past the end of a shorter
     * id list fall back to the name-only callback.
     */
    public static SettingSelectDialog newInstanceWithIds(String title, ArrayList<String> items, ArrayList<String> identificationIds, int selected, boolean showDivider) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putStringArrayList("data_list", items);
        bundle.putStringArrayList("data_identification_id_list", identificationIds);
        bundle.putInt("selected_item_index", selected);
        bundle.putBoolean("show_item_divider", showDivider);
        SettingSelectDialog dialog = new SettingSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Keeps the first non-null listener and ignores later calls while one is held. Passing null
     * leaves the slot empty, so a later call can still set one. Returns this so the call can be
     * chained after a factory method.
     */
    public SettingSelectDialog setListener(OnItemSelectedListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, every field keeps its initial value.
        if (getArguments() == null) {
            return;
        }
        title = getArguments().getString("dialog_title", "");
        items = getArguments().getStringArrayList("data_list");
        // This is null when the key is absent, and the click handler checks for that.
        identificationIds = getArguments().getStringArrayList("data_identification_id_list");
        selectedIndex = getArguments().getInt("selected_item_index", 0);
        showDivider = getArguments().getBoolean("show_item_divider", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting_select, container, false);
        if (getDialog() != null){
            // Window features must be requested before the dialog's content is set, so this has to
            // happen here rather than in onStart.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so these layout parameters apply to the
        // visible window.
        applyWindowLayout();
    }

    public final void applyWindowLayout(){
        if (getDialog() == null){
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null){
            return;
        }
        // Full width, content height and zero decor padding let the sheet span the screen edge to
        // edge. Bottom gravity anchors it to the bottom, and dimAmount darkens what lies behind it
        // by 0.3 on a 0-to-1 scale.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount = 0.3f;
        window.setWindowAnimations(R.style.bottomDialogAnimation);
        window.setAttributes(wlp);
        // The background is made transparent so only the inflated layout's own background is
        // drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public final void initViews(View view) {
        titleView = view.findViewById(R.id.dialogTitleTv);
        titleView.setText(title);
        // An empty title hides the title view entirely, so the list starts at the top of the
        // sheet.
        TPViewUtils.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE, titleView);

        listView = view.findViewById(R.id.dialogListRv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider decoration is added only when the flag was passed as true.
        if (showDivider) {
            listView.addItemDecoration(new TPDividerItemDecoration(BaseApplication.instance, LinearLayoutManager.VERTICAL));
        }
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Both callbacks do nothing by default, so a listener overrides only the one it uses. The
     * click handler calls exactly one of them per tap.
     */
    public interface OnItemSelectedListener {
        default void onItemSelected(SettingSelectDialog dialog, String name) {
        }
        default void onItemWithIdSelected(SettingSelectDialog dialog, String name, String id) {
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Positions outside items are guarded against, and nothing is bound for them.
            if (position >= 0 && position < items.size()) {
                holder.titleView.setText(items.get(position));
                // Only the row at selectedIndex shows the check icon. Every other row hides it, so
                // a recycled view does not keep a stale mark.
                if (position == selectedIndex) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                // Every bind sets a new click listener, replacing the one from the row's previous
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // The position is read at click time instead of using the bound position,
                        // because the row may have moved since binding. NO_POSITION means the row
                        // is no longer part of the adapter's data.
                        int pos = holder.getAdapterPosition();
                        if (RecyclerView.NO_POSITION == pos) {
                            return;
                        }
                        selectedIndex = pos;
                        // Rebinds all rows so the check mark moves from the old row to the tapped
                        // one.
                        notifyDataSetChanged();
                        if (listener != null && items != null && !items.isEmpty() && pos < items.size()) {
                            // The id callback runs only when an id exists at the same index. For
                            // example, with items [A, B, C] and ids [x, y], tapping C (pos 2)
                            // fails 2 < 2, so onItemSelected(C) is called. The dialog is passed
                            // along, and nothing here dismisses it.
                            if (identificationIds != null && !identificationIds.isEmpty() && pos < identificationIds.size()){
                                listener.onItemWithIdSelected(SettingSelectDialog.this, items.get(pos), identificationIds.get(pos));
                            } else {
                                listener.onItemSelected(SettingSelectDialog.this, items.get(pos));
                            }
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_setting_select, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count follows items directly, so any change to that list needs a notify call
            // before it shows.
            return items.size();
        }
    }

    /**
     * Caches the row's title and check icon views so binding does not have to look them up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.itemTitleTv);
            this.iconView = itemView.findViewById(R.id.itemCheckIv);
        }
    }
}
