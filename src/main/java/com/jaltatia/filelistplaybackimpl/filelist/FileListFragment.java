/*
 * Shows a device's recordings as a grouped grid and drives the list-side behaviour of a playback
 * screen. onCreateView takes the shared view model from the hosting activity and then runs
 * initData, initView and registerObservers in that order, so the controller, flags and helper
 * exist before any view work starts. setupRecyclerView picks an adapter from the controller's mode
 * flags and wires the grid, spacing, scroll listeners and either the index bar or the section axis
 * bar. Thumbnail, GIF and delete-result events flow back into the visible holders. The loading,
 * content, empty and no-record states switch the overlay; the no-record tip may load storage info
 * asynchronously and then run again with the result.
 */
package com.jaltatia.filelistplaybackimpl.filelist;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melsatia.ProgressCallback;
import net.melsatia.ResultCallback;
import storagecallback.StorageLoadCallback;

import app.download.FaceAlbumViewModel;

import app.playback.timeline.CloudRecordAdapter;

import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.filelistplaybackimpl.filelist.people.PeopleAlbumOperationActivity;
import com.jaltatia.filelistplaybackimpl.filelist.people.PeopleCaptureListAdapter;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.BaseEvent;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.listener.RecyclerViewDragSelectTouchListener;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.indexbar.IndexBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import databinding.FaceAdapter;

import app.doorbell.filelist.WeldaLorAdapter;
import app.doorbell.filelist.WeldaLorViewModel;

import app.res.BaseThumbDownloadViewModel;

import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.Triple;

import app.filter.people.PeopleCaptureViewModel;

import playback.PlaybackObserver;

import app.track.TrackProxy;

import app.obrazo.FaceVisitorRepository;

