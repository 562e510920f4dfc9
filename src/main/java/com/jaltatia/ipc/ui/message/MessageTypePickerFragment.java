/*
 * Shows a right-anchored, full-height dialog that lists message type filters under group header
 * rows and lets the user pick one. onCreate reads the device id, channel and device type that
 * newInstance stored in the arguments. It builds the rows with MessageTypeListFactory and
 * pre-selects the rows that match the host MessageEventListActivity's current filter.
 * FilterAdapter draws header rows (item type 0) and selectable rows (item type 1), and asks the
 * app context for each selectable row's unread count. Tapping a selectable row or its check box
 * makes it the only selection, sends its type and subtype arrays to the SelectionListener, and
 * dismisses the dialog. Reset sends a single 0/0 pair instead.
 */
package com.jaltatia.ipc.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.MessageTypeBeanForFilterWrapper;
import com.jaltatia.ipc.bean.MessageTypeListFactory;
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity;
import com.jaltatia.uifoundation.view.BadgeView;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTypePickerFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = MessageTypePickerFragment.class.getSimpleName();
    /**
     * Receives the chosen filter from selectItem and from the reset button. It must be set before
     * the user can tap a row or reset, because both call it directly.
     */
    private SelectionListener listener;

    /**
     * Replaced in initFilterData by the argument value, which falls back to -1 when the argument
     * is absent.
     */
    private int channelId = -1;
    private String deviceId;
    private int deviceType;

    private ListView listView;
    private View placeholderView;
    private TextView confirmButton;
    private TextView resetButton;

    private Context context;
    private IPCAppContext appContext;

    private FilterAdapter adapter;

    /**
     * Shared by the adapter and the selection code; the selected state lives on these beans, so
     * redrawing the list shows the current choice.
     */
    private List<MessageTypeBeanForFilterWrapper> filterItems;

    private ImmersionBar mImmersionBar;

    public static final int DEFAULT_CHANNEL_ID = -1;

    /**
     * The two arrays are parallel: type[i] pairs with subType[i].
     */
    interface SelectionListener {
        void onSelectionChanged(int[] type, int[] subType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity becomes the adapter's context for inflating rows and reading colours.
        this.context = getActivity();
        this.appContext = IPCApplication.instance.getAppContext();
        // Runs in onCreate, so the arguments and the host activity must already exist; the host
        // must be a MessageEventListActivity or the cast fails.
        initFilterData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here, after the dialog exists. Width is the screen width minus the
        // margin dimension: a 1080 px screen with a 120 px margin gives a 960 px panel pinned to
        // the right edge.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.4f;
        params.width = (int) (ScreenUtils.getDisplayMetrics(getActivity()).widthPixels -
                getResources().getDimension(
                        R.dimen.message_select_type_window_margin_left));
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A transparent window background lets only the layout's own background show around the
        // panel.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The animation style is set on the window attributes before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.message_select_type_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message_type_picker, container, false);
        // The spacer is sized to the status bar height so the list starts below that strip in the
        // full-screen dialog.
        View statusBar = view.findViewById(R.id.message_filter_type_status_bar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getContext());
        statusBar.requestLayout();
        listView = (ListView) view.findViewById(R.id.message_filter_type_list);
        adapter = new FilterAdapter();
        listView.setAdapter(adapter);
        // Whole-row taps go through onItemClick to selectItem, the same path as check box taps.
        listView.setOnItemClickListener(this);

        resetButton = (TextView) view.findViewById(R.id.message_filter_reset);
        confirmButton = (TextView) view.findViewById(R.id.message_filter_confirm);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configures this fragment's window as full screen with the system bars hidden.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .reset()
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .init();
        // Below KitKat the full-screen flag is also set directly on the dialog window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void initFilterData() {
        // These keys must match the ones written in newInstance.
        deviceId = getArguments().getString("message_device_id");
        channelId = getArguments().getInt("message_channel_id", DEFAULT_CHANNEL_ID);
        deviceType = getArguments().getInt("message_device_type");
        int[] messageTypes = ((MessageEventListActivity) getActivity()).getFilterTypes();
        int[] messageSubTypes = ((MessageEventListActivity) getActivity()).getFilterSubtypes();

        filterItems = new ArrayList<>();

        MessageTypeListFactory factory = new MessageTypeListFactory(getContext());
        // Rows come from the factory in display order, with headers in place; the adapter relies
        // on this order for dividers.
        filterItems.addAll(factory.getTypeList(deviceId, deviceType, 0, channelId));

        applySelectedTypes(messageTypes, messageSubTypes);
    }

    /**
     * Pairs the arrays by index, looping over messageSubTypes.length, so messageTypes must be at
     * least that long. Header rows are skipped. For example, types {1,1} and subtypes {3,5} select
     * every child row with type 1 and single subtype 3 or 5. Earlier selections are not cleared.
     */
    private void applySelectedTypes(int[] messageTypes, int[] messageSubTypes) {
        for (int i = 0; i < messageSubTypes.length; i++)
            for (MessageTypeBeanForFilterWrapper messageType : filterItems)
                if (messageType.getListItemType() != 0
                        && (messageTypes[i] == messageType.getType() && messageSubTypes[i] == messageType.getSingleSubType()))
                    messageType.setSelect(true);

    }

    /**
     * Packs the values into the arguments so that initFilterData can read them back in onCreate.
     */
    static MessageTypePickerFragment newInstance(String deviceID, int channelId, int deviceType) {
        MessageTypePickerFragment fragment = new MessageTypePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message_device_id", deviceID);
        bundle.putInt("message_channel_id", channelId);
        bundle.putInt("message_device_type", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Reads filterItems directly, so changes to the selected flags appear after
     * notifyDataSetChanged.
     */
    class FilterAdapter extends BaseAdapter {

        class ViewHolder {
            TextView titleView;
            ImageView iconView;
            View dividerView;
            TPSettingCheckBox checkBox;
            BadgeView badgeView;
        }

        class GroupViewHolder {
            TextView groupTitle;
        }

        public FilterAdapter() {
        }

        @Override
        public int getCount() {
            return filterItems.size();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to return 0 or 1 for every row, so getListItemType
            // must stay within that range.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return filterItems.get(position).getListItemType();
        }

        @Override
        public Object getItem(int position) {
            return filterItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MessageTypeBeanForFilterWrapper dataBean = filterItems.get(position);
            // Each branch reuses a convertView only with its own holder type, which the
            // two-view-type contract guarantees.
            if (getItemViewType(position) == 0) {

                GroupViewHolder groupViewHolder;
                if (convertView == null) {
                    groupViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_type_filter_group, parent, false);
                    groupViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.message_type_picker_item_group_tv);
                    convertView.setTag(groupViewHolder);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                groupViewHolder.groupTitle.setText(dataBean.getGroupContent());

            } else if (getItemViewType(position) == 1) {

                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_type_filter_child, parent, false);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.message_type_picker_item_child_tv);
                    viewHolder.checkBox = (TPSettingCheckBox) convertView.findViewById(R.id.message_type_picker_item_check_iv);
                    viewHolder.checkBox.setImageResIds(R.drawable.checkbox_uncheck_normal, R.drawable.checkbox_radio_check_nor, R.drawable.checkbox_uncheck_normal);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.message_type_picker_item_unread_iv);
                    viewHolder.dividerView = convertView.findViewById(R.id.message_type_item_divider_view);
                    // One badge is created per inflated row, attached to the icon view, and reused
                    // when the row is recycled.
                    viewHolder.badgeView = new BadgeView(context);
                    viewHolder.badgeView.setBadgeGravity(Gravity.LEFT);
                    viewHolder.badgeView.setTargetView(viewHolder.iconView);
                    viewHolder.badgeView.setBackground(100, -65536);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // bound on every call so that a recycled row selects its current position
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectItem(position);
                    }
                });
                String title = "";
                // Rows covering several subtypes show their child text; single-subtype rows show
                // the event type text from DateUtils.
                if (dataBean.getSubType().length > 1)
                    title = dataBean.getChildContent();
                else
                    title = DateUtils.getEventTypeText(dataBean.getType(), dataBean.getSingleSubType(), context, true);

                viewHolder.titleView.setText(title);
                // The checked state is reapplied on every bind because recycled rows keep their
                // old state.
                viewHolder.checkBox.setChecked(filterItems.get(position).isSelect());
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.black_87));

                int unreadCount = 0;
                // Subtype 0 hides the badge with GONE. Other subtypes with no unread messages use
                // INVISIBLE, which keeps the badge's space.
                if (dataBean.getSingleSubType() != 0) {
                    if (dataBean.getSingleSubType() == -1) {
                        // the "All XXX" condition
                        Map<Integer, Integer> statusArray = DateUtils.getSubTypeMap(dataBean.getType());
                        unreadCount = 0;
                        for (Map.Entry<Integer, Integer> e : statusArray.entrySet())
                            unreadCount += appContext.msgGetUnreadMessageCount(deviceId, e.getValue(), new int[]{e.getKey()}, channelId);
                    } else if (dataBean.getSingleSubType() == 21) {
                        // subtype 21 also counts the unread messages of subtype 17
                        unreadCount = 0;
                        unreadCount += appContext.msgGetUnreadMessageCount(deviceId, dataBean.getType(), new int[]{21}, channelId);
                        unreadCount += appContext.msgGetUnreadMessageCount(deviceId, dataBean.getType(), new int[]{17}, channelId);
                    } else {
                        unreadCount = appContext.msgGetUnreadMessageCount(deviceId, dataBean.getType(), dataBean.getSubType(), channelId);
                    }
                    // Counts above 99 show the max string. For example, 150 shows that string, 42
                    // shows 42, and 0 hides the badge.
                    if (unreadCount > 0) {
                        viewHolder.badgeView.setVisibility(View.VISIBLE);
                        if (unreadCount > 99)
                            viewHolder.badgeView.setText(getActivity().getResources().getString(R.string.message_unread_count_max));
                        else
                            viewHolder.badgeView.setBadgeCount(unreadCount);
                    } else {
                        viewHolder.badgeView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.badgeView.setVisibility(View.GONE);
                }
                // Hides the divider on the last row and on a row whose next row has getType() 0.
                if ((position < filterItems.size() - 1
                        && filterItems.get(position + 1).getType() == 0)
                        || position == filterItems.size() - 1)
                    viewHolder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        selectItem(index);
    }

    /**
     * Clicks on header rows are ignored. For a selectable row, the selection becomes single, and
     * the listener receives a type array of the same length as the subtypes. For example, type 2
     * with subtypes {4,6} reports {2,2} and {4,6}.
     */
    private void selectItem(int position) {
        MessageTypeBeanForFilterWrapper messageType = (MessageTypeBeanForFilterWrapper) adapter.getItem(position);
        if (messageType.getListItemType() != 0) {
            this.setAllSelected(false);
            messageType.setSelect(true);
            adapter.notifyDataSetChanged();
            listener.onSelectionChanged(fillSubTypes(messageType.getType(), messageType.getSubType()), messageType.getSubType());
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_filter_reset:
                setAllSelected(false);
                adapter.notifyDataSetChanged();
                // Reset clears every row and reports a single type/subtype pair of 0.
                listener.onSelectionChanged(new int[]{0},
                        new int[]{0});
                dismiss();
                break;
            case R.id.message_filter_confirm:
                // Confirm only dismisses, because tapping a row has already reported the choice.
                dismiss();
                break;
            default:
                break;
        }
    }



    public void setAllSelected(boolean select) {
        for (MessageTypeBeanForFilterWrapper type : filterItems) {
            type.setSelect(select);
        }
    }

    /**
     * Returns an array as long as subTypeArray, with every slot set to type. An empty input gives
     * an empty array.
     */
    private int[] fillSubTypes(int type, int[] subTypeArray) {
        int[] singleTypeArray = new int[subTypeArray.length];
        for (int i = 0; i < subTypeArray.length; i++) {
            singleTypeArray[i] = type;
        }
        return singleTypeArray;
    }
}
