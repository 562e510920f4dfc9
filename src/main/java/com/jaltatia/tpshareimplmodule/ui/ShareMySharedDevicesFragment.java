/*
 * Shows the list of devices the user has shared, with loading, error and pull-to-refresh states.
 * `onCreateView` runs `initData` before `initView` because the view setup attaches the adapter
 * that `initData` creates, and the page starts in its progress state. Data arrives either through
 * this fragment's own `refreshData` or from `ShareMainActivity`, which calls `showLoadingState`
 * and `onShareResult`. A negative result code shows the error state and a toast; otherwise
 * `showDeviceList` reads the manager's per-device share list. A long press opens a popup, then a
 * confirm dialog, then a cancel request; on success the host activity reloads and an event is
 * posted on the bus.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.share.ui.ShareDeviceAdapter;
import binding.ShareMySharedDevicesBinding;
import device3.NumericValue;
import app.resources.DeviceManagerAccessor;
import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareMySharedDevicesFragment extends CommonBaseFragment<ShareMySharedDevicesBinding>
        implements ShareDeviceAdapter.OnDeviceClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts as the empty list handed to the adapter; `showDeviceList` replaces it with the
     * manager's list.
     */
    public List<ShareDeviceBean> deviceList;
    public ShareDeviceAdapter adapter;
    public FingertipPopupWindow popupWindow; // popup for cancelling a device share
    /**
     * True while the list is dragging or settling, and false once scrolling goes idle.
     */
    public boolean isScrolling;
    public View rootView;

    public ConstraintLayout emptyContainer;
    public RoundProgressBar loadingProgress;
    public ImageView emptyIcon;
    public TextView emptyText;

    public RecyclerView myDevicesList;

    public SwipeRefreshLayout refreshLayout;

    public ShareMySharedDevicesFragment() {
    }

    @Override
    public ShareMySharedDevicesBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return ShareMySharedDevicesBinding.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A pull gesture reloads with `isLoading` true, so the swipe spinner shows instead of the
     * empty-state progress bar.
     */
    @Override
    public void onRefresh() {
        refreshData(true);
    }

    /**
     * Always passes true to the manager. The finish callback is dropped when the activity is gone
     * or destroyed, so no views are touched after teardown.
     */
    public void refreshData(boolean isLoading) {
        ShareManagerImpl.Companion.getInstance().getShareListAndFriendList(getMainScope(), true, new ShareReqCallback() {
            @Override
            public void onLoading() {
                showLoadingState(isLoading,false);
            }

            @Override
            public void onFinish(int code) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                onShareResult(code);
            }
        });
    }

    @Override
    public void onDeviceClick(ShareDeviceBean deviceBean) {
        BaseShareDeviceDetailActivity.startDetailForResult(getActivity(),deviceBean);
    }

    /**
     * Each long press makes a new popup at the touch point and keeps it in `popupWindow`, so the
     * scroll listener and the delete tap can dismiss it.
     */
    @Override
    public void onDeviceLongClick(final ShareDeviceBean deviceBean, final View view, int x, int y) {
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_share_circle_delete, null,
                false);

        contentView.findViewById(R.id.share_circle_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                confirmCancelShare(deviceBean);
            }
        });
        popupWindow = new FingertipPopupWindow(getActivity(), contentView, view, x, y);
    }

    /**
     * Chooses the warning text and asks for confirmation. A multi-sensor IPC or NVR entry whose
     * channel is not -1 gets the child-device warning; every other entry gets the device warning.
     */
    public final void confirmCancelShare(final ShareDeviceBean deviceBean) {

        DeviceForShare deviceForShare = DeviceManagerAccessor.INSTANCE.getDeviceManager()
                .getDeviceInfo(deviceBean.getCloudDeviceID(), 0);

        int content = R.string.common_cancel_share_device_after_warning;
        if (deviceForShare.isMultiSensorStrictIPC() || deviceForShare.isNVR()) {
            if (deviceBean.getChannelID() != -1) {
                content = R.string.common_cancel_share_childdevice_after_warning;
            }
        }

        TipsDialog.newInstance(getString(R.string.share_cancel_dialog_title), getString(content),
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.share_cancel_dialog_title), R.color.cancel_share_button_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        // The dialog closes on either button. Button 1 (cancel) does nothing more;
                        // button 2 sends the cancel request for this device and channel.
                        tipsDialog.dismiss();
                        if (i == 2) {//需要网络请求，结果回调中刷新
                            ShareManagerImpl.Companion.getInstance().cancelShareInfoByDeviceChannel(true, deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), new ShareReqCallback() {
                                @Override
                                public void onLoading() {
                                    showLoading(null);
                                }

                                @Override
                                public void onFinish(int code) {
                                    dismissLoading();
                                    // A negative code means the cancel failed, and the network
                                    // error text for that code is shown.
                                    if (code < 0) {//取消分享失败
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
                                    } else {//取消分享成功
                                        if (getActivity() instanceof ShareMainActivity) {
                                            ShareMainActivity activity = (ShareMainActivity) getActivity();
                                            // Reloads both pages with `useCache` false and
                                            // `isLoading` true, so the manager receives true and
                                            // the list shows the swipe spinner. A
                                            // `NumericValue(0)` event is then posted on the bus.
                                            activity.refreshShareStatus(false,true);
                                        }
                                        BaseApplication.Companion.getBusManager().postEvent(new NumericValue(0));
                                    }

                                }
                            });
                        }
                    }
                })
                .show(getChildFragmentManager(), "cancel_device_share_tag");
    }

    /**
     * The adapter receives this fragment as its click and long-click listener.
     */
    public final void initData() {
        deviceList = new ArrayList<>();
        adapter = new ShareDeviceAdapter(getActivity(), deviceList);
        adapter.setListener(this);
    }

    public final void initView() {

        myDevicesList = (RecyclerView) rootView.findViewById(R.id.rv_select_share_device_list);
        myDevicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder myViewHolder) {
                // nothing to do
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                // The empty view fills the whole list area through its match-parent layout params.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_select_share_device_empty_hint,
                        parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
                return new ViewProducer.DefaultEmptyViewHolder(view);
            }
        });
        myDevicesList.setAdapter(adapter);

        TPDividerItemDecoration itemDecoration = new TPDividerItemDecoration(getActivity(), 1,
                ContextCompat.getDrawable(requireContext(), R.drawable.share_device_list_divider));
        // No divider is drawn under the last row.
        itemDecoration.setLastItemDividerVisible(false);
        myDevicesList.addItemDecoration(itemDecoration);
        myDevicesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The popup is anchored at a screen point, so it is dismissed as soon as the list
                // scrolls away from it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    if (!isScrolling) {
                        isScrolling = true;
                    }
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_share);
        // The refresh layout may be absent, so each use of `refreshLayout` checks it for null.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        // empty state
        emptyContainer = (ConstraintLayout) rootView.findViewById(R.id.cl_share_device_list_empty);
        loadingProgress = emptyContainer.findViewById(R.id.rpb_share_device_list_loading);
        emptyIcon = emptyContainer.findViewById(R.id.riv_device_list_empty_device_icon);
        emptyText = emptyContainer.findViewById(R.id.tv_share_device_list_empty_hint);
        // Tapping the empty icon retries with `isLoading` false, which brings back the empty-state
        // progress bar.
        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                refreshData(false);
            }
        });
        // The page starts in the progress state until a result arrives.
        showEmptyState();
    }

    public void onShareResult(int code) {
        if (code < 0) {
            showErrorState();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
        } else {
            showDeviceList();
        }
    }

    /**
     * A pull refresh shows the swipe spinner. Otherwise `isLoading` false shows the empty-state
     * progress bar and true shows the spinner. Examples: the activity's first load gives (false,
     * false) and the progress bar; request 818 gives (true, true) and the spinner.
     */
    public void showLoadingState(boolean isLoading, boolean isPullRefresh) {
        if (isPullRefresh ) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        } else if (!isLoading) {
            showEmptyState();
        } else if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Reloads the list from the manager and, when it is not empty, adds a blank footer 70dp tall.
     * It then stops the spinner and loading dialog and swaps the empty container for the list.
     */
    public void showDeviceList() {
        deviceList = ShareManagerImpl.Companion.getInstance().getShareListByDevice();
        adapter.setDevices((ArrayList<ShareDeviceBean>) deviceList);
        if (!deviceList.isEmpty()) {
            adapter.setFooterViewProducer(new ViewProducer() {
                @Override
                public void onBindMyViewHolder(RecyclerView.ViewHolder footViewHolder) {

                }

                @Override
                public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                    View view = new LinearLayout(parent.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            TPScreenUtils.dp2px(70,parent.getContext())));
                    return new ViewProducer.DefaultFootViewHolder(view);
                }
            });
        }
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        dismissLoading();
        TPViewUtils.setVisibility(View.GONE, emptyContainer);
        TPViewUtils.setVisibility(View.VISIBLE, refreshLayout);
    }

    /**
     * Hides the list and progress bar and shows the icon and hint, so a tap on the icon can retry.
     */
    public void showErrorState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        TPViewUtils.setVisibility(View.VISIBLE, emptyContainer, emptyIcon, emptyText);
        TPViewUtils.setVisibility(View.GONE, refreshLayout, loadingProgress);
    }

    /**
     * Despite the name, this is the progress state: the empty container shows only its progress
     * bar, while the list, icon and hint are hidden.
     */
    public void showEmptyState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        TPViewUtils.setVisibility(View.VISIBLE, emptyContainer, loadingProgress);
        TPViewUtils.setVisibility(View.GONE, refreshLayout, emptyIcon, emptyText);
    }

}
