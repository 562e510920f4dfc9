/*
 * Lets the user pick album thumbnails in a four-column grid and delete them from the device. It
 * shares the host CameraDisplayAlbumActivity's albumItems list with a ThumbAdapter and keeps the
 * selection as a list of positions, and the adapter receives that same list. onCreate takes the
 * device id and list type from the host and registers the delete job tag; onCreateView then builds
 * the title bar, grid and delete button. A confirmed delete sends the selected items' ids to the
 * device manager. On success it removes those items from the shared list, records the count on the
 * activity and pops the back stack.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DeviceSettingService2;
import app.devicesetting.DisplayDevManagerImp;
import app.devicesetting.DevCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;


import app.binding5.CameraDisplayDelBinding;

import app.track.TrackProxy;

/**
 * 相册删除界面,操作删除图片逻辑
 */
public class CameraDisplayDelFragment
        extends CommonBaseFragment<CameraDisplayDelBinding>
        implements View.OnClickListener, ThumbAdapter.ItemActionListener
{
    /**
     * Holds indexes into adapter.items in the order they were tapped. The same instance is passed
     * to the adapter, so every change is followed by updateSelectionUi, which calls
     * refreshSelection.
     */
    public ArrayList<Integer> selectedPositions;
    public DeviceSettingService2 deviceRepo;
    public RecyclerView recyclerView;
    public ImageView deleteView;
    public TitleBar titleBar;
    public ThumbAdapter adapter;
    public CameraDisplayAlbumActivity activity;

    /**
     * Evaluates to "CameraDisplayDelFragment_req_del_tag". It tags the delete request and is also
     * put in the job list that onDestroy cancels.
     */
    public static final String REQ_DEL_TAG = CameraDisplayDelFragment.class.getSimpleName() + "_req_del_tag";
    public String deviceId;
    public int listType;

    public static final String TAG = "CameraDisplayDelFragment";

    public static CameraDisplayDelFragment newInstance()
    {
        CameraDisplayDelFragment fragment = new CameraDisplayDelFragment();

        // Starts with an empty arguments bundle; all the data comes from the host activity
        // instead.
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public CameraDisplayDelBinding initVB(LayoutInflater inflater, ViewGroup parent)
    {
        return CameraDisplayDelBinding.inflate(inflater, parent, false);
    }

    public final void initTitleBar(View root)
    {
        titleBar = root.findViewById(R.id.title_bar);
        titleBar.updateCenterText(getResources().getString(R.string.album_del_title));
        titleBar.updateLeftImage(0, null);
        // The left text toggles select-all and the right text cancels. Both route to onClick,
        // which tells them apart by the title_bar_left_tv and title_bar_right_tv ids.
        titleBar.updateLeftText(getString(R.string.select_all), this);
        titleBar.updateRightText(getString(R.string.common_cancel), this);
    }

    public final void initRecyclerView(View root)
    {
        // selectedPositions is created in onCreate, which runs before onCreateView, so it exists
        // here. Clearing it drops any old selection when the view is rebuilt.
        selectedPositions.clear();
        // Needs the activity found in initData, since the adapter is built on activity.albumItems.
        adapter = new ThumbAdapter(activity, R.layout.item_thumb, activity.albumItems, null, this, selectedPositions, deviceId, listType);

        recyclerView = root.findViewById(R.id.thumb_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public final void initDeleteView(View root)
    {
        deleteView = root.findViewById(R.id.album_delete_iv);
        deleteView.setOnClickListener(this);
        // Stays disabled until updateSelectionUi finds at least one selected item.
        deleteView.setEnabled(false);
    }

    public final void initViews(View root)
    {
        initTitleBar(root);
        initRecyclerView(root);
        initDeleteView(root);
    }

    public final void toggleSelectAll()
    {
        // With 3 items: 3 selected gives a cleared selection, and 1 selected gives [0, 1, 2]. With
        // 0 items the sizes are equal, so the list is just cleared.
        boolean isAll = selectedPositions.size() == adapter.items.size();

        if (isAll)
        {
            selectedPositions.clear();
        }
        else
        {
            selectedPositions.clear();

            int index = 0;

            while (index < adapter.items.size())
            {
                selectedPositions.add(index);
                index++;
            }
        }

        updateSelectionUi();
    }

    public final void deleteSelected()
    {
        // Ids follow the selection order. For example, positions [2, 0] give the IParam0 of items
        // 2 and 0, in that order.
        int[] ids = new int[selectedPositions.size()];

        int index = 0;

        while (index < ids.length)
        {
            ParamBean item = adapter.items.get(selectedPositions.get(index));

            ids[index] = item.getIParam0();
            index++;
        }

        // The callback shows the deleting spinner on load and sends the reply to
        // handleDeleteResponse. REQ_DEL_TAG lets onDestroy cancel the request.
        DisplayDevManagerImp.INSTANCE.deleteSaverPicInfo(deviceId, listType, ids, new DevCallback()
        {
            @Override
            public void onResponse(DevResponse response)
            {
                handleDeleteResponse(response);
            }

            @Override
            public void onLoading()
            {
                showLoading(getResources().getString(R.string.deleting));
            }
        }, REQ_DEL_TAG);
    }

    public final void showConfirmDialog()
    {
        CustomLayoutDialog customDialog = CustomLayoutDialog.init();
        customDialog.setLayoutId(R.layout.dialog_delete_confirm)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener()
                {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog)
                    {
                        holder.setOnClickListener(R.id.dialog_delete_tv, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TrackProxy.INSTANCE.trackClick(v);
                                // The request is sent first, then the dialog is dismissed; its
                                // result arrives later through the callback.
                                deleteSelected();
                                customDialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.dialog_cancel_tv, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TrackProxy.INSTANCE.trackClick(v);
                                customDialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true);

        // The dialog is shown only when the host is a CommonBaseActivity; otherwise the click does
        // nothing.
        if (getActivity() instanceof CommonBaseActivity)
        {
            customDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final void updateSelectionUi()
    {
        // If there are zero items and nothing is selected, the sizes are equal and this
        // all-selected branch runs.
        boolean isAll = selectedPositions.size() == adapter.items.size();

        if (isAll)
        {
            titleBar.updateLeftText(getResources().getString(R.string.deselect_all), this);
            titleBar.updateCenterText(getResources().getString(R.string.album_selected_count, selectedPositions.size()));
            deleteView.setEnabled(true);
        }
        else
        {
            titleBar.updateLeftText(getResources().getString(R.string.select_all), this);
            if (selectedPositions.isEmpty())
            {
                titleBar.updateCenterText(getResources().getString(R.string.album_del_title));
                deleteView.setEnabled(false);
            }
            else
            {
                titleBar.updateCenterText(getResources().getString(R.string.album_selected_count, selectedPositions.size()));
                deleteView.setEnabled(true);
            }
        }

        // Runs after the title and button updates so the grid shows the current selection.
        adapter.refreshSelection();
    }

    // 初始化数据，设置设备ID、列表类型等参数
    public final void initData()
    {
        // 注册用于删除请求的任务名
        getJobName().add(REQ_DEL_TAG);

        // 获取关联的CameraDisplayAlbumActivity实例
        activity = (CameraDisplayAlbumActivity) getActivity();

        // 如果activity不为空，则获取设备ID和列表类型；否则设置默认值
        if (activity != null)
        {
            deviceId = activity.getDisplayDeviceId();
            listType = activity.getListType();
        }
        else
        {
            // Fallback values used when the fragment has no host activity.
            deviceId = "";
            listType = -1;
        }

        // 初始化设备设置服务
        deviceRepo = DisplayDevManagerImp.INSTANCE;

        // 初始化已选择的删除项位置列表
        selectedPositions = new ArrayList<>();
    }

    @Override
    public void onClick(View v)
    {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();

        if (id == R.id.title_bar_left_tv)
        {
            toggleSelectAll();
        }
        else if (id == R.id.title_bar_right_tv)
        {
            if (getActivity() != null)
            {
                // Back pops this fragment, because the activity added it to the back stack.
                getActivity().onBackPressed();
            }
        }
        else if (id == R.id.album_delete_iv)
        {
            showConfirmDialog();
        }
    }

    // 生命周期方法：在创建Fragment时初始化数据
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }

    // 创建并初始化Fragment的视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
        {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 销毁fragment的时候，把当前fragment对应的任务全部取消掉
        DisplayDevManagerImp.INSTANCE.cancelJobs(getJobName());
    }

    // 切换条目的选中状态
    @Override
    public void onItemDelete(int position)
    {
        if (selectedPositions.contains(position))
        {
            // Integer.valueOf makes remove work by value. Calling remove with a plain int would
            // remove the element at that index instead.
            selectedPositions.remove(Integer.valueOf(position));
        }
        else
        {
            selectedPositions.add(position);
        }
        updateSelectionUi();
    }

    // 处理删除响应的方法
    public final void handleDeleteResponse(DevResponse response)
    {
        dismissLoading();
        // A non-negative error code counts as success.
        if (response.getError() >= 0)
        {
            // Items are collected first and then removed by object, because removing by index
            // shifts later positions. With [A, B, C] and positions [0, 2], removing index 0 first
            // would leave index 2 out of range.
            ArrayList<ParamBean> removedItems = new ArrayList<>();

            for (Integer position : selectedPositions)
            {
                removedItems.add(activity.albumItems.get(position));
            }

            for (ParamBean item : removedItems)
            {
                activity.albumItems.remove(item);
            }

            // Records how many items were deleted, taken from the selection size.
            activity.itemCount = selectedPositions.size();
            // Pops back to the album-set fragment, which reads the updated shared list.
            activity.getSupportFragmentManager().popBackStack();
        }
        else
        {
            // 输出错误信息到Toast
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
    }
}