public class FileListFragment extends CommonBaseFragment<FaceAdapter>
        implements View.OnClickListener {

    /**
     * The same value serves as the log tag, the list view's tag and the tag used to show the
     * format progress dialog and the tips dialog.
     */
    public static final String TAG = "FileListFragment";
    public static final String FRAGMENT_TAG = TAG;

    /**
     * Top inset in pixels for the first list item and for scrollToIndex. updateHeaderHeight and
     * setupRecyclerView (44dp in portrait) set it, and the spacing decoration resets it to 0 each
     * time it gives an item offsets.
     */
    public int headerOffset;
    /**
     * Top offset that the replacement decoration in updateHeaderHeight last gave to adapter
     * position 0. getScrollOffset uses the smaller of this and headerOffset.
     */
    public int footerOffset;
    /**
     * Read from the "is_edit_mode" argument. Together with type five it decides whether the
     * spacing decoration adds gaps.
     */
    public boolean editMode;
    /**
     * True between the first non-idle scroll state of a gesture and the next idle state, so that
     * showControls runs once per gesture instead of on every state change.
     */
    public boolean scrollingDown;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * Created lazily on the first enable and reused for every later toggle of drag-select mode.
     */
    public RecyclerViewDragSelectTouchListener dragSelectListener;
    public GroupedListAdapter adapter;
    public View rootView;
    public RelativeLayout loadingLayout;
    public RoundProgressBar progressBar;
    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;
    public PopupWindow indexPopup;
    public IndexBar indexBar;
    public SectionAxisBar sectionAxisBar;
    public LinearLayout bottomLayout;
    public View noRecordView;
    public TextView tipTitleView;
    public TextView tipActionView;
    public TextView loadingText;
    public FormatSDCardProgressDialog formatDialog;
    /**
     * Cloud storage info for this device and clamped channel, looked up in initData.
     * hasIndexBarData reads its file duration and treats null as no data.
     */
    public CloudStorageServiceInfo serviceInfo;
    public CloudStoragePlaybackViewModel controller;
    /**
     * Thumbnail and download helper from the host activity. It is set only when the activity is a
     * DownloadTaskHolder, and both the adapters and the observers depend on it.
     */
    public BaseThumbDownloadViewModel playbackHelper;
    /**
     * Set only when the activity implements PlaybackObserver. The main scroll listener calls
     * onAttach2 while scrolling and onDetach2 when the list settles.
     */
    public PlaybackObserver activityCallback;
    /**
     * Makes showFormatTips act once per format request. onRequest clears it, and the first
     * onFinish sets it.
     */
    public boolean tipsShown;
    /**
     * Read from the "record_list_type" argument, default 0. Type 0 gets the count footer and the
     * first-item header inset. Types 1 and 2 hide the playing indicator and use a shorter footer.
     */
    public int recordListType;
    /**
     * These list-kind flags are set in initData from the controller's mode checks. Together they
     * pick the adapter, the empty text and image, and the count tip.
     */
    public boolean peopleList = false;
    public boolean eventList = false;
    public boolean cloudList = false;
    public boolean hasIndexBar = false;
    public boolean cloudOnly = false;
    /**
     * Adapter positions that were on screen when the list last went idle. The idle handler skips
     * the long-click dispatch for these, and pruneSelection drops any that are off screen.
     */
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ArrayList<DevStorageInfoForFileList> storageInfos = new ArrayList<>();
    /**
     * Wall-clock times of the onScrolled calls in the current cloud-playback gesture. The cloud
     * scroll listener clears it at idle and takes the time between the last two entries.
     */
    public ArrayList<Long> scrollTimes = new ArrayList<>();
    public boolean pendingRefresh = false;
    /**
     * True only while loadStorageInfos runs refreshNoRecordState again with a freshly loaded list.
     * That run then uses the loaded list instead of re-reading it and does not start another load.
     */
    private boolean storageInfosLoaded = false;
    /**
     * Read by the layout manager's canScrollVertically, so setting it to false stops both dragging
     * and flinging right away.
     */
    public boolean listScrollEnabled = true;

    /**
     * Packs the arguments that initData reads back: "is_edit_mode" and "record_list_type". Both
     * default there if the bundle or a key is missing.
     */
    public static FileListFragment newInstance(boolean editMode, int showType, long playDate) {
        Bundle args = new Bundle();
        args.putBoolean("is_edit_mode", editMode);
        args.putInt("record_list_type", showType);
        args.putLong("current_time", playDate);

        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FaceAdapter initVB(LayoutInflater inflater, ViewGroup container) {
        return FaceAdapter.inflate(inflater, container, false);
    }

    /**
     * The base class inflates the binding, and the result becomes rootView, where every later
     * findViewById looks. initData must come before initView because setupRecyclerView needs the
     * list-kind flags and playbackHelper. registerObservers comes last because it uses
     * playbackHelper and the view lifecycle owner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The host activity must implement DownloadTaskHolder, or this cast throws. The controller
        // it returns is shared with the activity, so selection and record lists are the same on
        // both sides.
        controller = ((DownloadTaskHolder) requireActivity()).getTaskInfo();

        initData();

        initView();

        registerObservers();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bind callback handed to PeopleCaptureListAdapter. It does nothing while the capture group
     * list is empty, because bindPeopleCapture indexes into that list by group and child.
     */
    private void bindPeopleHolder(RecyclerView.ViewHolder holder, int position) {
        if (!controller.getPeopleCaptureGroupList().isEmpty()) {
            bindPeopleCapture((BaseRecyclerViewHolder) holder, position);
        }
    }

    // Shows the downloaded capture only if the holder still waits for this request
    private void onCaptureDownloaded(BaseRecyclerViewHolder holder, int status, int progress, long totalSize,
                                     String path, long reqId) {
        PeopleCaptureListAdapter peopleAdapter = (PeopleCaptureListAdapter) adapter;
        long requestId;
        // bindPeopleCapture stores the pending request id as a Long under this tag and clears it
        // when the image came from the cache. A missing tag maps to 0, and the check below never
        // accepts 0, so a holder that was rebound or served from the cache ignores late callbacks.
        if (holder.itemView.getTag(67108863) != null) {
            requestId = (Long) holder.itemView.getTag(67108863);
        } else {
            requestId = 0L;
        }
        // All four conditions must hold: the ids match, the id is non-zero, the status is 5 and
        // the adapter is a people adapter. Any other status or progress callback is dropped.
        if (reqId == requestId && requestId != 0L && status == 5 && peopleAdapter != null) {
            peopleAdapter.bindCaptureImage(holder, path);
        }
    }

    /**
     * All three observers are tied to the view lifecycle owner, so they stop when the view is
     * destroyed and are registered again for each new view.
     */
    public final void registerObservers() {
        // Image and GIF events are acted on only while the fragment is resumed. Events that arrive
        // at other times are dropped, not queued.
        playbackHelper.observeBaseEvents(getViewLifecycleOwner(), new Observer<BaseEvent>() {
            @Override
            public void onChanged(BaseEvent event) {
                if (isResumed()) {
                    FileListFragment.this.onImageLoadComplete(event);
                }
            }
        });

        playbackHelper.observeGifDecodes(getViewLifecycleOwner(), new Observer<GifDecodeBean>() {
            @Override
            public void onChanged(GifDecodeBean gifDecodeBean) {
                if (isResumed()) {
                    FileListFragment.this.onGifDecoded(gifDecodeBean);
                }
            }
        });

        // Handles the outcome of a delete request. The loading indicator is always dismissed
        // first, whatever the result.
        controller.getFileDeleteResultLive().observe(getViewLifecycleOwner(), new Observer<FileDeleteResultBean>() {
            @Override
            public void onChanged(FileDeleteResultBean bean) {
                dismissLoading();
                // A negative error code means the whole request failed. Only the network error
                // message is shown, and the list is left unchanged.
                if (bean.getErrorCode() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(bean.getErrorCode()));
                } else {
                    // Any non-negative result reloads the list, because some files may have been
                    // removed even when others failed.
                    refreshList(controller.getCurrentTimeMillis());
                    // With no failures, an operation activity closes with its result. Otherwise a
                    // toast shows the all-failed text or the partial-failure text with the failure
                    // count, and the screen stays open.
                    if (bean.getFailCount() == 0) {
                        if (getActivity() instanceof AbstractFileListOperationActivity) {
                            ((AbstractFileListOperationActivity) getActivity()).finishWithResult();
                        }
                    } else {
                        String tipContent = bean.isAllFailed() ? getString(R.string.file_delete_all_failed)
                                : getString(R.string.file_delete_part_failed, bean.getFailCount());
                        showToast(tipContent);
                        FileListFragment.this.onPlaybackChanged();
                    }
                }
            }
        });

    }

    public final void onPlaybackChanged() {
    }

    /**
     * 设置播放位置。
     *
     * @param event 录像事件
     * @param updateList 是否更新列表（指滚动列表）
     */
    public void setCurrentEvent(CloudStorageEvent event, boolean updateList) {
        // The adapter's highlight is updated even when event is null. Scrolling happens only for a
        // non-null event with updateList set, and a missing match gives -1, which scrollToIndex
        // clamps to 0.
        adapter.setSelectedEvent(event);
        if (event != null && updateList) {
            scrollToIndex(findPositionOf(event));
        }
    }

    /**
     * Returns the controller's current selection. The timestamp helpers below read it in that
     * order.
     */
    public ArrayList<CloudStorageEvent> getEvents() {
        return controller.getSelectedEvents();
    }

    /**
     * Does nothing before the list and adapter exist. Enabling attaches the shared listener to
     * both the list and the adapter; disabling detaches it from the list and clears it on the
     * adapter.
     */
    public void setDragSelectMode(boolean isDragSelect) {
        if (recyclerView == null || adapter == null) return;
        if (isDragSelect) {
            if (dragSelectListener == null) {
                dragSelectListener = new RecyclerViewDragSelectTouchListener();
                dragSelectListener.setOnSelectListener(new RecyclerViewDragSelectTouchListener.OnSelectListener() {
                    @Override
                    public void notifyItemPositionChange(int adapterPosition) {
                        // Group headers are skipped. Every other position the drag passes over
                        // flips its selected state in the controller, so dragging back over an
                        // item deselects it.
                        if (adapter.isGroupHeader(adapterPosition)) {
                            return;
                        }
                        Point point = adapter.getPointForPosition(adapterPosition);
                        boolean selected = !controller.isPositionSelected(point);
                        controller.setSelected(point, selected);
                    }
                });
            }
            recyclerView.addOnItemTouchListener(dragSelectListener);
            adapter.setDragSelectListener(dragSelectListener);
        } else {
            if (dragSelectListener != null) {
                recyclerView.removeOnItemTouchListener(dragSelectListener);
            }
            adapter.setDragSelectListener(null);
        }
    }

    /**
     * Finds an event by start timestamp, and the first match in group order wins. The group and
     * child indexes become a flat position and then an adapter position that accounts for any
     * header. For example, a match at group 1, child 2 goes through getFlatPosition(1, 2). It
     * returns -1 with no controller or no match.
     */
    public int findPositionOf(CloudStorageEvent event) {
        if (controller == null) return -1;
        ArrayList<CloudStorageRecordGroupInfo> groups = controller.getSubRecordList();
        for (CloudStorageRecordGroupInfo group : groups) {
            ArrayList<CloudStorageEvent> events = group.getItemInfos();
            for (CloudStorageEvent item : events) {
                if (event.getStartTimeStamp() == item.getStartTimeStamp()) {
                    int groupNumber = groups.indexOf(group);
                    int eventNumber = group.getItemInfos().indexOf(item);
                    // indexOf compares with equals, so with equal items the index of the first
                    // equal one is used.
                    int flatPos = adapter.getFlatPosition(groupNumber, eventNumber);
                    return adapter.getAdapterPosition(flatPos);
                }
            }
        }
        return -1;
    }

    /**
     * Ignored in landscape. Otherwise the section bar's visibility and the bottom layout's
     * clickability are switched together, so a hidden bar cannot take touches.
     */
    public void setIndexBarVisible(boolean visible) {
        if (isLandscape()) return;
        sectionAxisBar.updateVisibility(visible);
        TPViewUtils.setClickable(visible, bottomLayout);
    }

    /**
     * The index bar has data only for the people, event and cloud lists, with at least two date
     * groups and a known service whose file duration is over 30. For example, two groups with a
     * duration of 60 return true; a single group, or a null serviceInfo, return false.
     */
    public final boolean hasIndexBarData() {
        if (!hasIndexBar) {
            return false;
        }
        if (controller.getSubRecordList().size() <= 1) {
            return false;
        }
        if (serviceInfo == null || serviceInfo.getFileDuration() <= 30) {
            return false;
        }
        return true;
    }

    /**
     * A Point holds a group index in x and a child index in y, as onImageLoadComplete reads it.
     */
    public void selectPoint(Point point) {
        adapter.refreshSelectItem(point);
    }

    public void unselectPoint(Point point) {
        adapter.refreshExpandItem(point);
    }

    /**
     * Makes the given point the only selection. The controller's selection is cleared and set
     * before the adapter refreshes the item found by point.x.
     */
    public void focusPoint(Point point) {
        if (point == null) {
            return;
        }
        if (controller != null) {
            controller.selectAll(false);
            controller.setSelected(point, true);
        }
        adapter.refreshItem(point.x);
    }

    /**
     * Uses the adapter count as a flat position, one past the last counted item, and maps it
     * through scrollToPosition. setFooterHeight uses the same mapping for the footer.
     */
    public void scrollToLast() {
        if (recyclerView != null) {
            scrollToPosition(adapter.getCount());
        }
    }


    /**
     * 滚动列表位置
     * @param position 位置
     */
    public void scrollToPosition(int position) {
        // Takes a flat position and converts it to an adapter position first. scrollToIndex, by
        // contrast, expects an adapter position.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(adapter.getAdapterPosition(position));
        }
    }

    /**
     * 滚动列表位置。
     * @param position 位置
     */
    public void scrollToIndex(int position) {
        if (recyclerView == null || gridLayoutManager == null) {
            return;
        }
        // A negative position, such as -1 from findPositionOf, is clamped to 0 in both scroll
        // calls.
        recyclerView.scrollToPosition(Math.max(0, position));
        // When the activity shows its event list, 36dp are added to headerOffset. For example,
        // with headerOffset at 132px and 36dp equal to 108px, the item is placed 240px from the
        // top.
        int offset = getActivity() instanceof BasePlaybackListActivity
                && ((BasePlaybackListActivity) getActivity()).isEventListShown()
                ? headerOffset + TPScreenUtils.dp2px(36, getActivity()) : headerOffset;
        gridLayoutManager.scrollToPositionWithOffset(Math.max(0, position), offset);
    }

    /**
     * 更新列表的偏移高度
     * @param height 高度
     */
    public void updateHeaderHeight(int height) {
        if (recyclerView == null) {
            return;
        }
        // headerOffset is stored even in landscape or for a non-zero list type. In those cases the
        // decoration is left as it is.
        headerOffset = height;
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.item_spacing);
        if (isLandscape() || recordListType != 0) return;
        // getItemDecorationAt throws when the list has no decoration. This relies on
        // setupRecyclerView having added its spacing decoration, which this call replaces. Without
        // that spacing, later items get no gap unless they are event holders.
        recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter position 0 can get the header inset. Because && binds tighter than
                // ||, the empty-holder case also requires the cloud playback activity, and the
                // whole check stays tied to isFirst. Cloud mode and type four give the first item
                // the inset whatever its holder.
                boolean isFirst = parent.getChildAdapterPosition(view) == 0;
                boolean needOffset = isFirst && (parent.getChildViewHolder(view) instanceof GroupedListAdapter.GroupHeaderViewHolder
                        || parent.getChildViewHolder(view) instanceof ViewProducer.DefaultEmptyViewHolder && getActivity() instanceof CloudStoragePlaybackActivity
                        || parent.getChildViewHolder(view) instanceof CloudRecordAdapter.RecordViewHolder
                        || parent.getChildViewHolder(view) instanceof WeldaLorAdapter.WeldaLorViewHolder
                        || controller.isCloudMode()
                        || controller.isPlaybackTypeFour());
                // The first item is pushed down by the full header height. Other event holders get
                // half the item spacing on every side.
                if (needOffset) {
                    outRect.set(0, height, 0, 0);
                } else if (parent.getChildViewHolder(view) instanceof CloudEventAdapter.EventViewHolder)
                    outRect.set(dimensionPixelOffset / 2, dimensionPixelOffset / 2, dimensionPixelOffset / 2, dimensionPixelOffset / 2);
                // This records what position 0 actually received, 0 when it needed no inset, so
                // getScrollOffset can take the smaller of the two offsets.
                if (isFirst) {
                    footerOffset = outRect.top;
                }
            }
        });
        // Rebinds position 0 so that the new decoration's offset is applied at once instead of on
        // the next layout.
        adapter.notifyItemChanged(0);

    }

    /**
     * 设置脚布局的高度。
     * @param height 高度
     */
    public void setFooterHeight(int height) {
        // Returns only when the list type is non-zero and the screen is landscape. Type 0 in
        // landscape still gets a footer.
        if (recordListType != 0 && isLandscape()) return;
        // The footer's height is the given height while any record group exists and 0 otherwise,
        // and it is set both at creation and at every bind so that later data changes are picked
        // up.
        adapter.setFooterViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
                TextView tipContent = viewHolder.itemView.findViewById(R.id.footer_tip_tv);
                // Only type 0 shows the count tip. It is built from getTipTextRes with
                // countAllEvents as the argument and coloured for the current orientation.
                if (recordListType == 0) {
                    TPViewUtils.setVisibility(View.VISIBLE, tipContent);
                    TPViewUtils.setText(tipContent, String.format(getString(getTipTextRes()), controller.countAllEvents()));
                    if (isLandscape()) {
                        TPViewUtils.setTextColor(tipContent, ContextCompat.getColor(BaseApplication.instance.getBaseContext(), R.color.landscape_footer_text));
                    } else {
                        TPViewUtils.setTextColor(tipContent, ContextCompat.getColor(BaseApplication.instance.getBaseContext(), R.color.secondary_text));
                    }
                } else {
                    TPViewUtils.setVisibility(View.GONE, tipContent);
                }
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        !controller.getSubRecordList().isEmpty() ? height : 0));
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_view, parent, false);
                if (controller != null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            !controller.getSubRecordList().isEmpty() ? height : 0));
                }
                return new ViewProducer.DefaultFootViewHolder(view);
            }
        });
        // Refreshes the footer's adapter position, found from the count with the same mapping as
        // scrollToLast.
        adapter.notifyItemChanged(adapter.getAdapterPosition(adapter.getCount()));
    }
    /**
     * 设置列表头部。
     * @param headerProducer 头部生成器
     */
    public void setHeaderViewProducer(ViewProducer headerProducer) {
        adapter.setHeaderViewProducer(headerProducer);
    }

    /**
     * 获取滚动偏移量。
     *
     * @param includeHeader 是否包含列表头部
     */
    public int getScrollOffset(boolean includeHeader) {
        // Starts from the smaller inset. For example, with headerOffset at 132 and footerOffset at
        // 0 the base is 0. If a header view exists and is laid out at adapter position 0, its
        // height is added; otherwise 0 is added.
        int i = Math.min(footerOffset, headerOffset);
        if (includeHeader && recyclerView != null && adapter.hasHeaderView()) {
            RecyclerView.ViewHolder header = recyclerView.findViewHolderForAdapterPosition(0);
            i += header != null ? header.itemView.getHeight() : 0;
        }
        return i;
    }

    /**
     * 判断横竖屏。
     *
     * @return boolean
     */
    public final boolean isLandscape() {
        // Returns false while the fragment has no activity, so the orientation-dependent branches
        // take the portrait path then.
        return getActivity() != null && TPScreenUtils.isLandscape(getActivity());
    }

    /**
     * 刷新列表。
     */
    public void refreshList(long offsetTime) {
        // The axis bar is rebuilt before the adapter refresh, and the adapter refresh is skipped
        // without a controller.
        updateIndexBar();
        if (controller != null) {
            adapter.refresh();
        }
    }

    /**
     * 选择录像。
     */
    public void selectVideoTimestamps() {
        // The timestamps are taken in selection order. An empty selection still sends an empty
        // array to the controller.
        ArrayList<CloudStorageEvent> eventList = getEvents();
        long[] array = new long[eventList.size()];
        for (int i = 0; i < eventList.size(); i++) {
            array[i] = eventList.get(i).getVideoTimeStamp();
        }
        setSelectedTimestamps(array);
    }

    /**
     * 选择首次时间。
     */
    public void selectStartTimestamps() {
        ArrayList<CloudStorageEvent> eventList = getEvents();
        long[] array = new long[eventList.size()];
        for (int i = 0; i < eventList.size(); i++) {
            array[i] = eventList.get(i).getStartTimeStamp();
        }
        setSelectedTimestamps(array);
    }

    /**
     * The only path by which the selection helpers above reach the controller.
     */
    public final void setSelectedTimestamps(long[] timestamps) {
        controller.onTimestampsUpdated(timestamps);
    }
    /**
     *  设置列表左右内边距。
     */
    public final void setListPadding(boolean showSelectBox) {
        // Does nothing before setupRecyclerView has found the list.
        if (recyclerView == null) return;

        int paddingLP;
        int paddingRP;
        // The symmetric layout is used with the select box: 16dp on each side, or 0 for type five,
        // halved in cloud mode. For example, cloud mode gets 8dp on each side.
        if (showSelectBox) {
            paddingLP = paddingRP = TPScreenUtils.dp2px(controller.isPlaybackTypeFive() ? 0 : 16);
            if (controller.isCloudMode()) {
                paddingLP /= 2;
                paddingRP = paddingLP;
            }
            recyclerView.setPadding(paddingLP, 0, paddingRP, 0);
        } else {
            // Without the select box the padding is asymmetric: 8dp left and 31dp right, or 4dp
            // and 27dp in cloud mode. setBottomVisible picks this layout whenever it shows the
            // bottom bar.
            paddingLP = TPScreenUtils.dp2px(controller.isCloudMode() ? 4 : 8);
            paddingRP = TPScreenUtils.dp2px(controller.isCloudMode() ? 27 : 31);
            recyclerView.setPadding(paddingLP, 0, paddingRP, 0);
        }
    }

    /**
     * Runs at creation and again from onRecordsChanged. Each run finds the views again, builds a
     * new adapter and layout manager and adds its scroll listeners again, which is why
     * onRecordsChanged clears the old listeners first.
     */
    public final void setupRecyclerView() {
        indexBar = rootView.findViewById(R.id.index_bar);
        sectionAxisBar = rootView.findViewById(R.id.section_axis_bar);
        bottomLayout = rootView.findViewById(R.id.section_axis_bar_layout);
        recyclerView = rootView.findViewById(R.id.file_list_recycler_view);
        recyclerView.setTag(TAG);
        // List types 1 and 2 hide the playing indicator. Type five also uses this flag to choose
        // between its two adapters.
        boolean hidePlayingIndicator = recordListType == 2 || recordListType == 1;

        // The adapter choice must stay in step with later casts. Cloud mode gets
        // PeopleCaptureListAdapter, which updateHeader and onCaptureDownloaded cast to, and needs
        // a PeopleCaptureViewModel controller. Type five with a list type other than 1 or 2 needs
        // a WeldaLorViewModel.
        if (controller.isCloudMode()) {
            adapter = new PeopleCaptureListAdapter(hidePlayingIndicator,
                    (PeopleCaptureViewModel) controller,
                    playbackHelper, true, this::bindPeopleHolder);
        } else {
            // For type five, list types 1 and 2 get an event adapter with its first flag forced
            // on. Every other type-five list gets the WeldaLor adapter and sets cloudOnly, which
            // leaves out the section bar and the axis bar updates and forces the select-box
            // padding.
            if (controller.isPlaybackTypeFive()) {
                if (hidePlayingIndicator) {
                    adapter = new CloudEventAdapter(true, controller, playbackHelper);
                } else {
                    cloudOnly = true;
                    adapter = new WeldaLorAdapter(false, (WeldaLorViewModel) controller, playbackHelper);
                }
            } else if (peopleList) {
                // The people, event and cloud record lists share one adapter class and pass it
                // their own pairs of constants. Any other list gets the event adapter.
                adapter = new CloudRecordAdapter(2, 3, hidePlayingIndicator, controller,
                        playbackHelper);
            } else if (eventList) {
                adapter = new CloudRecordAdapter(7, 5, hidePlayingIndicator, controller,
                        playbackHelper);
            } else if (cloudList) {
                adapter = new CloudRecordAdapter(6, 6, hidePlayingIndicator,
                        controller, playbackHelper);
            } else {
                adapter = new CloudEventAdapter(hidePlayingIndicator, controller, playbackHelper);
            }
        }

        // The lists that have an index bar use it instead of the section axis bar. A cloudOnly
        // list gets neither.
        if (hasIndexBar) {
            setupIndexBar();
        } else {
            if (!cloudOnly) {
                setupSectionBar();
            }
        }
        // The select-box padding is used in landscape, with an index bar or for cloudOnly lists.
        // Otherwise the list is set up for the section bar beside it.
        setListPadding(isLandscape() || hasIndexBar || cloudOnly);
        // A type 0 list with records gets a count footer of 44dp in landscape and 88dp in
        // portrait.
        if (recordListType == 0 && !controller.getSubRecordList().isEmpty()) {
            if (TPScreenUtils.isLandscape(requireActivity())) {
                setFooterHeight(TPScreenUtils.dp2px(44));
            } else {
                setFooterHeight(TPScreenUtils.dp2px(88));
            }
        }
        // Types 1 and 2 get a 44dp footer only when an operation activity reports a playing time
        // above zero.
        boolean showFooter = !controller.getSubRecordList().isEmpty()
                && (recordListType == 1 || recordListType == 2);
        if (showFooter) {
            if (getActivity() instanceof AbstractFileListOperationActivity && ((AbstractFileListOperationActivity) getActivity()).getPlayingTime() > 0L) {
                setFooterHeight(TPScreenUtils.dp2px(44, getActivity()));
            }
        }
        // In cloud mode a header is shown when the collect flag is set or the host is the people
        // album screen. The cast holds because cloud mode always creates a
        // PeopleCaptureListAdapter above.
        boolean hasHeader = controller.isCloudMode() && (controller.isCollectStateChangedFlag() || getActivity() instanceof PeopleAlbumOperationActivity);
        if (hasHeader) {
            ((PeopleCaptureListAdapter) adapter).updateHeader(true, TPScreenUtils.isLandscape(requireActivity()));
        }
        // Outside cloud mode, a base playback activity supplies the list header, which shifts
        // adapter positions by one. Later Point lookups allow for that shift.
        if (getActivity() instanceof BasePlaybackListActivity && !controller.isCloudMode()) {
            setHeaderViewProducer(((BasePlaybackListActivity) getActivity()).getViewProducer());
        }
        // The empty view's text and image come from a base playback activity when there is one.
        // Otherwise they follow the list kind, and the plain file list text and image are the
        // fallback.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
                String tipText;

                if (getActivity() instanceof BasePlaybackListActivity) {
                    tipText = getString(((BasePlaybackListActivity) getActivity()).getEmptyResId());
                } else {
                    tipText = peopleList ? getString(R.string.people_list_empty) : (eventList ? getString(R.string.event_list_empty) : cloudList ? getString(
                            R.string.cloud_list_empty) : getString(R.string.file_list_empty));
                }

                TextView tipContent = viewHolder.itemView.findViewById(R.id.empty_tip_tv);
                ImageView tipImage = viewHolder.itemView.findViewById(R.id.empty_tip_iv);
                TPViewUtils.setText(tipContent, tipText);
                if (isLandscape()) {
                    TPViewUtils.setTextColor(tipContent, ContextCompat.getColor(requireContext(), R.color.landscape_text));
                } else {
                    TPViewUtils.setTextColor(tipContent, ContextCompat.getColor(requireContext(), R.color.empty_tip_text));
                }
                // With the collect flag set in cloud mode, the empty view is compact: no image and
                // 12dp text, to match the fixed 270dp height set when the view is created.
                if (controller.isCloudMode() && controller.isCollectStateChangedFlag()) {
                    TPViewUtils.setVisibility(View.GONE, tipImage);
                    tipContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, tipImage);

                    if (getActivity() instanceof BasePlaybackListActivity) {
                        TPViewUtils.setImageSource(tipImage, ((BasePlaybackListActivity) getActivity()).getLoadingResId());
                    } else {
                        if (cloudList) {
                            TPViewUtils.setImageSource(tipImage, R.drawable.cloud_list_empty);
                        } else {
                            TPViewUtils.setImageSource(tipImage, peopleList ? R.drawable.people_list_empty : R.drawable.file_list_empty);
                        }

                    }

                }
                // For the WeldaLor adapter in portrait with timeline support, the guideline is
                // placed 38.2% down plus 68dp. For example, with an item 1000px high and 68dp
                // equal to 204px, the percent is (382 + 204) / 1000 = 0.586. An unmeasured item
                // (height 0) is left alone.
                if (adapter instanceof WeldaLorAdapter && !isLandscape()) {
                    Guideline guideline = viewHolder.itemView.findViewById(R.id.empty_guideline);
                    if (guideline != null){
                        float itemHeight =  viewHolder.itemView.getHeight();
                        if (itemHeight > 0 && controller.isTimelineSupported()) {
                            float itemViewHeight = itemHeight * 0.382f;
                            float guidelinePercent = (itemViewHeight + TPScreenUtils.dp2px(68)) / itemHeight;
                            guideline.setGuidelinePercent(guidelinePercent);
                        }
                    }

                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                // -1 is MATCH_PARENT, so the empty view fills the list unless the compact
                // collect-mode height applies.
                int height = -1;
                if (controller.isCloudMode() && controller.isCollectStateChangedFlag()) {
                    height = TPScreenUtils.dp2px(270, requireActivity());
                }
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_view, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
                return new ViewProducer.DefaultEmptyViewHolder(view);
            }
        });
        // This extra listener exists only on the cloud playback screen with an open service. It
        // adds up the scrolled pixels and the elapsed time in the controller until either limit
        // from the activity is reached.
        if (getActivity() instanceof CloudStoragePlaybackActivity && controller.isCloudServiceOpen()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollTimes.clear();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    CloudStoragePlaybackActivity cloudStoragePlaybackActivity = getActivity() instanceof CloudStoragePlaybackActivity ? (CloudStoragePlaybackActivity) getActivity() : null;

                    // Up and down scrolling both count, since only the absolute dy is added.
                    int totalScrollPixel = Math.abs(dy);

                    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    long currentTime = System.currentTimeMillis();
                    scrollTimes.add(currentTime);

                    if (cloudStoragePlaybackActivity != null) {
                        // A record index or time offset of zero turns the tracking off for this
                        // callback.
                        if (cloudStoragePlaybackActivity.getRecordIndex() == 0 || cloudStoragePlaybackActivity.getPlaybackTimeOffset() == 0L) {
                            return;
                        }

                        // The pixel limit is recordIndex screen heights. For example, index 2 on a
                        // 2400px screen gives 4800px. Reaching either limit resets both totals to
                        // 0, mutes the player and refreshes the cloud storage icon.
                        if (controller.getResolutionLevel() >= cloudStoragePlaybackActivity.getRecordIndex() * screenHeight
                                || controller.getLastTimestamp() >= cloudStoragePlaybackActivity.getPlaybackTimeOffset()) {
                            controller.setResolutionLevel(0);
                            controller.setLastTimestamp(0L);
                            cloudStoragePlaybackActivity.setPlayerMuted(true);
                            cloudStoragePlaybackActivity.refreshCloudStorageIcon();
                        } else {
                            controller.setResolutionLevel(controller.getResolutionLevel() + totalScrollPixel);
                            // The time added is the gap since the previous onScrolled call. The
                            // first call after an idle clear has no earlier entry, so it adds
                            // nothing.
                            if (scrollTimes.size() > 1) {
                                controller.setLastTimestamp(controller.getLastTimestamp() + currentTime - scrollTimes.get(scrollTimes.size() - 2));
                            }
                        }
                    }
                }
            });
        }
        // Main listener. It highlights and dispatches the items that settle on screen, toggles
        // edit mode and the select box with the scroll state, and updates the date indicators
        // while scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView listView, int newState) {
                super.onScrollStateChanged(listView, newState);
                int firstVisible = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisible = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // Returns with no records, or when the completely visible span equals the adapter
                // count, so a list that fits on screen never changes mode.
                if (controller.getSubRecordList().isEmpty() || lastVisible - firstVisible == adapter.getCount()) {
                    return;
                }
                // The select box is shown only while the user drags. A fling or an idle list hides
                // it.
                adapter.setShowSelectBox(newState == RecyclerView.SCROLL_STATE_DRAGGING);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setEditMode(false);

                    // Counts the visible items from the layout manager and walks the list children
                    // by index, assuming the children are in the same order as the visible
                    // positions.
                    int visibleItemCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
                    Point pointer = null;
                    int adapterPosition = 0;
                    // Each child is handled in its own try, so one child that throws is logged and
                    // the rest are still processed.
                    for (int index = 0; index < visibleItemCount; index++) {
                        try {
                            View view = recyclerView.getChildAt(index);
                            if (recyclerView.getChildViewHolder(view) instanceof CloudEventAdapter.EventViewHolder
                                    || recyclerView.getChildViewHolder(view) instanceof CloudRecordAdapter.RecordViewHolder
                                    || recyclerView.getChildViewHolder(view) instanceof WeldaLorAdapter.WeldaLorViewHolder) {
                                adapterPosition = recyclerView.getChildAdapterPosition(view);
                                // Under a base playback activity with a header, type 0 subtracts
                                // one position for the header. Other types pass the adapter
                                // position through unchanged.
                                if (getActivity() instanceof BasePlaybackListActivity && adapter.hasHeaderView()) {
                                    if (recordListType == 0) {
                                        pointer = adapter.getPointForPosition(adapterPosition - 1);
                                    } else {
                                        pointer = adapter.getPointForPosition(adapterPosition);
                                    }
                                } else {
                                    pointer = adapter.getPointForPosition(adapterPosition);
                                }
                                // The long-click dispatch runs only for items that were not on
                                // screen at the previous idle, so an item that stays visible
                                // across scrolls gets it once.
                                if (!selectedPositions.contains(adapterPosition) && pointer != null) {
                                    CloudStorageEvent event = controller.getEventAtPoint(pointer);
                                    if (event != null) {
                                        adapter.dispatchItemLongClick(view, recyclerView.getChildViewHolder(view), event);
                                    }
                                }
                            }
                        } catch (IllegalStateException e) {
                            TPLog.e(TAG, "java.lang.IllegalStateException, ChildCount = " + recyclerView.getChildCount()
                                            + "; VisibleListPosition = " + index + "; AdapterPosition = " + adapterPosition
                                            + "; pointer = " + pointer);
                        } catch (IllegalArgumentException e) {
                            TPLog.e(TAG, "java.lang.IllegalArgumentException, ChildCount = " + recyclerView.getChildCount()
                                            + "; VisibleListPosition = " + index + "; AdapterPosition = " + adapterPosition
                                            + "; pointer = " + pointer);
                        }
                    }

                    //record the visible positions
                    selectedPositions.clear();
                    // The positions saved here are what the next idle compares against, so only
                    // newly shown items are dispatched then.
                    for (int i = 0; i < visibleItemCount; i++) {
                        View view = recyclerView.getChildAt(i);
                        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                        selectedPositions.add(childAdapterPosition);
                    }
                    // Settling ends the gesture: the flag is reset, the activity hides its
                    // controls and the observer is told the list is at rest.
                    scrollingDown = false;
                    if (getActivity() instanceof BasePlaybackListActivity) {
                        ((BasePlaybackListActivity) getActivity()).hideControls();
                    }
                    if (activityCallback != null) {
                        activityCallback.onDetach2();
                    }
                } else {
                    // Any non-idle state turns edit mode on. Controls are shown only on the first
                    // such state of a gesture, and stale positions are pruned.
                    adapter.setEditMode(true);
                    if (!scrollingDown) {
                        if (getActivity() instanceof BasePlaybackListActivity) {
                            ((BasePlaybackListActivity) getActivity()).showControls();
                        }
                        scrollingDown = true;
                    }
                    pruneSelection();
                    if (activityCallback != null) {
                        activityCallback.onAttach2();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView listView, int dx, int dy) {
                super.onScrolled(listView, dx, dy);
                // Only runs with records. The first completely visible position is mapped to its
                // group, and that group's date drives both the index bar highlight and the
                // activity's status text.
                if (!controller.getSubRecordList().isEmpty()) {
                    int firstCompletelyVisiblePos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int[] groupInfo = adapter.getGroupAndChild(firstCompletelyVisiblePos);
                    ArrayList<CloudStorageRecordGroupInfo> recordGroupInfoList = controller.getSubRecordList();
                    CloudStorageRecordGroupInfo recordGroupInfo = recordGroupInfoList.get(groupInfo[0]);
                    String mDate = recordGroupInfo.getDate();
                    String mIndex = "";
                    // The index key is the date's first two characters, the same key
                    // buildIndexList uses. A null date or one shorter than two characters gives an
                    // empty key.
                    if (mDate != null && mDate.length() >= 2) {
                        mIndex = mDate.substring(0, 2);
                    }
                    if (hasIndexBar) {
                        indexBar.setSelectedIndex(mIndex);
                    }

                    if (getActivity() instanceof BasePlaybackListActivity) {
                        ((BasePlaybackListActivity) getActivity()).setStatusText(mDate);
                    }
                }
                // refresh the drag record list
                pruneSelection();
            }
        });
        // The adapter is set before the layout manager is created. The span lookup and the spacing
        // decoration both read the adapter field when they run.
        recyclerView.setAdapter(adapter);

        // Cloud mode takes its column count from people_span_count; every other list uses
        // span_count.
        gridLayoutManager = new GridLayoutManager(getActivity(), controller.isCloudMode() ? getResources().getInteger(R.integer.people_span_count) : getResources().getInteger(R.integer.span_count)) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is logged instead of thrown, and the
                // layout pass for that frame is cut short.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    TPLog.e(TAG, e.toString());
                }
            }

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling, both drag and fling, is blocked while playback is locked or
                // while the amplified section bar is open.
                return listScrollEnabled && !controller.isPlaybackLocked();
            }
        };

        // Item view types 2 and 4 take one column; every other type spans the full row.
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no view cache, a holder that leaves the screen is bound again when it comes back,
        // so its thumbnail tag and state are set afresh.
        recyclerView.setItemViewCacheSize(0);
        //设置间距
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.item_spacing);
        // Added only when the list has no decoration, so repeated setups do not stack spacing.
        // This is the decoration that updateHeaderHeight removes and replaces.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // No spacing in cloud mode, or for type five outside edit mode. Otherwise
                    // every item gets half the item spacing on each side, and headerOffset is
                    // zeroed each time an item gets offsets.
                    boolean noSpacing = controller.isCloudMode() || controller.isPlaybackTypeFive() && !editMode;
                    if (!noSpacing) {
                        headerOffset = 0;
                        outRect.set(itemSpace / 2, itemSpace / 2, itemSpace / 2, itemSpace / 2);
                    }
                }
            });
        }

        // Playback type 0 starts scrolled to the end of the list.
        if (controller.getPlaybackType() == 0) {
            scrollToLast();
        }

        // Under a base playback activity, the event at the activity's current time is highlighted
        // and scrolled to. In portrait, headerOffset is set to 44dp first so the scroll leaves
        // room for the header.
        if (getActivity() instanceof BasePlaybackListActivity) {
            CloudStorageEvent selectedEvent = controller.getEventByTimeStamp(((BasePlaybackListActivity) getActivity()).getCurrentTime(), false);
            if (!TPScreenUtils.isLandscape(getActivity())) {
                headerOffset = TPScreenUtils.dp2px(44, getActivity());
            }
            setCurrentEvent(selectedEvent, true);
        }
        // The bottom bar's padding comes from the activity's landscape offset when sync is
        // disabled and from its portrait offset otherwise, converted from dp.
        if (getActivity() instanceof BasePlaybackListActivity) {
            BasePlaybackListActivity playbackListActivity = (BasePlaybackListActivity) this.getActivity();
            if (controller.isSyncDisabled()) {
                setBottomPadding(TPScreenUtils.dp2px(playbackListActivity.landscapeOffset));
            } else {
                setBottomPadding(TPScreenUtils.dp2px(playbackListActivity.portraitOffset));
            }
        }
    }

    /**
     * Called when the amplified section bar opens or closes. The layout manager checks it on every
     * scroll attempt.
     */
    public void setListScrollEnabled(boolean enabled) {
        listScrollEnabled = enabled;
    }

    /**
     * Marks the event playing at this time in the list.
     */
    public void updatePlayingTime(long time) {
        // Safe to call before setup, since it returns early. A time with no matching event leaves
        // the current highlight unchanged.
        if (adapter == null || controller == null) {
            return;
        }
        CloudStorageEvent event = controller.getEventByTimeStamp(time, false);
        if (event != null) {
            adapter.setSelectedEvent(event);
        }
    }

    /**
     * All scroll listeners are cleared before setupRecyclerView adds its own again, so old
     * listeners do not keep running against a replaced adapter.
     */
    public void onRecordsChanged(long time) {
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        setupRecyclerView();
    }

    public void setBottomPadding(int bottom) {
        if (bottomLayout != null) {
            // The given bottom value becomes the bar's top padding plus 36, and the bottom padding
            // is fixed at 80. For example, 100 gives top 136 and bottom 80.
            bottomLayout.setPadding(0, bottom + 36, 0, 80);
        }
    }

    /**
     * 获取录像数量提示文案
     */
    public final int getTipTextRes() {
        // Type five picks its tip by the device setting. Otherwise the list kind picks it, with
        // the plain file tip as the fallback. The string is formatted with the total event count.
        if (controller.isPlaybackTypeFive()) {
            return controller.isDeviceSettingEnabled() ? R.string.record_count_tip_enabled :
                    R.string.record_count_tip;
        }
        return peopleList ? R.string.people_count_tip :
                eventList ? R.string.event_count_tip :
                    cloudList ? R.string.cloud_count_tip : R.string.file_count_tip;
    }

    /**
     * The bottom section bar is hidden before anything else. Without index data the index bar
     * keeps its current visibility and gets no listener.
     */
    public final void setupIndexBar() {
        setBottomVisible(false);
        if (!hasIndexBarData()) return;
        TPViewUtils.setVisibility(View.VISIBLE, indexBar);
        buildIndexList();

        if (isLandscape()) {
            indexBar.setNormalIndexTextColor(R.color.landscape_text);
            indexBar.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(12, requireContext()),
                    ContextCompat.getColor(requireContext(), R.color.index_bar_background)));
        } else {
            indexBar.setNormalIndexTextColor(R.color.index_text);
        }

        // A touch-down creates and shows the letter popup, each index change moves it and scrolls
        // the list, and a touch-up dismisses it.
        indexBar.setOnIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String index, int position) {
                if (indexPopup != null && indexPopup.isShowing()) {
                    showIndexPopupAt(index, position, false);
                }
                ArrayList<CloudStorageRecordGroupInfo> groups = controller.getSubRecordList();
                if (recyclerView == null || groups.isEmpty()) return;

                // The loop does not stop at the first match, so when several groups share an index
                // key the list ends up at the last of them.
                for (CloudStorageRecordGroupInfo group : groups) {
                    if (group.getDate().substring(0, 2).equals(index)) {
                        int groupNumber = groups.indexOf(group);
                        int flatPos = adapter.getFlatPosition(groupNumber, 0);
                        scrollToIndex(adapter.getAdapterPosition(flatPos));
                    }
                }
            }

            @Override
            public void onTouchIndexDown(String index, int position) {
                // The popup is built new on every touch-down. The empty bitmap background lets the
                // outside-touch setting take effect.
                indexPopup = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.index_popup,
                        null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                indexPopup.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
                indexPopup.setTouchable(true);
                indexPopup.setOutsideTouchable(true);
                showIndexPopupAt(index, position, true);
            }

            @Override
            public void onTouchIndexUp() {
                // The popup is dropped after dismissal, so onIndexChanged only moves a popup while
                // the finger is down.
                if (indexPopup != null && indexPopup.isShowing()) {
                    indexPopup.dismiss();
                    indexPopup = null;
                }
            }
        });

    }

    public final void showIndexPopupAt(String index, int position, boolean create) {
        int[] location = new int[2];
        indexBar.getLocationOnScreen(location);

        int x;
        // Centres a 48dp popup on the touched index. For example, with the bar's top at 300px, a
        // touch at 120px and 24dp equal to 72px, y is 348px.
        int y = position + location[1] - TPScreenUtils.dp2px(48, requireActivity()) / 2;
        // In landscape, x is measured from the second screen-size value minus the bar width and
        // 84dp. In portrait it is 84dp to the left of the bar.
        if (isLandscape()) {
            int[] screenSize = TPScreenUtils.getScreenSize(requireActivity());
            x = screenSize[1] - indexBar.getWidth() - TPScreenUtils.dp2px(84, requireContext());
        } else {
            x = location[0] - TPScreenUtils.dp2px(84, requireContext());
        }
        // The position is computed first, but nothing happens when no popup exists. update with -1
        // for width and height keeps the popup's size.
        if (indexPopup == null) return;
        ((TextView) indexPopup.getContentView().findViewById(R.id.index_popup_tv)).setText(index);
        if (create) {
            indexPopup.showAtLocation(indexBar, Gravity.START | Gravity.TOP, x, y);
        } else {
            indexPopup.update(x, y, -1, -1);
        }
    }

    /**
     * One key per date group, duplicates included, in group order, so the bar's entries follow the
     * list's groups.
     */
    public final void buildIndexList() {
        ArrayList<String> indexList = new ArrayList<>();
        for (CloudStorageRecordGroupInfo group : controller.getSubRecordList()) {
            indexList.add(group.getDate().substring(0, 2));
        }
        indexBar.setIndexList(indexList);
    }

    /**
     * The index bar is hidden, and the bottom bar is shown only in portrait. In landscape the
     * function returns before building the bar or wiring any touch listener.
     */
    public final void setupSectionBar() {
        TPViewUtils.setVisibility(View.GONE, indexBar);
        setBottomVisible(!isLandscape());
        if (isLandscape()) return;

        updateIndexBar();
        sectionAxisBar.setOnTouchBarListener(new SectionAxisBar.OnBarTouchListener() {
            // Both callbacks hide this bar and notify the activity. A base playback activity takes
            // precedence over an operation activity. A long press passes a null fraction, and a
            // touch passes the touched fraction.
            @Override
            public void onLongPress() {
                setIndexBarVisible(false);
                if (getActivity() instanceof BasePlaybackListActivity) {
                    ((BasePlaybackListActivity) getActivity()).onAxisBarVisibilityChanged(true, null);
                    return;
                }
                if (getActivity() instanceof AbstractFileListOperationActivity) {
                    ((AbstractFileListOperationActivity) getActivity()).updateSectionBar(true, null);
                }
            }

            @Override
            public void onTouch(float fraction) {
                setIndexBarVisible(false);
                if (getActivity() instanceof BasePlaybackListActivity) {
                    ((BasePlaybackListActivity) getActivity()).onAxisBarVisibilityChanged(true, fraction);
                    return;
                }
                if (getActivity() instanceof AbstractFileListOperationActivity) {
                    ((AbstractFileListOperationActivity) getActivity()).updateSectionBar(true, fraction);
                }
            }
        });
    }

    public final void updateIndexBar() {
        // Nothing is drawn in landscape, for index bar lists or for cloudOnly lists. An empty
        // record list hides the bottom bar and stops there.
        if (isLandscape() || hasIndexBar || cloudOnly) return;

        boolean empty = controller.getSubRecordList().isEmpty();
        setBottomVisible(!empty);
        if (empty) return;
        // Builds non-overlapping spans of the day, as fractions from 0 to 1, that the bar and the
        // activity draw.
        ArrayList<Triple<Float, Float, Integer>> list = new ArrayList<>();
        float lastSpan = 0f;
        for (CloudStorageRecordGroupInfo group : controller.getSubRecordList()) {
            for (CloudStorageEvent event : group.getItemInfos()) {
                float start = timeToFraction(event.getStartTimeStamp());
                // An event that ends at or after the next day's start is clipped to 1.
                float end = (event.getEndTimeStamp() < controller.getNextDayStartTime()) ? timeToFraction(event.getEndTimeStamp()) : 1f;
                // Events that end at or before the covered edge add nothing. An overlap is trimmed
                // to start at the edge. For example, 0.10–0.20 then 0.15–0.30 give spans 0.10–0.20
                // and 0.20–0.30.
                if (end <= lastSpan) continue;
                if (!(start <= lastSpan)) lastSpan = start;
                list.add(new Triple<>(lastSpan, end, 1));
                lastSpan = end;
            }
        }
        // The same list is handed to this bar and to whichever activity type hosts the fragment.
        sectionAxisBar.updateIndexList(list);
        FragmentActivity ac = getActivity();
        if (ac instanceof BasePlaybackListActivity) {
            ((BasePlaybackListActivity) ac).updateAxisBarIndexList(list);
        } else if (ac instanceof AbstractFileListOperationActivity) {
            ((AbstractFileListOperationActivity) ac).setIndexList(list);
        }
    }

    /**
     * 时间戳在当天所处的比例。
     */
    public final float timeToFraction(long timestamp) {
        // Milliseconds since the value returned by ignoreTimeInADay, divided by the 86,400,000 ms
        // in a day. For example, 6 hours in gives 21,600,000 / 86,400,000 = 0.25.
        return (timestamp - TPTimeUtils.ignoreTimeInADay(timestamp).getTimeInMillis()) / 8.64E07F;
    }

    /**
     * Does nothing in landscape or before the bottom layout is found. Padding changes only when
     * the visibility actually changes: a shown bar uses the asymmetric padding, a hidden bar uses
     * the select-box padding.
     */
    public final void setBottomVisible(boolean show) {
        if (isLandscape() || bottomLayout == null) return;
        int visibility = show ? View.VISIBLE : View.GONE;
        if (bottomLayout.getVisibility() != visibility) {
            TPViewUtils.setVisibility(visibility, bottomLayout);
            setListPadding(!show);
        }
    }

    /**
     * Keeps only the saved positions that are still among the visible children. For example, a
     * saved {3, 4, 5} with 4 to 9 visible becomes {4, 5}.
     */
    public final void pruneSelection() {
        if (gridLayoutManager == null || selectedPositions == null || recyclerView == null) return;
        ArrayList<Integer> removedPositions = new ArrayList<>();
        int visibleChildCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < visibleChildCount; i++) {
            View child = recyclerView.getChildAt(i);
            int adapterPosition = recyclerView.getChildAdapterPosition(child);
            if (selectedPositions.contains(adapterPosition)) {
                removedPositions.add(adapterPosition);
            }
        }
        selectedPositions.clear();
        selectedPositions.addAll(removedPositions);
    }

    /**
     * Must run before any show state method, since they all use the views found here. The loading
     * layout is forced to fill its parent, and the screen starts in the no-record state.
     */
    public final void setupLoadingView() {
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = loadingLayout.findViewById(R.id.loading_progress_bar);
        loadingText = loadingLayout.findViewById(R.id.loading_tv);
        contentLayout = loadingLayout.findViewById(R.id.loading_content_layout);
        emptyLayout = loadingLayout.findViewById(R.id.loading_empty_layout);

        ImageView emptyImg = rootView.findViewById(R.id.loading_retry_iv);
        TextView emptyImgTxt = rootView.findViewById(R.id.loading_retry_tv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        loadingLayout.setLayoutParams(params);

        if (isLandscape()) {
            loadingLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.landscape_loading_background));
            progressBar.setProgressColor(ContextCompat.getColor(requireContext(), R.color.loading_background));
            emptyImg.setImageResource(R.drawable.retry_landscape);
            emptyImgTxt.setTextColor(ContextCompat.getColor(requireContext(), R.color.loading_background));
        } else {
            loadingLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.loading_background));
            progressBar.setProgressColor(ContextCompat.getColor(requireContext(), R.color.loading_progress));
            emptyImg.setImageResource(R.drawable.retry);
            emptyImgTxt.setTextColor(ContextCompat.getColor(requireContext(), R.color.secondary_text));
        }
        showNoRecordState();
        // Only the retry icon is routed to onClick, which restarts playback and cancels downloads.
        TPViewUtils.setOnClickListenerTo(this, loadingLayout.findViewById(R.id.loading_retry_iv));
    }

    /**
     * The overlay shows its content part, with no spinner, loading text or empty part. The list
     * and the current bar view are made invisible, so they keep their layout space.
     */
    public void showContentState() {
        TPViewUtils.setVisibility(View.VISIBLE, loadingLayout, contentLayout);
        TPViewUtils.setVisibility(View.GONE, progressBar);
        if (loadingText.getVisibility() == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, loadingText);
        }
        TPViewUtils.setVisibility(View.GONE, emptyLayout);
        TPViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.file_list_recycler_view), rootView.findViewById(getEmptyViewId()));
    }

    /**
     * In cloud mode the spinner comes with the capture loading text; in other modes the spinner is
     * shown alone.
     */
    public void showLoadingState() {
        TPViewUtils.setVisibility(View.VISIBLE, loadingLayout, progressBar);
        if (controller.isCloudMode()) {
            loadingText.setText(getString(R.string.people_capture_loading));
            TPViewUtils.setVisibility(View.VISIBLE, loadingText);
        } else {
            TPViewUtils.setVisibility(View.GONE, loadingText);
        }
        TPViewUtils.setVisibility(View.GONE, contentLayout);
        TPViewUtils.setVisibility(View.GONE, emptyLayout);
        TPViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.file_list_recycler_view), rootView.findViewById(getEmptyViewId()));
    }

    /**
     * Hides the overlay and shows the list. An index bar appears only when it has data; otherwise
     * the bottom bar follows whether there are records, unless the list is cloudOnly.
     */
    public void showNoRecordState() {
        TPViewUtils.setVisibility(View.GONE, loadingLayout);
        if (loadingText.getVisibility() == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, loadingText);
        }
        TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.file_list_recycler_view));
        if (hasIndexBar) {
            TPViewUtils.setVisibility(hasIndexBarData() ? View.VISIBLE : View.GONE, indexBar);
        } else {
            if (!cloudOnly) {
                setBottomVisible(!isLandscape() && !controller.getSubRecordList().isEmpty());
            }
        }
    }

    /**
     * Besides showing the overlay's empty part, this tells a base playback activity to hide its
     * own loading indicator.
     */
    public void showEmptyState() {
        TPViewUtils.setVisibility(View.VISIBLE, loadingLayout, emptyLayout);
        TPViewUtils.setVisibility(View.GONE, progressBar);
        if (loadingText.getVisibility() == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, loadingText);
        }
        TPViewUtils.setVisibility(View.GONE, contentLayout);
        TPViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.file_list_recycler_view), rootView.findViewById(getEmptyViewId()));
        if (getActivity() instanceof BasePlaybackListActivity) {
            ((BasePlaybackListActivity) getActivity()).setLoadingVisible(false);
        }
    }

    /**
     * Picks the bar view that the state methods hide together with the list: the index bar when it
     * is used, otherwise the section axis bar layout.
     */
    public final int getEmptyViewId() {
        return hasIndexBar ? R.id.index_bar : R.id.section_axis_bar_layout;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.loading_retry_iv) {
            // Retry restarts playback with a delay and then cancels the helper's pending
            // downloads.
            controller.startPlayWithDelay();
            releaseHelper();
        }
    }

    public void releaseHelper() {
        playbackHelper.cancelDownloads();
    }

    /**
     * Matches a finished image request to a visible child by comparing its String tag with the
     * event's buffer decoded as UTF-8. Without visible items (position -1) or a list, it returns
     * at once.
     */
    public void onImageLoadComplete(BaseEvent event) {
        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        if (firstPosition == -1 || recyclerView == null) return;
        int visibleItemCount = gridLayoutManager.findLastVisibleItemPosition() - firstPosition + 1;
        for (int i = 0; i < visibleItemCount; i++) {
            View child = recyclerView.getChildAt(i);
            // The same tag id holds Long request ids for people captures. A non-String tag reads
            // as "" and is skipped.
            String reqKey = child.getTag(67108863) instanceof String ? (String) child.getTag(67108863) : "";
            String curKey = new String(event.buffer, StandardCharsets.UTF_8);
            if (curKey.equals(reqKey)) {
                TPLog.v(TAG, "onImageLoadComplete: requestUrl = " + reqKey + "; param0 = " + event.param0 + "; param1 = " + event.param1);
                // A match on a group header returns from the whole method, so children after it in
                // this pass are not checked.
                if (recyclerView.getChildViewHolder(child) instanceof GroupedListAdapter.GroupHeaderViewHolder) {
                    return;
                }
                if (recyclerView.getChildViewHolder(child) instanceof CloudEventAdapter.EventViewHolder
                        || recyclerView.getChildViewHolder(child) instanceof CloudRecordAdapter.RecordViewHolder
                        || recyclerView.getChildViewHolder(child) instanceof WeldaLorAdapter.WeldaLorViewHolder) {
                    RecyclerView.ViewHolder viewholder = recyclerView.getChildViewHolder(child);
                    // For param0 5 the child's layout position is mapped to a Point, allowing for
                    // the header as in the idle handler, and bounds-checked against the groups and
                    // events before the check state is dispatched with param1. For param0 6 the
                    // holder is rebound with param1.
                    if (event.param0 == 5) {
                        try {
                            Point pos;
                            if (getActivity() instanceof BasePlaybackListActivity && adapter.hasHeaderView()) {
                                if (recordListType == 0) {
                                    pos = adapter.getPointForPosition(gridLayoutManager.getPosition(child) - 1);
                                } else {
                                    pos = adapter.getPointForPosition(gridLayoutManager.getPosition(child));
                                }
                            } else {
                                pos = adapter.getPointForPosition(gridLayoutManager.getPosition(child));
                            }
                            ArrayList<CloudStorageRecordGroupInfo> list = controller.getSubRecordList();
                            if (pos.x < list.size()) {
                                ArrayList<CloudStorageEvent> events = list.get(pos.x).getItemInfos();
                                if (events != null && pos.y < events.size()) {
                                    adapter.dispatchCheckChanged(viewholder, events.get(pos.y),
                                            event.param1);
                                }
                            }
                        } catch (IllegalStateException e) {
                            TPLog.e(TAG, e.toString());
                        }
                    } else if (event.param0 == 6) {
                        adapter.bindItemViewHolder(viewholder, event.param1);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the decoded position only if it is inside the adapter count, plus one when a
     * header view exists. Null beans and a missing adapter are ignored.
     */
    public void onGifDecoded(GifDecodeBean bean) {
        if (bean != null && adapter != null && bean.getCurrentPosition() < adapter.getCount() + (adapter.hasHeaderView() ? 1 : 0)) {
            adapter.refreshItemState(bean.getCurrentPosition());
        }
    }

    /**
     * Only a PeopleCaptureViewModel can download. Any other controller gets a new
     * DownloadResponseBean and no callback.
     */
    public final DownloadResponseBean downloadCaptureImage(long cacheKey, String url, BaseRecyclerViewHolder holder) {
        if (controller instanceof PeopleCaptureViewModel) {
            return ((PeopleCaptureViewModel) controller).downloadPeopleVideo(cacheKey, url,
                    (status, progress, totalSize, path, reqId) -> onCaptureDownloaded(holder, status, progress, totalSize, path, reqId));
        }
        return new DownloadResponseBean();
    }

    public final void bindPeopleCapture(BaseRecyclerViewHolder holder, int position) {
        // The tag is cleared first, so a recycled holder no longer accepts the callback of the
        // image it showed before.
        holder.itemView.setTag(67108863, null);
        ArrayList groups = controller.getPeopleCaptureGroupList();
        int[] groupAndChild = adapter.getGroupAndChildRaw(position);
        PeopleCaptureBean bean = (PeopleCaptureBean) ((PeopleCaptureGroupInfo) groups.get(groupAndChild[0])).getItemInfos()
                .get(groupAndChild[1]);
        // The capture URL is used when play is enabled, and the bean's path otherwise. The cache
        // key is the bean's own key.
        DownloadResponseBean response = downloadCaptureImage(bean.getCacheKey(),
                controller.isPlayEnabled() ? bean.getCaptureUrl() : bean.getPath(), holder);
        // A cached image is bound at once and leaves the tag empty. Otherwise the request id is
        // stored so that only this request's callback can bind the holder.
        if (response.isExistInCache()) {
            if (adapter instanceof PeopleCaptureListAdapter) {
                ((PeopleCaptureListAdapter) adapter).bindCaptureImage(holder, response.getCachePath());
                return;
            }
        }
        holder.itemView.setTag(67108863, response.getReqId());
    }

    /**
     * The list-kind flags come straight from the controller, and any one of them turns on the
     * index bar.
     */
    public final void initData() {
        peopleList = controller.isPlaybackTypeThree();
        eventList = controller.isPlayerStateFive();
        cloudList = controller.isPlaybackTypeSix();
        hasIndexBar = peopleList || eventList || cloudList;

        // Without arguments the fragment falls back to view mode and list type 0.
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("is_edit_mode", false);
            recordListType = getArguments().getInt("record_list_type", 0);
        } else {
            editMode = false;
            recordListType = 0;
        }

        scrollingDown = false;
        // The helper is filtered and paged with the device id, clamped channel and stream type,
        // and the cloud service info is looked up for the same device and channel.
        if (getActivity() instanceof DownloadTaskHolder) {
            playbackHelper = ((DownloadTaskHolder) requireActivity()).getTaskRecord();
            playbackHelper.setFilterText(controller.getDeviceId());
            playbackHelper.setPageIndex(controller.getChannelIdClamped());
            playbackHelper.setPageSize(controller.getStreamType());
            serviceInfo = controller.getCloudService().findCloudStorageInfo(controller.getDeviceId(), controller.getChannelIdClamped());
        }

        if (getActivity() instanceof PlaybackObserver) {
            activityCallback = (PlaybackObserver) getActivity();
        }
    }

    /**
     * The loading views come first because setupRecyclerView and refreshNoRecordState can switch
     * overlay states. The list comes before the no-record tip because the tip code reads the bar
     * state it sets up.
     */
    public final void initView() {
        setupLoadingView();
        setupRecyclerView();
        refreshNoRecordState();
    }

    /**
     * Resets the adapter's delegate when an adapter exists, then works out the tip again.
     */
    public void refreshAll() {
        if (adapter != null) {
            adapter.resetDelegate();
        }
        refreshNoRecordState();
    }

    /**
     * Shows at most one tip with an optional action above the list, chosen from the storage state
     * when play is disabled or from the cloud service state when it is enabled.
     */
    public void refreshNoRecordState() {
        // Devices marked as others and all index bar lists never show this tip.
        if (controller.getDeviceInfo().isOthers() || hasIndexBar) {
            return;
        }

        noRecordView = rootView.findViewById(R.id.no_record_tip_layout);
        tipTitleView = rootView.findViewById(R.id.no_record_tip_title_tv);
        tipActionView = rootView.findViewById(R.id.no_record_tip_action_tv);

        TPViewUtils.setVisibility(View.GONE, noRecordView);

        // The tip view is hidden first, so in landscape it stays hidden.
        if (isLandscape()) {
            return;
        }

        TPViewUtils.setVisibility(View.GONE, tipTitleView, tipActionView);

        if (getActivity() instanceof BasePlaybackListActivity) {
            ((BasePlaybackListActivity) getActivity()).setLoadingVisible(false);
        }
        int playbackType = controller.getPlaybackType();
        // Playback type 1 without the collect flag and with play disabled takes the local storage
        // path.
        if (playbackType == 1 && !controller.isCollectStateChangedFlag() && !controller.isPlayEnabled()) {
            // Reads the cached storage list unless the loaded one was just supplied by
            // loadStorageInfos.
            if (!storageInfosLoaded) {
                storageInfos = getStorageInfos();
            }
            // Without storage info, the info is loaded, and the load callback runs this method
            // again with the loaded list.
            if (storageInfos.isEmpty() || storageInfos.get(0) == null) {
                if (!storageInfosLoaded) {
                    loadStorageInfos();
                }
            } else {
                int status = storageInfos.get(0).getStatus();
                boolean setupTipVisible;
                // Only the first storage entry is checked. Statuses 0, 5 and 8 show an unavailable
                // text with no action. Status 1 offers formatting. Statuses 2, 3, 4, 7 and 10 go
                // on to the visitor-mode query. Any other status shows the setup tip.
                switch (status) {
                    case 0:
                    case 5:
                    case 8:
                        TPViewUtils.setVisibility(View.VISIBLE, tipTitleView);
                        TPViewUtils.setText(tipTitleView, getString(R.string.storage_unavailable_tip));
                        setupTipVisible = false;
                        break;
                    case 1:
                        TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                        TPViewUtils.setText(tipTitleView, getString(R.string.storage_unformatted_tip));
                        TPViewUtils.setText(tipActionView, getString(R.string.storage_format_action));
                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                formatSdCard();
                            }
                        }, tipActionView);
                        setupTipVisible = false;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 10:
                        setupTipVisible = true;
                        break;
                    default:
                        showSetupTip();
                        setupTipVisible = false;
                        break;
                }
                // For any status but 1, an abnormal card replaces the chosen tip with the setup
                // tip and cancels the visitor-mode query.
                if (status != 1 && storageInfos.get(0).isSDCardAbnormal()) {
                    showSetupTip();
                    setupTipVisible = false;
                }

                // The query result arrives later. A result that comes after the activity is gone
                // or destroyed is dropped.
                if (setupTipVisible) {
                    controller.getDeviceSettingService().reqVisitorModeStatus(controller.getDeviceId(),
                            controller.getChannelId(), controller.getStreamType(), new ResultCallback<Boolean>() {
                                @Override
                                public void onRequest() {

                                }

                                @Override
                                public void onResult(int errorCode, Boolean visitorModeEnable, String errorMessage) {
                                    if (getActivity() == null || getActivity().isDestroyed()) {
                                        return;
                                    }
                                    // Visitor mode enabled on the device but not locally shows the
                                    // visitor tip, with an action that opens the face list.
                                    // Enabled on both sides hides the tip and shows the activity's
                                    // loading. Disabled shows the record-disabled tip with a
                                    // settings action.
                                    if (visitorModeEnable) {
                                        if (!FaceVisitorRepository.INSTANCE.getVisitorModeEnabled()) {
                                            TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                                            TPViewUtils.setText(tipTitleView, getString(R.string.visitor_mode_tip));
                                            TPViewUtils.setText(tipActionView, getString(R.string.go_to_setting));
                                            TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    TrackProxy.INSTANCE.trackClick(v);
                                                    // 人脸列表
                                                    FaceListActivity.startFaceList(getActivity(),
                                                            controller.getDeviceId(),
                                                            controller.getChannelId(),
                                                            controller.getStreamType(),
                                                            1);
                                                }
                                            }, tipActionView);
                                        } else {
                                            TPViewUtils.setVisibility(View.GONE, noRecordView);
                                            if (getActivity() instanceof BasePlaybackListActivity) {
                                                ((BasePlaybackListActivity) getActivity()).setLoadingVisible(true);
                                            }
                                        }

                                    } else {
                                        TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                                        TPViewUtils.setText(tipTitleView, getString(R.string.record_disabled_tip));
                                        TPViewUtils.setText(tipActionView, getString(R.string.go_to_setting));
                                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TrackProxy.INSTANCE.trackClick(v);
                                                openSdCardSettings();
                                            }
                                        }, tipActionView);
                                    }
                                    // The callback shows the tip view itself only when it set some
                                    // text, because the synchronous code below may have left it
                                    // hidden.
                                    if (tipTitleView.getVisibility() == View.VISIBLE || tipActionView.getVisibility() == View.VISIBLE) {
                                        TPViewUtils.setVisibility(View.VISIBLE, noRecordView);
                                    }
                                }
                    });
                }

                // Shown at once except when the query is pending and nothing is visible yet. In
                // that case the callback decides.
                if (!setupTipVisible || tipTitleView.getVisibility() == View.VISIBLE || tipActionView.getVisibility() == View.VISIBLE) {
                    TPViewUtils.setVisibility(View.VISIBLE, noRecordView);
                }
            }

        } else if (playbackType == 1 && !controller.isCollectStateChangedFlag() && controller.isPlayEnabled()) {
            // Playback type 1 with play enabled shows the tip, then picks open for a service in
            // state 0, renew for state 5, and otherwise the face mode tip when the controller is a
            // FaceAlbumViewModel in mode 2 with face mode off. That last check casts the
            // controller, so it must be a FaceAlbumViewModel whenever the first two cases do not
            // match.
            TPViewUtils.setVisibility(View.VISIBLE, noRecordView);
            CloudStorageServiceInfo serviceInfo = controller.getCloudService().findCloudStorageInfo(controller.getDeviceId(), controller.getChannelIdClamped());
            if (serviceInfo != null && serviceInfo.getState() == 0) {
                TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                TPViewUtils.setText(tipTitleView, getString(R.string.cloud_service_tip));
                TPViewUtils.setText(tipActionView, getString(R.string.cloud_service_open));
                TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        controller.getCloudService().startCloudServiceActivity(getActivity(), FileListFragment.this, controller.getDeviceId(), controller.getChannelId(), false, false);
                    }
                }, tipActionView);
            } else if (serviceInfo != null && serviceInfo.getState() == 5) {
                TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                TPViewUtils.setText(tipTitleView, getString(R.string.cloud_service_tip));
                TPViewUtils.setText(tipActionView, getString(R.string.cloud_service_renew));
                TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        controller.getCloudService().startCloudServiceActivity(getActivity(), FileListFragment.this, controller.getDeviceId(), controller.getChannelId(), false, false);
                    }
                }, tipActionView);
            } else if (((FaceAlbumViewModel) controller).getMode() == 2 && !FaceVisitorRepository.INSTANCE.getFaceModeEnabled()) {
                TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
                TPViewUtils.setText(tipTitleView, getString(R.string.face_mode_tip));
                TPViewUtils.setText(tipActionView, getString(R.string.go_to_setting));
                TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        // 人脸列表
                        FaceListActivity.startFaceList(getActivity(),
                                controller.getDeviceId(),
                                controller.getChannelId(),
                                controller.getStreamType(),
                                2);
                    }
                }, tipActionView);
            } else {
                // No cloud or face tip applies, so the tip is hidden and the activity's loading is
                // shown.
                TPViewUtils.setVisibility(View.GONE, noRecordView);
                if (getActivity() instanceof BasePlaybackListActivity) {
                    ((BasePlaybackListActivity) getActivity()).setLoadingVisible(true);
                }
            }
        } else {
            // Any other playback type, or the collect flag, shows no tip and turns the activity's
            // loading on.
            TPViewUtils.setVisibility(View.GONE, noRecordView);
            if (getActivity() instanceof BasePlaybackListActivity) {
                ((BasePlaybackListActivity) getActivity()).setLoadingVisible(true);
            }
        }
    }

    /**
     * Runs in the fragment's main scope. The overlay shows loading while the request runs and goes
     * back to the no-record state when the result arrives, whether or not it failed.
     */
    public final void loadStorageInfos() {
        controller.getDeviceSettingService().loadDevStorageForFileList(getMainScope(),
                controller.getDeviceId(), controller.getChannelId(), controller.getStreamType(),
                new StorageLoadCallback<ArrayList<DevStorageInfoForFileList>>() {
                    @Override
                    public void onLoading() {
                        showLoadingState();
                    }

                    @Override
                    public void onRequest(int errorCode, ArrayList<DevStorageInfoForFileList> result) {
                        showNoRecordState();
                        if (errorCode == 0) {
                            // The loaded list replaces the cached one, and the flag is held true
                            // only for the nested call, so an empty result does not start another
                            // load.
                            storageInfos = result;
                            storageInfosLoaded = true;
                            refreshNoRecordState();
                            storageInfosLoaded = false;
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                });
    }

    /**
     * Builds a new list from the service's storage entries for this device, channel and stream
     * type.
     */
    public final ArrayList<DevStorageInfoForFileList> getStorageInfos() {
        ArrayList<DevStorageInfoForFileList> result = new ArrayList<>();
        for (DeviceStorageInfo info : controller.getDeviceSettingService().getDeviceStorageInfoList(controller.getDeviceId(),
                controller.getChannelId(), controller.getStreamType())) {
            // An invalid storage is never marked abnormal. Otherwise it is abnormal for status 6,
            // write protection, read-only, or detect status 2, 3, 4, 7 or 8.
            boolean isAbnormal = !info.isStorageInvalid() && (info.getStatus() == 6
                    || info.isWriteProtect() || info.isReadOnly()
                    || info.getDetectStatus() == 4
                    || info.getDetectStatus() == 3
                    || info.getDetectStatus() == 2
                    || info.getDetectStatus() == 7
                    || info.getDetectStatus() == 8);
            result.add(new DevStorageInfoForFileList(info.getStatus(), isAbnormal, info.getDiskName()));
        }
        return result;
    }

    /**
     * The action opens the device setting page with code 7. onActivityResult runs the tip check
     * again when that request comes back with result 1.
     */
    public final void showSetupTip() {
        TPViewUtils.setVisibility(View.VISIBLE, tipTitleView, tipActionView);
        TPViewUtils.setText(tipTitleView, getString(R.string.storage_abnormal_tip));
        TPViewUtils.setText(tipActionView, getString(R.string.storage_abnormal_action));
        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (getActivity() == null || getActivity().isDestroyed() || controller == null) {
                    return;
                }
                controller.getDeviceSettingService().startDeviceSettingModify(getActivity(), controller.getDeviceInfo().getDeviceID(), controller.getStreamType(),
                        7, controller.getChannelId(), null);
            }
        }, tipActionView);
    }

    /**
     * Decides column widths for the grid: leaf items take one column, and headers, footers and
     * empty views take the full row.
     */
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public final GridLayoutManager layoutManager;

        public GridSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // For example, with 3 columns a type 2 or type 4 item takes 1 column and any other
            // type takes all 3.
            if (adapter.getItemViewType(position) != 2
                    && adapter.getItemViewType(position) != 4) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    }

    /**
     * Opens the cross settings page with code 26 and both SD card flags set. Nothing happens when
     * the fragment has no activity.
     */
    public final void openSdCardSettings() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", true);
        bundle.putBoolean("setting_sdcard_record_enable_status", true);
        if (getActivity() != null) {
            controller.getDeviceSettingService().openCrossSettings(
                    getActivity(), FileListFragment.this,
                    controller.getDeviceInfo().getDeviceID(),
                    controller.getChannelId(),
                    controller.getStreamType(),
                    26,
                    bundle);
        }
    }

    /**
     * Request 1603 always runs the tip check again. Requests 7 and 26 run it only when they come
     * back with result 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean shouldRefreshNoRecordState =
                requestCode == 1603 || ((requestCode == 7 || requestCode == 26) && resultCode == 1);
        if (shouldRefreshNoRecordState) {
            refreshNoRecordState();
        }
    }

    /**
     * Reads the storage list again and formats the first disk. This is reached only from the
     * status 1 tip, which requires a non-empty list; an empty list here would throw.
     */
    public final void formatSdCard() {
        storageInfos = getStorageInfos();
        controller.getDeviceSettingService().formatStorage(getMainScope(), controller.getDeviceId(), controller.getChannelId(),
                controller.getStreamType(), storageInfos.get(0).getDiskName(),
                new ProgressCallback() {
                    @Override
                    public void onRequest() {
                        // The progress dialog is created when the request starts, and
                        // showFormatTips later dismisses it, so onRequest must run before
                        // onFinish.
                        formatDialog = FormatSDCardProgressDialog.newInstance();
                        formatDialog.show(getParentFragmentManager(), TAG);
                        tipsShown = false;
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(int errorCode) {
                        // Error code 162 counts as success. Every other code, 163 included, is
                        // reported as a failure.
                        if (errorCode == 162) {
                            showFormatTips(true);
                        } else if (errorCode == 163) {
                            showFormatTips(false);
                        } else {
                            showFormatTips(false);
                        }
                    }
                });
    }

    /**
     * Runs once per format request. It dismisses the progress dialog and shows a result dialog
     * with one button, then reloads storage info so the tip shows the new card state.
     */
    public final void showFormatTips(boolean isSuccess) {
        if (tipsShown) return;
        tipsShown = true;
        formatDialog.dismiss();
        String dialogTitle;
        String dialogContent;
        if (isSuccess) {
            dialogTitle = getString(R.string.sdcard_format_success);
            dialogContent = "";
        } else {
            dialogTitle = getString(R.string.sdcard_format_failed);
            dialogContent = getString(R.string.sdcard_format_failed_content);
        }
        TipsDialog.newInstance(dialogTitle, dialogContent, false, false)
                .addButton(2, getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnID, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
        loadStorageInfos();
    }

    /**
     * Hides the bottom bar through setBottomVisible, so it does nothing in landscape and also
     * switches the list padding.
     */
    public void hideBottom() {
        setBottomVisible(false);
    }
}
