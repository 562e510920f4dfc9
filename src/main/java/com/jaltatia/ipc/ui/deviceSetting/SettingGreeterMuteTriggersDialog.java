/*
 * Shows a bottom-anchored, full-width dialog listing text options with a check icon on the current
 * one, and reports the tapped option to a listener. The title, the option list and the initially
 * checked index travel in the fragment arguments: newInstance writes them and onCreate reads them
 * back. The adapter draws the rows from the shared items and selectedIndex fields. A tap updates
 * selectedIndex, redraws every row and passes the tapped text, together with the dialog, to the
 * listener.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;

import java.util.ArrayList;

public class SettingGreeterMuteTriggersDialog extends DialogFragment {
    public static final String TAG = SettingGreeterMuteTriggersDialog.class.getSimpleName();

    /**
     * These keys tie newInstance to onCreate, so both sides must use the same key for each value.
     */
    public static final String TITLE_KEY = "dialog_title";
    public static final String DATA_LIST_KEY = "data_list";
    public static final String SELECTED_INDEX_KEY = "selected_item_index";

    private String title;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * No range check is made: an index outside 0..items.size()-1 simply leaves every row without
     * the check icon.
     */
    private int selectedIndex;

    private TextView titleView;
    private RecyclerView recyclerView;
    private MuteTriggerAdapter adapter;

    private ItemSelectListener listener;

    /**
     * The values go into the arguments Bundle instead of constructor fields so that onCreate can
     * read them back from getArguments(). The list is stored with putSerializable, which is why it
     * is typed as ArrayList.
     */
    public static SettingGreeterMuteTriggersDialog newInstance(String title, ArrayList<String> items, int selectedIndex) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putSerializable(DATA_LIST_KEY, items);
        args.putInt(SELECTED_INDEX_KEY, selectedIndex);

        SettingGreeterMuteTriggersDialog fragment = new SettingGreeterMuteTriggersDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // Only the first listener set is kept
    public SettingGreeterMuteTriggersDialog setListener(ItemSelectListener listener) {
        // Returns this so the call can be chained straight after newInstance.
        if (this.listener == null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; getArguments() is null for an instance built
        // any other way.
        title = getArguments().getString(TITLE_KEY, "");
        // The unchecked cast matches the putSerializable call in newInstance.
        items = (ArrayList<String>)getArguments().getSerializable(DATA_LIST_KEY);
        selectedIndex = getArguments().getInt(SELECTED_INDEX_KEY, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_greeter_mute_triggers, container, false);
        // Drops the dialog's own title bar because the inflated layout has its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog's window exists, so these attributes replace
        // its defaults.
        setWindowStyle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        titleView = (TextView)view.findViewById(R.id.dialog_title_tv);
        titleView.setText(title);

        recyclerView = (RecyclerView)view.findViewById(R.id.dialog_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new MuteTriggerAdapter();
        recyclerView.setAdapter(adapter);
    }

    // Full-width dialog anchored to the bottom of the screen
    private void setWindowStyle() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Dims the screen behind the dialog at 30% strength.
            params.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.SharePopDialogAnimation);
            window.setAttributes(params);
            // A transparent window background lets the layout's own background define the dialog's
            // shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public class MuteTriggerViewHolder extends RecyclerView.ViewHolder {
        TextView displayText;
        ImageView selectedIcon;

        private MuteTriggerViewHolder(View itemView) {
            super(itemView);
            displayText = (TextView)itemView.findViewById(R.id.item_display_data_tv);
            selectedIcon = (ImageView)itemView.findViewById(R.id.item_selected_iv);
        }
    }

    private class MuteTriggerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always returns a MuteTriggerViewHolder, which is what makes the cast in
            // onBindViewHolder hold.
            return inflateItemView(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SettingGreeterMuteTriggersDialog.MuteTriggerViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public SettingGreeterMuteTriggersDialog.MuteTriggerViewHolder inflateItemView(ViewGroup parent, int type) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View itemView = layoutInflater.inflate(R.layout.listitem_setting_greeter_mute_trigger, parent, false);
            return new SettingGreeterMuteTriggersDialog.MuteTriggerViewHolder(itemView);
        }

        public void bindItem(SettingGreeterMuteTriggersDialog.MuteTriggerViewHolder holder, final int position) {
            holder.displayText.setText(items.get(position));
            if (position == selectedIndex) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so the old row loses its icon. For
                    // example, with selectedIndex 0, tapping row 2 hides the icon on row 0 and
                    // shows it on row 2. The listener receives the text and not the index, and the
                    // dialog stays open unless the listener dismisses it.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemSelected(SettingGreeterMuteTriggersDialog.this, items.get(position));
                    }
                }
            });
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ItemSelectListener {
        void onItemSelected(SettingGreeterMuteTriggersDialog dialog, String item);
    }
}
