/*
 * A bottom-anchored single-choice list dialog. The factory methods pack a title, the option
 * strings, a preselected index and an optional divider flag into the arguments bundle, and
 * onCreate copies them back into fields. onCreateView builds the list through initView, and
 * onStart sizes and positions the window. The inner adapter reads the outer dataList and
 * selectedIndex directly, so a tap only has to change the index and redraw. The listener lives
 * only in a field set through setListener, not in the arguments.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import com.melsaro.ipc.R;
import decoration.ListDividerDecoration;

public class SettingGreeterMuteTriggersDialog extends SafeStateDialogFragment {
    public static final String TAG = SettingGreeterMuteTriggersDialog.class.getSimpleName();

    public String dialogTitle;

    /**
     * Starts empty so that getItemCount works when there are no arguments; onCreate replaces it
     * with the list from the bundle.
     */
    public ArrayList<String> dataList = new ArrayList<>();
    /**
     * Position of the row that shows the check icon; a value outside the list marks no row.
     */
    public int selectedIndex;
    public boolean showItemDivider = false;

    public TextView titleView;
    public RecyclerView recyclerView;
    public OptionAdapter optionAdapter;

    public OnItemSelectedListener listener;


    /**
     * The keys must match those read in onCreate; no divider key is written, so onCreate falls
     * back to false.
     */
    public static SettingGreeterMuteTriggersDialog newInstance(String title, ArrayList<String> dataList, int checkedIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putStringArrayList("data_list", dataList);
        bundle.putInt("selected_item_index", checkedIndex);
        SettingGreeterMuteTriggersDialog dialog = new SettingGreeterMuteTriggersDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SettingGreeterMuteTriggersDialog newInstanceWithDivider(String title, ArrayList<String> dataList, int checkedIndex, boolean divide) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putStringArrayList("data_list", dataList);
        bundle.putInt("selected_item_index", checkedIndex);
        bundle.putBoolean("show_item_divider", divide);
        SettingGreeterMuteTriggersDialog dialog = new SettingGreeterMuteTriggersDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Does nothing until the dialog exists, which is why onStart calls it. The window spans the
     * full width, wraps its content, sits at the bottom with 30% dimming behind it, and has its
     * decor padding and background cleared.
     */
    public final void applyWindowLayout() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Only the first listener is kept: later calls are ignored while one is set. Returns this so
     * it can be chained after newInstance.
     */
    public SettingGreeterMuteTriggersDialog setListener(OnItemSelectedListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * An empty title (the onCreate default) hides the title view. The divider decoration is added
     * only when the divider flag came in through the arguments.
     */
    public final void initView(View view) {
        titleView = view.findViewById(R.id.dialog_title_tv);
        titleView.setText(dialogTitle);
        TPViewUtils.setVisibility(dialogTitle.isEmpty() ? View.GONE : View.VISIBLE, titleView);
        recyclerView = view.findViewById(R.id.dialog_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (showItemDivider) {
            recyclerView.addItemDecoration(new ListDividerDecoration(BaseApplication.instance, 1));
        }
        optionAdapter = new OptionAdapter();
        recyclerView.setAdapter(optionAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field defaults stay: empty list, index 0, no divider.
        if (getArguments() == null) {
            return;
        }
        dialogTitle = getArguments().getString("dialog_title", "");
        dataList = getArguments().getStringArrayList("data_list");
        selectedIndex = getArguments().getInt("selected_item_index", 0);
        showItemDivider = getArguments().getBoolean("show_item_divider", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_choice, container, false);
        if (getDialog() != null) {
            // Drops the platform title bar, so only the layout's own title view shows; this must
            // happen before the dialog content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView checkIcon;

        public OptionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.item_text_tv);
            checkIcon = view.findViewById(R.id.item_check_iv);
        }
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.titleText.setText(dataList.get(position));
            if (position == selectedIndex) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time, because the listener was
                    // captured when the row was bound; -1 means the holder is no longer bound to
                    // an item.
                    int clickIndex = holder.getAdapterPosition();
                    if (-1 == clickIndex) {
                        return;
                    }
                    selectedIndex = clickIndex;
                    // Rebinds every row, so the old check clears. Example: selected 0, tap row 2
                    // gives selectedIndex 2; row 0 rebinds with its icon GONE and row 2 with its
                    // icon VISIBLE.
                    notifyDataSetChanged();
                    // The dialog stays open here; the listener receives the dialog itself along
                    // with the tapped string.
                    if (listener != null) {
                        listener.onItemSelected(SettingGreeterMuteTriggersDialog.this, dataList.get(clickIndex));
                    }
                }
            });
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_single_choice, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SettingGreeterMuteTriggersDialog dialog, String data);
    }
}
