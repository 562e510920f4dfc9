/*
 * Selection and deletion screen shown inside CameraDisplayAlbumActivity, working on the activity's
 * paramBeans list through a four-column grid of AlbumAdapter items. selectedPositions holds
 * indexes into that list and is handed to the adapter. Item taps and the select-all toggle update
 * it, then refreshSelectionState rewrites the title, the left text and the delete button. Deleting
 * goes through a confirmation dialog and sends the selected items' IParam0 values to the device.
 * On the matching reply those beans are removed from the activity's list and the back stack is
 * popped.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutListener;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

import java.util.ArrayList;

public class CameraDisplayDelFragment extends BaseFragment implements View.OnClickListener, AlbumAdapter.AlbumSelectListener {
    public static final String TAG = CameraDisplayDelFragment.class.getSimpleName();
    private static final int SPAN_COUNT = 4;
    TitleBar titleBar;
    ImageView deleteButton;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Indexes of selected items, in the order they were chosen; the same list object is passed to
     * the adapter, so it is cleared rather than replaced.
     */
    private ArrayList<Integer> selectedPositions;

    private IPCAppContext appContext;
    private long deviceId;
    private int listType;
    private CameraDisplayAlbumActivity albumActivity;
    /**
     * Id of the pending delete request; eventHandler ignores events with any other id.
     */
    private int requestId;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                handleDeleteResult(event);
            }
        }
    };


    public static CameraDisplayDelFragment newInstance() {
        CameraDisplayDelFragment fragment = new CameraDisplayDelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        // The host must be CameraDisplayAlbumActivity or the cast throws. Device id and list type
        // come from the host, not from the empty arguments bundle.
        albumActivity = (CameraDisplayAlbumActivity) getActivity();
        deviceId = albumActivity.getDeviceId();
        listType = albumActivity.getListType();
        appContext = IPCApplication.sInstance.getAppContext();
        // Paired with the unregister in onDestroy.
        appContext.registerEventListener(eventHandler);
        selectedPositions = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_diaplay_del, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initTitleBar(view);
        initRecyclerView(view);
        initDeleteButton(view);
    }

    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getActivity().getString(R.string.camera_display_select_please));
        titleBar.setLeftImage(0, null);
        titleBar.setLeftText(getString(R.string.common_select_all), this);
        titleBar.setRightText(getString(R.string.common_cancel), this);
    }

    private void initRecyclerView(View view) {
        // Cleared each time the view is built, so a recreated view starts with nothing selected.
        selectedPositions.clear();
        adapter = new AlbumAdapter(albumActivity, R.layout.listitem_display_album,
                albumActivity.paramBeans, null, this, selectedPositions, deviceId, listType);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(albumActivity, SPAN_COUNT));
        recyclerView.setAdapter(adapter);
        adapter.startLoad();
    }

    private void initDeleteButton(View view) {
        deleteButton = (ImageView) view.findViewById(R.id.bottom_del_iv);
        deleteButton.setOnClickListener(this);
        // Disabled until at least one item is selected; refreshSelectionState enables it.
        deleteButton.setEnabled(false);
    }

    @Override
    public void onItemSelectChanged(int index) {
        if (selectedPositions.contains(index)) {
            // Integer.valueOf makes remove drop the matching value; remove(int) would instead drop
            // the element at that position.
            selectedPositions.remove(Integer.valueOf(index));
        } else {
            selectedPositions.add(index);
        }
        refreshSelectionState();
    }

    /**
     * Example with 5 items: 0 selected shows the prompt title and disables delete. 2 selected
     * shows the count title with Select all and enables delete. 5 selected shows the count title
     * with Deselect all. The adapter is refreshed last so item marks follow selectedPositions.
     */
    private void refreshSelectionState() {
        boolean isAllSelected = selectedPositions.size() == adapter.items.size();
        if (isAllSelected) {
            titleBar.setLeftText(getActivity().getString(R.string.common_deselect_all), this);
            titleBar.setTitle(getActivity().getString(R.string.camera_display_album_delete_select, selectedPositions.size()));
            deleteButton.setEnabled(true);
        } else {
            titleBar.setLeftText(getActivity().getString(R.string.common_select_all), this);
            if (selectedPositions.isEmpty()) {
                titleBar.setTitle(getActivity().getString(R.string.camera_display_select_please));
                deleteButton.setEnabled(false);
            } else {
                titleBar.setTitle(getActivity().getString(R.string.camera_display_album_delete_select, selectedPositions.size()));
                deleteButton.setEnabled(true);
            }
        }
        adapter.refresh();
    }

    private void toggleSelectAll() {
        // Same all-selected test as refreshSelectionState: when everything is selected the list is
        // cleared, otherwise it is refilled with 0 to n-1 in order.
        boolean isAllSelected = selectedPositions.size() == adapter.items.size();
        if (isAllSelected) {
            selectedPositions.clear();
        } else {
            selectedPositions.clear();
            for (int i = 0; i < adapter.items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        refreshSelectionState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_tv:
                toggleSelectAll();
                break;
            case R.id.bottom_del_iv:
                showDeleteDialog();
                break;
            case R.id.title_bar_right_tv:
                getActivity().onBackPressed();
                break;
        }
    }

    private void deleteSelectedPhotos() {
        // Each entry is the IParam0 of a selected item, in selection order; selection [3, 0] sends
        // item 3's value, then item 0's.
        int[] deleteTimeList = new int[selectedPositions.size()];
        for (int i = 0; i < deleteTimeList.length; i++) {
            deleteTimeList[i] = adapter.items.get(selectedPositions.get(i)).getIParam0();
        }
        requestId = appContext.devReqDelSaverPicInfo(deviceId, listType, deleteTimeList);
        // A negative request id is shown as an error message and no loading dialog appears.
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading(getActivity().getString(R.string.camera_display_del_photoing));
        }
    }


    private void showDeleteDialog() {
        final CustomLayoutDialog layoutDialog = CustomLayoutDialog.newInstance();
        // Delete runs deleteSelectedPhotos before dismissing; cancel or a tap outside only
        // dismisses and keeps selectedPositions.
        layoutDialog.setLayoutId(R.layout.dialog_display_del_photo).setConvertListener(new CustomLayoutListener() {
            @Override
            public void convertView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                holder.setOnClickListener(R.id.del_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelectedPhotos();
                        layoutDialog.dismissDialog();
                    }
                });
                holder.setOnClickListener(R.id.cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutDialog.dismissDialog();
                    }
                });
            }
        }).setDimAmount(0.3f).setOutsideCancelable(true).show(((BaseActivity) getActivity()).getHostFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }


    private void handleDeleteResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // param0 0 means success. Beans are collected first and then removed by object so earlier
        // removals do not shift later indexes. With [a, b, c, d] and selection [1, 3], removing
        // index 1 first would leave three items, making index 3 invalid.
        if (event.param0 == 0) {
            ArrayList<ParamBean> needRemoved = new ArrayList<>();
            for (Integer index : selectedPositions) {
                needRemoved.add(albumActivity.paramBeans.get(index));
            }
            for (ParamBean bean : needRemoved) {
                albumActivity.paramBeans.remove(bean);
            }
            // The album activity receives the number of deleted items through selectedIndex before
            // this fragment is popped off the back stack.
            albumActivity.selectedIndex = selectedPositions.size();
            albumActivity.getFragmentManager().popBackStack();
        } else {
            // On failure the error text comes from param1, and the selection stays as it was.
            showToast(appContext.getErrorMessage(event.param1));
        }
    }
}
