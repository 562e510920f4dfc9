/*
 * Shows the account's terminal list, lets the user open a terminal's details, and removes
 * terminals either by selecting several in edit mode or by long-pressing one row. onCreate must
 * run initData, initViews, loadTerminals and then refreshAdapter in that order, because
 * refreshAdapter reads the terminals list, the title bar and the views that the earlier steps set.
 * The activity and its view holders share the editMode field and each TerminalInfo's checked flag,
 * so any change to them must be followed by an adapter notify before the rows show it. Removal
 * goes from confirmRemove to removeTerminals to viewModel.deleteTerminals, tagged with
 * REMOVE_REQUEST_TAG. That tag is added to getStringList, which onDestroy passes to cancelJobs.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import app.utils.AppRecoveryUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import app.track.TrackProxy;

import callbacks.ResponseHandler;

import androidx.core.content.ContextCompat;

import databinding.MineTerminalListBinding;

/**
 * The current terminal is never selectable for removal: checkAll, collectSelected and the binding
 * code all skip it.
 */
public class MineTerminalListActivity extends CommonBaseActivity<MineTerminalListBinding> {

    public static final String TAG25 = "MineTerminalListActivity";
    /**
     * Both tags the deleteTerminals request and sits in getStringList, so cancelJobs in onDestroy
     * can cancel a pending removal.
     */
    public static final String REMOVE_REQUEST_TAG = MineTerminalListActivity.class.getSimpleName() + "_cloudReqRemoveTerminals";

    private static final int EDIT_STATE_NORMAL = 0;
    private static final int EDIT_STATE_EDIT = 1;

    public CloudAccountApi viewModel;

    /**
     * Holds EDIT_STATE_NORMAL or EDIT_STATE_EDIT. View holders read it in bind, so after changing
     * it the code calls notifyDataSetChanged to rebind every row.
     */
    public int editMode;
    /**
     * Set when tryRecoverActivity handled onCreate, and passed to restoreActivityState in
     * onDestroy.
     */
    public boolean isRecovered;

    /**
     * loadTerminals replaces this list wholesale. Checked state lives on the TerminalInfo objects,
     * so a reload loses any selection unless the returned objects keep it.
     */
    public ArrayList<TerminalInfo> terminals = new ArrayList<>();
    /**
     * Reused between removals. collectSelected clears it, and the same list object is then handed
     * to confirmRemove.
     */
    public ArrayList<String> selectedUuids = new ArrayList<>();

    public TitleBar titleBar;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public TerminalAdapter adapter;
    public TextView removeTextView;
    public FingertipPopupWindow popupWindow;

    // Raw coordinates of the last touch on an item, used to anchor the popup menu.
    public float touchX;
    public float touchY;

    @Override
    public MineTerminalListBinding createBinding() {
        return MineTerminalListBinding.inflate(getLayoutInflater());
    }

    public final void initData() {
        viewModel = AccountManagerImpl.INSTANCE;
        editMode = EDIT_STATE_NORMAL;
    }

