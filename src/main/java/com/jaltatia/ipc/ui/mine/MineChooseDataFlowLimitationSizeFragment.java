package com.jaltatia.ipc.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reminder sizes with the stored one checked. Picking one saves the cellular usage
 * reminder as on with that size and closes the host. The host must be a MineGeneralToolActivity
 * because of the cast.
 */
public class MineChooseDataFlowLimitationSizeFragment extends BaseFragment {

    //size adapter
    private MineChooseDataFlowLimitationSizeFragment.DataFlowSizeAdapter dataFlowSizeAdapter;

    //ListView
    private ListView lvDaysOfWeek;

    //Size Selection Resources
    private int[] selected = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Parallel to selected and sizeResourceStringId; one list position indexes all three, and all
     * must hold 6 entries to match the loop bound.
     */
    private int[] sizeResource = new int[]{5, 10, 15, 20, 30, 50};
    int[] sizeResourceStringId = new int[]{
            R.string.general_data_flow_limited_size_5m,
            R.string.general_data_flow_limited_size_10m,
            R.string.general_data_flow_limited_size_15m,
            R.string.general_data_flow_limited_size_20m,
            R.string.general_data_flow_limited_size_30m,
            R.string.general_data_flow_limited_size_50m,
    };

    //Size Items List.
    private List<String> itemsDaysOfWeek = new ArrayList<>();

    private IPCAppContext appContext;
    /**
     * Holds the stored value as read. If it matches no entry in sizeResource, no row is checked.
     */
    private int sizeSelected;

    //=========================================
    // Below: Init Views And Resources
    //=========================================

    //Fragment Lifecycle Init And Recycle Func.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView so the item list and check states exist when the adapter is
        // built.
        getSelectedSize();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_device_setting_choose_date, parent, false);
        initListView(mainView);
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //host activity
    private MineGeneralToolActivity toolActivity;

    //TitleBar
    private TitleBar titleBar;

    //Init And Get Selected Item From Stored Config.

    /**
     * get the currently selected size
     */
    private void getSelectedSize() {
        appContext = IPCApplication.instance.getAppContext();
        toolActivity = (MineGeneralToolActivity) getActivity();

        //Set up Selected Size from Stored Config.
        sizeSelected = appContext.AppConfigGetCellularUsageRemind().getIParam1();

        //Load All Sizes to Items List.
        generateInitSelectedStatus(sizeSelected);
    }

    /**
     * initialize the listview
     */
    private void initListView(View mainView) {
        //Init TitleBar
        initTitleBar();

        //Init ListView
        lvDaysOfWeek = (ListView) mainView.findViewById(R.id.date_choose_list_view);
        // The adapter shares this list and array by reference, not by copy.
        dataFlowSizeAdapter = new MineChooseDataFlowLimitationSizeFragment.DataFlowSizeAdapter(getActivity(), itemsDaysOfWeek, selected);
        lvDaysOfWeek.setAdapter(dataFlowSizeAdapter);
        lvDaysOfWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // store the chosen size as the cellular usage reminder and close
                sizeSelected = sizeResource[position];
                // The true flag turns the reminder on. For example, position 3 saves 20.
                appContext.AppConfigUpdateCellularUsageRemind(true, sizeSelected);
                // The host closes right away, so the check marks are never refreshed.
                toolActivity.finish();
            }
        });
    }

    public void initTitleBar() {
        titleBar = toolActivity.getTitleBar();
        titleBar.setCenterText(getString(R.string.general_data_limitation));
        // Back closes the whole host activity rather than popping this fragment.
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolActivity.finish();
            }
        });
    }

    //Generate Initial Selected Status.

    /**
     * generate selected status
     * 0 represent the size is not checked
     * 1 represent the size is checked
     */
    private void generateInitSelectedStatus(int selectedSize) {
        // For example, a stored 15 gives selected = {0,0,1,0,0,0}.
        for (int i = 0; i < 6; i++) {
            if (sizeResource[i] == selectedSize) {
                selected[i] = 1;
            } else {
                selected[i] = 0;
            }
            // Labels are appended, so this must run once per fragment instance.
            itemsDaysOfWeek.add(getResources().getString(sizeResourceStringId[i]));
        }
    }

    //=========================================
    // Below: UI Related Classes.
    //=========================================

    //Adapter for the size list
    public class DataFlowSizeAdapter extends BaseAdapter {

        /**
         * selected statues for each item
         */
        private int[] selected;

        /**
         * items for the adapter
         */
        private List<String> itemsDaysOfWeek;

        /**
         * inflater
         */
        private LayoutInflater inflater;

        /**
         * view holder item for the adapter
         */
        public final class ViewHolder {
            public TextView tvDayOfWeek;
            public ImageView ivItemSelected;
        }

        /**
         * constructor
         *
         * @param context  context
         * @param items    items for the adapter
         * @param selected selected status for each item
         */
        public DataFlowSizeAdapter(Context context, List<String> items, int[] selected) {
            this.inflater = LayoutInflater.from(context);
            this.itemsDaysOfWeek = items;
            this.selected = selected;
        }

        public int[] getSelected() {
            return selected;
        }

        public void setSelected(int[] selected) {
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return itemsDaysOfWeek.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler uses only the position, so item and id carry nothing.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MineChooseDataFlowLimitationSizeFragment.DataFlowSizeAdapter.ViewHolder holder;

            // Rows are recycled; the holder kept in the tag avoids repeated view lookups.
            if (convertView == null) {
                // inflate the item layout
                convertView = inflater.inflate(R.layout.device_setting_choose_date_list_view_item, null);
                holder = new MineChooseDataFlowLimitationSizeFragment.DataFlowSizeAdapter.ViewHolder();

                // add view to holder
                holder.tvDayOfWeek = (TextView) convertView.findViewById(R.id.day_of_week_tv);
                holder.ivItemSelected = (ImageView) convertView.findViewById(R.id.day_of_week_selected_iv);

                convertView.setTag(holder);
            } else {
                holder = (MineChooseDataFlowLimitationSizeFragment.DataFlowSizeAdapter.ViewHolder) convertView.getTag();
            }

            // set value for each view
            holder.tvDayOfWeek.setText(itemsDaysOfWeek.get(position));
            if (selected[position] == 1) {
                holder.ivItemSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivItemSelected.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