    public final void initViews() {
        emptyView = findViewById(R.id.terminalListEmptyLayout);
        recyclerView = findViewById(R.id.terminalListRecyclerView);
        removeTextView = findViewById(R.id.terminalListRemoveTv);
        titleBar = findViewById(R.id.terminalListTitleBar);

        titleBar.updateCenterText(getString(R.string.terminalListTitle));
        titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textEnabled), this);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.titleBarLeftBackIv), findViewById(R.id.titleBarLeftTv), removeTextView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.listDivider);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void initView() {
        getStringList().add(REMOVE_REQUEST_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, onCreate returns before any view or field is set up, and
        // isRecovered records this for onDestroy.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            isRecovered = true;
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        initData();
        initViews();
        loadTerminals();
        refreshAdapter();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovered)) {
            return;
        }
        super.onDestroy();
        // Cancels every pending request whose tag is in getStringList, which includes
        // REMOVE_REQUEST_TAG added in initView.
        viewModel.cancelJobs(getStringList());
    }

    public final void loadTerminals() {
        terminals = viewModel.getTerminalList();
    }

    public final void refreshAdapter() {
        // On an empty list only the empty view is shown, and the Edit text stays enabled with this
        // activity as its listener.
        if (terminals.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textEnabled), this);
            return;
        }

        // If the only terminal is the current one, nothing can be removed, so Edit is greyed and
        // no listener is passed; onClick also returns early for this case.
        if (isOnlyCurrentTerminal()) {
            titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textDisabled));
        } else {
            titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textEnabled), this);
        }
        // A new adapter is built on every refresh, so rows bind again from the current terminals
        // list.
        adapter = new TerminalAdapter(this, R.layout.terminalListItem);
        recyclerView.setAdapter(adapter);
        adapter.setData(terminals);
    }

    public final boolean isOnlyCurrentTerminal() {
        // True only for exactly one terminal that is the current one. For example, a list of
        // [current] gives true, and a list of [current, other] gives false.
        return terminals.size() == 1 && terminals.get(0).isCurrentTerminal();
    }

    /**
     * The current terminal is ignored. For an empty list, or one holding only the current
     * terminal, the loop finds nothing and returns true.
     */
    public final boolean isAllSelected() {
        for (TerminalInfo terminal : terminals) {
            if (!terminal.isChecked() && !terminal.isCurrentTerminal()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also ignores the current terminal and returns true for an empty list, which leaves the
     * remove button disabled.
     */
    public final boolean isNoneSelected() {
        for (TerminalInfo terminal : terminals) {
            if (terminal.isChecked() && !terminal.isCurrentTerminal()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every flag, the current terminal's included.
     */
    public final void uncheckAll() {
        for (int i = 0; i < terminals.size(); i++) {
            terminals.get(i).setChecked(false);
        }
    }

    /**
     * Skips the current terminal, so its flag never becomes true here.
     */
    public final void checkAll() {
        for (int i = 0; i < terminals.size(); i++) {
            if (!terminals.get(i).isCurrentTerminal()) {
                terminals.get(i).setChecked(true);
            }
        }
    }

    public final void updateTitleBar() {
        // Normal mode shows the back icon and hides the select-all text and the remove button.
        // Edit mode swaps these and turns the right text into Cancel.
        if (editMode == EDIT_STATE_NORMAL) {
            titleBar.getLeftIv().setVisibility(View.VISIBLE);
            titleBar.getLeftTv().setVisibility(View.GONE);
            if (isOnlyCurrentTerminal()) {
                titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textDisabled));
            } else {
                titleBar.updateRightText(getString(R.string.titleEdit), ContextCompat.getColor(this, R.color.textEnabled), this);
            }
            removeTextView.setVisibility(View.GONE);
            return;
        }

        titleBar.getLeftIv().setVisibility(View.GONE);
        titleBar.getLeftTv().setVisibility(View.VISIBLE);
        titleBar.updateRightText(getString(R.string.titleCancelEdit), ContextCompat.getColor(this, R.color.textEnabled), this);
        // The left text shows the action the next tap will perform: Deselect all when everything
        // removable is already checked, otherwise Select all.
        if (isAllSelected()) {
            titleBar.updateLeftText(getString(R.string.deselectAll), this);
        } else {
            titleBar.updateLeftText(getString(R.string.selectAll), this);
        }
        removeTextView.setVisibility(View.VISIBLE);
        // The remove button is enabled only while at least one non-current terminal is checked.
        removeTextView.setEnabled(!isNoneSelected());
    }

    // Fills selectedUuids with the checked non-current terminals; returns whether any of them is bound.
    public boolean collectSelected() {
        // Example: with A current and checked, B checked and bound, and C checked and unbound, the
        // list becomes [B, C] and the method returns true.
        selectedUuids.clear();
        boolean hasBoundTerminal = false;
        for (TerminalInfo terminal : terminals) {
            if (!terminal.isCurrentTerminal() && terminal.isChecked()) {
                selectedUuids.add(terminal.getTerminalUUID());
                if (terminal.isBound()) {
                    hasBoundTerminal = true;
                }
            }
        }
        return hasBoundTerminal;
    }

    public void onTerminalClick(TerminalInfo terminal, int position) {
        // In normal mode a tap opens the detail screen. In edit mode it toggles the row's check,
        // redraws only that row, and refreshes the select-all text and the remove button state.
        if (editMode == EDIT_STATE_NORMAL) {
            MineTerminalInfoActivity.startForInfo(this, terminal);
        } else {
            terminal.setChecked(!terminal.isChecked());
            adapter.notifyItemChanged(position);
            updateTitleBar();
        }
    }

    public void confirmRemove(final ArrayList<String> uuids, boolean hasBoundTerminal) {
        // A selection that holds a bound terminal needs confirmation first. Button 1 only
        // dismisses the dialog, and button 2 dismisses it and starts the removal.
        if (hasBoundTerminal) {
            TipsDialog.newInstance(getString(R.string.removeBoundTerminalTip), "", true, false)
                    .addButton(1, getString(R.string.dialogCancel))
                    .addButton(2, getString(R.string.dialogRemove), R.color.textWarning)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog dialog) {
                            dialog.dismiss();
                            if (id == 2) {
                                removeTerminals(uuids);
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), TAG25);
        } else {
            removeTerminals(uuids);
        }
    }

    public void showPopupMenu(View anchor, final TerminalInfo terminal) {
        // The anchor is passed only to supply layout params; attachToRoot is false, so the menu
        // view is not added to the row.
        View contentView = LayoutInflater.from(this).inflate(R.layout.terminalPopupMenu, (ViewGroup) anchor, false);
        // Tapping anywhere on the menu content removes just this one terminal, after the same
        // bound-terminal confirmation used for multi-select.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
                ArrayList<String> uuids = new ArrayList<>(1);
                uuids.add(terminal.getTerminalUUID());
                confirmRemove(uuids, terminal.isBound());
            }
        });
        // Placed at the raw touch point recorded by the row's touch listener on ACTION_DOWN.
        popupWindow = new FingertipPopupWindow(this, contentView, anchor, (int) touchX, (int) touchY);
    }

    public final void removeTerminals(ArrayList<String> uuids) {
        viewModel.deleteTerminals(uuids, new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String ignored, String json) {
                // Runs for every error code and pairs with showLoadingText in onRequest.
                dismissLoading();
                // On success the screen leaves edit mode and reloads. refreshAdapter runs before
                // updateTitleBar so the title bar reads the new list.
                if (errorCode == 0) {
                    editMode = EDIT_STATE_NORMAL;
                    loadTerminals();
                    refreshAdapter();
                    updateTitleBar();
                    showToast2(getString(R.string.removeTerminalSuccess));
                } else if (errorCode == -20000) {
                    loadTerminals();
                    refreshAdapter();
                    showToast2(getString(R.string.terminalListOutdated));
                } else {
                    // Any other code shows the response's json string as the toast text.
                    showToast2(json);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText("");
            }
        }, REMOVE_REQUEST_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach the superclass handling.
        if (requestCode == 2201) {
            loadTerminals();
            refreshAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back leaves edit mode instead of closing the screen. Checked flags stay on
        // the items, but entering edit mode again clears them through uncheckAll.
        if (editMode == EDIT_STATE_NORMAL) {
            super.onBackPressed();
        } else {
            editMode = EDIT_STATE_NORMAL;
            updateTitleBar();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.titleBarLeftBackIv) {
            finish();
        } else if (id == R.id.titleBarLeftTv) {
            // Toggles between checking every removable terminal and clearing all. The remove
            // button is set directly to match, without a call to updateTitleBar.
            if (isAllSelected()) {
                uncheckAll();
                titleBar.updateLeftText(getString(R.string.selectAll), this);
                removeTextView.setEnabled(false);
            } else {
                checkAll();
                titleBar.updateLeftText(getString(R.string.deselectAll), this);
                removeTextView.setEnabled(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.titleBarRightTv) {
            // Edit mode is never entered when the only terminal is the current one.
            if (isOnlyCurrentTerminal()) {
                return;
            }
            if (editMode == EDIT_STATE_NORMAL) {
                editMode = EDIT_STATE_EDIT;
                // Clears checks left from an earlier edit session so each session starts with
                // nothing selected.
                uncheckAll();
            } else {
                editMode = EDIT_STATE_NORMAL;
            }
            updateTitleBar();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.terminalListRemoveTv) {
            // collectSelected must run first, because it fills selectedUuids, which confirmRemove
            // then sends.
            boolean hasBoundTerminal = collectSelected();
            confirmRemove(selectedUuids, hasBoundTerminal);
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineTerminalListActivity.class));
    }

    /**
     * Binds TerminalInfo rows through TerminalViewHolder, which is created for every view type.
     */
    public class TerminalAdapter extends BaseRecyclerAdapter<TerminalInfo> {

        public TerminalAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder viewHolder, int position) {
            // The base type is the declared one, so the cast is guarded before binding.
            if (viewHolder instanceof TerminalViewHolder) {
                ((TerminalViewHolder) viewHolder).bind(items.get(position), position);
            }
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout id held by the base adapter into the parent without attaching
            // it, as RecyclerView requires.
            return new TerminalViewHolder(LayoutInflater.from(MineTerminalListActivity.this).inflate(layoutRes, parent, false));
        }
    }

    /**
     * Holds one row's views. bind reconfigures click, long-click and check state on every call,
     * because rows are recycled between terminals and modes.
     */
    public class TerminalViewHolder extends BaseRecyclerViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView boundView;
        public ImageView currentIcon;
        public TPSettingCheckBox checkBox;

        public TerminalViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.terminalNameTv);
            timeView = itemView.findViewById(R.id.terminalLoginTimeTv);
            boundView = itemView.findViewById(R.id.terminalBoundTv);
            currentIcon = itemView.findViewById(R.id.terminalCurrentIv);
            checkBox = itemView.findViewById(R.id.terminalCheckBox);
            // Three drawables, for the checked, unchecked and busy states. The busy state marks
            // the current terminal in edit mode.
            checkBox.setSrc(R.drawable.checkboxChecked, R.drawable.checkboxUnchecked, R.drawable.checkboxBusy);
        }

        public void bind(final TerminalInfo terminal, final int position) {
            boolean isCurrent = terminal.isCurrentTerminal();
            String appType = "";
            if (terminal.getAppType() != null) {
                // The fallback name is the second underscore-separated part. For example, "a_b_c"
                // gives "b", and "abc", which has no underscore, is used whole.
                String[] split = terminal.getAppType().split("_");
                appType = split.length > 1 ? split[1] : terminal.getAppType();
            }
            // An empty or null terminal name falls back to the derived appType, which may itself
            // be empty.
            nameView.setText(TextUtils.isEmpty(terminal.getTerminalName()) ? appType : terminal.getTerminalName());
            // The login timestamp is formatted with the given date pattern through the
            // timezone-aware formatter helper.
            timeView.setText(TPTimeUtils.getTimeStringFromUTCLong(
                    TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss"),
                    terminal.getLastLoginTimestamp()));
            boundView.setVisibility(terminal.isBound() ? View.VISIBLE : View.GONE);
            currentIcon.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            // The same listener goes on both the check box and the row. getAdapterPosition is read
            // at click time, so the position stays right if rows have moved since binding.
            TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    onTerminalClick(terminal, getAdapterPosition());
                }
            }, checkBox, itemView);

            if (editMode == EDIT_STATE_EDIT) {
                checkBox.setVisibility(View.VISIBLE);
                boolean checked = terminal.isChecked();
                // In edit mode the current terminal shows as unchecked and busy, and neither the
                // check box nor the row accepts taps.
                if (isCurrent) {
                    checkBox.setChecked(false);
                    checkBox.setBusy(true);
                    TPViewUtils.setClickable(false, checkBox, itemView);
                } else {
                    checkBox.setChecked(checked);
                    checkBox.setBusy(false);
                    TPViewUtils.setClickable(true, checkBox, itemView);
                }
                // Long press is off in edit mode, so the single-item popup cannot open while
                // selecting.
                itemView.setLongClickable(false);
            } else {
                checkBox.setVisibility(View.GONE);
                itemView.setClickable(true);
                // Returns false so the touch still reaches click and long-click handling. It only
                // records the raw position used by showPopupMenu.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                        }
                        return false;
                    }
                });
                // The current terminal cannot be long-pressed, so the popup never offers to remove
                // it.
                if (isCurrent) {
                    itemView.setLongClickable(false);
                } else {
                    itemView.setLongClickable(true);
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            TrackProxy.INSTANCE.trackLongClick(v);
                            showPopupMenu(v, terminal);
                            // Returns true, so the long press is consumed and no click follows.
                            return true;
                        }
                    });
                }
            }
        }
    }
}
