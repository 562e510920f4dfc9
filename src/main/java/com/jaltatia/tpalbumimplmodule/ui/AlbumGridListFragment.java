/*
 * Shows the album as a grid in a RecyclerView, with a sticky header that follows the scroll and a
 * selection mode for deleting, exporting or sharing items. Selected items are held as Points in
 * selectedPoints. That list is passed to AlbumGridAdapter at construction, and after each change
 * the fragment calls notifyPhotoChanged or notifyDateChanged. LiveData drives the screen: the view
 * model's migration count triggers the first setupRecyclerView, its delete count drives removal
 * animations, and AlbumManagerImpl states refresh the grid or record an item's screen bounds for
 * AlbumDetailActivity. setupRecyclerView hands albumManager and selectedPoints, both set in
 * initData, to the adapter.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumViewModel;
import app.common.StoragePaths;
import app.databinding.AlbumGridBinding;
import app.services.MediaEngine;
import app.track.TrackProxy;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.listener.RecyclerViewDragSelectTouchListener;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumGridListFragment extends BaseVMFragment<AlbumViewModel, AlbumGridBinding> implements View.OnClickListener, FileExportSelectModeDialog.OnModeSelectListener {
    public static final String TAG = "AlbumGridListFragment";

    /**
     * Set in initData to the AlbumManagerImpl singleton. It is read for counts, per-item checks
     * and file paths, and is handed to the adapter.
     */
    MediaEngine albumManager;

    /**
     * Null until the first successful load runs setupRecyclerView, which is why most callbacks
     * check it before use.
     */
    private AlbumGridAdapter adapter;
    private RecyclerViewDragSelectTouchListener dragSelectListener;
    RecyclerView recyclerView;
    TextView stickyHeader;
    TextView storageFooter;
    View bottomLayout;
    /**
     * Adapter positions of the items queued for deletion. deleteSelected fills it, and the
     * delete-result observer uses it and then clears it.
     */
    private final ArrayList<Integer> removedIds = new ArrayList<>();

    private boolean isSelectMode;

    /**
     * Each Point passes x to notifyDateChanged as a group index and uses y as the index within
     * that group. contains and remove match by Point equality, so a freshly built Point for the
     * same item finds the stored one.
     */
    private ArrayList<Point> selectedPoints;

    /**
     * Passed to FileExportDialogFragment.show2. Either the stored storage mode or the mode dialog
     * sets it before exportFiles runs.
     */
    private boolean exportOriginal = false;

    // MARK: Init
    public void loadData() {
        getViewModel().loadAlbumData();
    }

    @NonNull
    @Override
    public AlbumGridBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return AlbumGridBinding.inflate(inflater, container, false);
    }

    @Override
    public AlbumViewModel initVM() {
        return new ViewModelProvider(this).get(AlbumViewModel.class);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The selection list is created here, before setupRecyclerView can pass it to the adapter.
        this.albumManager = AlbumManagerImpl.INSTANCE;
        this.selectedPoints = new ArrayList<>();

        albumManager.getCount();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The views are looked up from the inflated layout, and the three footer buttons are
        // routed to onClick.
        recyclerView = requireView().findViewById(R.id.album_grid_rv);
        stickyHeader = requireView().findViewById(R.id.album_sticky_header_tv);
        bottomLayout = requireView().findViewById(R.id.album_bottom_layout);
        storageFooter = requireView().findViewById(R.id.album_storage_tv);
        TPViewUtils.setOnClickListenerTo(this, requireView().findViewById(R.id.album_delete_btn), requireView().findViewById(R.id.album_export_btn), requireView().findViewById(R.id.album_share_btn));
    }

    // MARK: Operation
    /**
     * 重置选择状态
     */
    public void exitSelectMode(boolean animation) {
        // The selection is cleared through refreshSelectedPoints, which redraws each item that was
        // selected and disables the footer buttons. The bottom bar is hidden whether or not it
        // animates.
        if(getActivity() instanceof AlbumActivity) ((AlbumActivity) getActivity()).setEditMode(false, false);

        isSelectMode = false;

        refreshSelectedPoints();

        if (animation) {
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_exit));
        }

        bottomLayout.setVisibility(View.GONE);

        // Before the first load there is no adapter, so only the flag and the bar change.
        if (adapter != null)
            adapter.setSelectionMode(isSelectMode);
    }

    private void showDeleteConfirm() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedPoints.isEmpty()) {
            showToast(getString(R.string.album_delete_none_selected));
            return;
        }

        // Button id 2 confirms and id 1 cancels. The dialog is dismissed for either button, and
        // only id 2 leads to deleteSelected.
        TipsDialog.newInstance(
                        getString(R.string.album_delete_dialog_title),
                        getString(R.string.album_delete_dialog_content),
                        false, false)
                .addButton(2, getString(R.string.album_delete_dialog_confirm))
                .addButton(1, getString(R.string.album_delete_dialog_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int mBtnId, @NonNull TipsDialog dialog) {
                        dialog.dismiss();

                        if (mBtnId == 2) {
                            deleteSelected();
                        }
                    }
                }).show(getChildFragmentManager(), TAG);
    }

    private void deleteSelected() {
        // The selection is split into two parallel arrays for the view model: the first holds each
        // point.x and the second each point.y, in selection order. For example, the selection
        // [(0,3),(2,1)] gives y=[0,2] and x=[3,1].
        int[] y = new int[selectedPoints.size()];
        int[] x = new int[selectedPoints.size()];

        for (int i = 0; i < selectedPoints.size(); i++) {
            Point point = selectedPoints.get(i);
            y[i] = point.x;
            x[i] = point.y;

            // Each item's adapter position is recorded now, before the data changes, so the
            // delete-result observer can animate the removals.
            if (adapter != null)
                removedIds.add(adapter.getGroupStartPosition(y[i], x[i]));
        }

        getViewModel().deleteItems(y, x, getString(R.string.album_deleting));
    }

    public View findChildViewAt(int position) {
        // An adapter position is mapped to a child view by offsetting from the first visible
        // position. For example, first visible 12 and position 15 give getChildAt(3).
        // GridLayoutManager is a LinearLayoutManager, so the grid takes this path. A position
        // above the first visible one, or another layout manager, logs an error and returns null.
        // A position past the last child makes getChildAt return null.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (position >= firstPosition) {
                return recyclerView.getChildAt(position - firstPosition);
            }
        }

        TPLog.e(TAG, "cannot find RecyclerView's child at " + position);
        return null;
    }

    /**
     * The view's screen position and size are packed for AlbumDetailActivity. A null view gives an
     * empty Bundle, with none of the three keys present.
     */
    private Bundle buildDetailBundle(View view) {
        Bundle bundle = new Bundle();
        if (view == null) return bundle;

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        bundle.putIntArray("extra_album_rv_location_xy", loc);
        bundle.putInt("extra_album_rv_location_width", view.getWidth());
        bundle.putInt("extra_album_rv_location_height", view.getHeight());

        return bundle;
    }

    private void observeLoadResult() {
        // A value of zero means success. A non-null RecyclerView tag shows that setupRecyclerView
        // has already run, so later successes only refresh the adapter. Any other value is treated
        // as an error code and shown as a toast.
        getViewModel().getMigrationCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                if (errorCode == 0) {
                    if (recyclerView.getTag() == null)
                        // 初次加载数据
                        setupRecyclerView();
                    else if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
            }
        });
    }

    private void observeDeleteResult() {
        getViewModel().getDeleteCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer deletedCount) {
                // Selection mode is left whatever the outcome, and a value of zero counts as a
                // successful delete.
                if (adapter == null) return;
                exitSelectMode(false);
                if (deletedCount == 0) {
                    // The removed positions are added back to the adapter's current count to get
                    // the range that is rebound below. For example, 20 items now plus 3 removed
                    // gives 23.
                    int count = adapter.getCount() + removedIds.size();

                    // Positions are removed from highest to lowest, so no notifyItemRemoved call
                    // refers to a position that an earlier removal has shifted. For example, [4,
                    // 9, 2] becomes [9, 4, 2].
                    Collections.sort(removedIds, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o2 - o1;
                        }
                    });

                    for (Integer pos : removedIds) {
                        adapter.notifyItemRemoved(pos);
                    }

                    // Every position up to the earlier total is rebound, so the remaining items
                    // are redrawn at their new positions.
                    adapter.notifyItemRangeChanged(0, count);

                    showToast(getString(R.string.album_delete_success));
                } else {
                    // On failure the whole grid is rebound, since the recorded positions can't be
                    // trusted to match the data.
                    adapter.notifyDataSetChanged();
                    showToast(getString(R.string.album_delete_failed));
                }

                updateFooterButtonsState();
                updateAlbumActivityState();
                // Cleared last so the next delete starts with an empty list.
                removedIds.clear();
            }
        });
    }

    @Override
    public void startObserve() {
        super.startObserve();

        // The three observers are registered only after the base class has set up its own
        // observation.
        observeLoadResult();
        observeDeleteResult();
        observeAlbumChanges();
    }

    /**
     * 监听相册变化
     */
    private void observeAlbumChanges() {
        // A local of the concrete AlbumManagerImpl type, which shadows the MediaEngine field.
        AlbumManagerImpl albumManager = AlbumManagerImpl.INSTANCE;

        albumManager.getMigrationDoneState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isMigrationDone) {
                // Any change to the migration state rebinds the whole grid.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });

        // 滚动到指定位置，停止滚动后记录该位置 item 的坐标
        albumManager.getResolutionState().observe(getViewLifecycleOwner(), new Observer<int[]>() {
            @Override
            public void onChanged(int[] selectedIndex) {
                if (adapter != null && recyclerView != null) {
                    // selectedIndex holds a group index and an index within it. It is turned into
                    // an adapter position the same way as in deleteSelected.
                    int position = adapter.getGroupStartPosition(selectedIndex[0], selectedIndex[1]);
                    recyclerView.scrollToPosition(position);

                    // The runnable reposts itself every 5 ms until scrolling stops, then stores
                    // the target view's bounds. If the item is still not on screen,
                    // findChildViewAt returns null and an empty Bundle is stored.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                recyclerView.postDelayed(this, 5);
                                return;
                            }

                            View targetView = findChildViewAt(position);

                            Bundle locationBundle = buildDetailBundle(targetView);

                            AlbumDetailActivity.setLocationBundle(locationBundle);
                        }
                    });
                }
            }
        });
    }

    private void setupRecyclerView() {
        // The tag is set first. observeLoadResult and onResume read it to tell that setup has
        // already happened.
        recyclerView.setTag(TAG);
        adapter = new AlbumGridAdapter(new AlbumItemInteractionListener(), albumManager, selectedPoints);

        // The empty view fills the whole RecyclerView. Its layout is static, so the bind step does
        // nothing.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
                View emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_empty_view, viewGroup, false);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new ViewProducer.DefaultEmptyViewHolder(emptyView);
            }
        });

        if (getActivity() instanceof AlbumActivity) {
            adapter.setFooterViewProducer(((AlbumActivity) getActivity()).getStorageFooter());
        }

        recyclerView.setAdapter(adapter);

        // Posted so the activity state and the footer are worked out after the adapter's first
        // layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateAlbumActivityState();
            }
        });

        // The span count comes from resources. The custom manager logs layout exceptions instead
        // of throwing them.
        GridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), getResources().getInteger(R.integer.album_grid_span_count));
        layoutManager.setSpanSizeLookup(new AlbumSpanSizeLookup(layoutManager));

        recyclerView.setLayoutManager(layoutManager);
        final int spacing = getResources().getDimensionPixelOffset(R.dimen.album_grid_spacing);

        // Each item gets half the spacing on its left and right, so two neighbours sit one spacing
        // apart, and a full spacing below. For example, spacing 8 gives 4, 4 and 8 px. An odd
        // spacing such as 9 gives 4 and 4, because of integer division.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.set(spacing / 2, 0, spacing / 2, spacing);
            }
        });

        dragSelectListener = new RecyclerViewDragSelectTouchListener();
        recyclerView.addOnItemTouchListener(dragSelectListener);
        dragSelectListener.setOnSelectListener(new RecyclerViewDragSelectTouchListener.OnSelectListener() {
            @Override
            public void notifyItemPositionChange(int pos) {
                // Header positions are ignored, and each other reported position toggles its item,
                // the same way a tap does in selection mode.
                if (adapter.isHeaderPosition(pos)) return;
                Point point = adapter.getPointForPosition(pos);

                if (selectedPoints.contains(point)) {
                    selectedPoints.remove(point);
                } else {
                    selectedPoints.add(point);
                }

                adapter.notifyPhotoChanged(point);
                // The group row for point.x is redrawn as well as the item itself.
                adapter.notifyDateChanged(point.x);

                updateSelectionState();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The view 5 px below the top supplies the sticky header's text through its
                // content description.
                View headerView = recyclerView.findChildViewUnder(stickyHeader.getPaddingLeft(), 5);
                if (headerView != null) {
                    CharSequence header = headerView.getContentDescription();
                    stickyHeader.setText(header);
                }

                // The view just under the sticky header's bottom edge drives the push effect. An
                // untagged view there is treated as the next header. While its top is inside the
                // sticky header's height, the sticky header moves up by the overlap and fades. For
                // example, height 60 and top 45 give translation -15 and alpha 191. A tagged view,
                // or a top at or above zero, resets the header to full opacity in place.
                View adjHeader = recyclerView.findChildViewUnder(stickyHeader.getPaddingLeft(), stickyHeader.getMeasuredHeight() + 1);
                if (adjHeader == null) return;

                if (adjHeader.getTag() == null) {
                    if (adjHeader.getTop() > 0) {
                        int height = stickyHeader.getMeasuredHeight();
                        int offset = adjHeader.getTop() - height;
                        stickyHeader.setTranslationY(offset);
                        // mutate gives this view its own drawable state, so the alpha change does
                        // not reach other users of the same drawable.
                        stickyHeader.getBackground().mutate().setAlpha((int) (adjHeader.getTop() * 255f / height));
                    } else {
                        stickyHeader.setTranslationY(0);
                        stickyHeader.getBackground().mutate().setAlpha(255);
                    }
                } else {
                    stickyHeader.setTranslationY(0);
                    stickyHeader.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    private void exportSelected() {
        // Nothing happens without an activity, because the permission helpers and dialogs need
        // one.
        if (getActivity() == null) return;

        if (selectedPoints.isEmpty()) {
            showToast(getString(R.string.album_none_selected));
            return;
        }

        // With both storage permissions held, export starts at once. If the tips flag says the
        // user has already read the permission tips, the system request is made. Otherwise the
        // tips dialog is shown first, and onRequestPermissionTipsRead continues from there.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startExport();
        } else if (isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_external_storage")) {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showRequestPermissionTipsDialog(getString(R.string.album_storage_permission_tips), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    void updateAlbumActivityState() {
        // An empty album (getIntSize() of zero or less) passes false to onPlaybackMuted, and any
        // other size passes true. The storage footer is then refreshed.
        if (AlbumManagerImpl.INSTANCE.getIntSize() <= 0) {
            if (getActivity() instanceof AlbumActivity)
                ((AlbumActivity) getActivity()).onPlaybackMuted(false);
        } else if (getActivity() instanceof AlbumActivity)
            ((AlbumActivity) getActivity()).onPlaybackMuted(true);

        updateStorageFooter();
    }

    private void updateFooterButtonsState() {
        setFooterButtonsEnabled(!selectedPoints.isEmpty());
    }

    private void setFooterButtonsEnabled(boolean enabled) {
        // After the view is destroyed getView returns null, so the buttons are left alone.
        if (getView() == null) return;

        View deleteButton = getView().findViewById(R.id.album_delete_btn);
        View exportButton = getView().findViewById(R.id.album_export_btn);
        View shareButton = getView().findViewById(R.id.album_share_btn);

        deleteButton.setEnabled(enabled);
        exportButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
    }

    private void refreshSelectedPoints() {
        // The selection is copied before it is cleared, so the adapter sees each old point as no
        // longer selected when asked to redraw it.
        List<Point> mSelectedPoints = new ArrayList<>(selectedPoints);
        selectedPoints.clear();

        for (Point point : mSelectedPoints) {
            if (adapter != null) adapter.notifyPhotoChanged(point);
        }

        updateFooterButtonsState();
    }

    private boolean hasUnavailableSelection() {
        // Returns true as soon as any selected item fails isSupported. startExport uses this to
        // decide whether an export mode must be chosen.
        for (Point point : selectedPoints) {
            if (!albumManager.isSupported(point.x, point.y)) return true;
        }

        return false;
    }

    public void toggleSelectMode() {
        if (isSelectMode) {
            exitSelectMode(true);
        } else {
            enterSelectMode();
        }
    }

    public void selectAll() {
        // If the selection size differs from getIntSize(), every item is selected. If they are
        // equal, the call deselects everything instead.
        boolean select = albumManager.getIntSize() != selectedPoints.size();
        if (select) {
            // The outer bound is getCount() and the inner bound is getIntStatusOf(m). Each new
            // Point(m, n) matches an existing one by value, so already selected items are skipped.
            for (int m = 0; m < albumManager.getCount(); m++) {
                for (int n = 0; n < albumManager.getIntStatusOf(m); n++) {
                    Point point = new Point(m, n);
                    if (!selectedPoints.contains(point)) {
                        selectedPoints.add(point);
                        if (adapter != null) {
                            adapter.notifyPhotoChanged(point);
                        }
                    }
                }
            }
        } else {
            refreshSelectedPoints();
        }

        // Runs on both branches so the activity state and footer buttons match the new selection.
        updateSelectionState();
    }

    private void enterSelectMode() {
        // Only the flag, the bar and the adapter change here. The current selection is kept, which
        // lets onLongClick add its item before calling this.
        if(getActivity() instanceof AlbumActivity) ((AlbumActivity) getActivity()).setEditMode(true, false);
        isSelectMode = true;
        // The bar animates in on every entry, unlike exitSelectMode, where the animation is
        // optional.
        bottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_enter));
        bottomLayout.setVisibility(View.VISIBLE);

        updateSelectionState();

        if (adapter != null)
            adapter.setSelectionMode(isSelectMode);
    }

    private void shareSelected() {
        if (selectedPoints.isEmpty()) {
            showToast(getString(R.string.album_none_selected));
            return;
        }

        // The file list is built from getStringValue. It stops with a toast at the first item that
        // fails isSupported or reports isOpened, so one bad item blocks the whole share.
        ArrayList<String> files = new ArrayList<>();

        for (Point point : selectedPoints) {
            if (!albumManager.isSupported(point.x, point.y)) {
                showToast(getString(R.string.album_share_unsupported));
                return;
            }

            if (albumManager.isOpened(point.x, point.y)) {
                showToast(getString(R.string.album_share_unavailable));
                return;
            }

            files.add(albumManager.getStringValue(point.x, point.y));

        }

        // The limit of nine items is checked only after every item has passed the checks above.
        if (selectedPoints.size() > 9) {
            showToast(getString(R.string.album_share_limit, 9));
            return;
        }

        FileShareDialogFragment.newInstance(files).show(requireActivity().getSupportFragmentManager(), FileShareDialogFragment.TAG);
    }

    // MARK: Life Cycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 902 is handled. The grid is refreshed only for RESULT_FIRST_USER with
        // the need-refresh extra set to true.
        if (requestCode == 902) {
            boolean needRefresh = resultCode == Activity.RESULT_FIRST_USER && data != null
                    && data.getBooleanExtra("extra_album_need_refresh", false);

            if (adapter != null && needRefresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean onBackPressed() {
        // Returns true when the back press was used to leave selection mode, and false so the
        // caller handles it otherwise.
        if (isSelectMode) {
            exitSelectMode(true);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Each click is tracked before it is dispatched by button id.
        TrackProxy.INSTANCE.trackClick(v);

        if (v.getId() == R.id.album_export_btn)
            exportSelected();
        else if (v.getId() == R.id.album_share_btn)
            shareSelected();
        else if (v.getId() == R.id.album_delete_btn)
            showDeleteConfirm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionDenied(@NonNull List<String> permissions, boolean never) {
        // Returns early if the activity is gone. The settings dialog appears only while the two
        // storage permissions are still not both held.
        if (getActivity() == null || getActivity().isDestroyed()) return;

        if (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showSettingPermissionDialog(getString(R.string.album_storage_permission_denied));
        }
    }

    @Override
    public void onPermissionGranted(@NonNull List<String> permissions) {
        // Export starts only when both storage permissions are held, whatever the granted list
        // contains.
        if (getActivity() == null || getActivity().isDestroyed()) return;

        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startExport();
        }
    }

    @Override
    public void onRequestPermissionTipsRead(@NonNull String permission) {
        // For either storage permission, the tips-read flag that exportSelected checks is stored,
        // and both permissions are requested.
        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE))
            requestPermissionTipsRead("permission_tips_known_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is loaded on resume only until setupRecyclerView has tagged the RecyclerView. After
        // that, the observers keep the grid current.
        if (recyclerView.getTag() == null) loadData();
    }

    private void updateSelectionState() {
        // loop is true when the selection size equals getIntSize(). It is passed to
        // onPlaybackPaused, while onPlaybackLooped always gets true.
        boolean loop = selectedPoints.size() == albumManager.getIntSize();

        ((AlbumActivity) requireActivity()).onPlaybackPaused(loop);
        ((AlbumActivity) requireActivity()).onPlaybackLooped(true);

        updateFooterButtonsState();
    }

    private void exportFiles() {
        // The export dialog reports back through the listener. onError only shows the message and
        // leaves selection mode on.
        FileExportDialogFragment.show2(selectedPoints, exportOriginal, new FileExportDialogFragment.ExportListener() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(int successCount, int errorCount) {
                // Selection mode ends before the result is shown. No successes means failure, no
                // errors means full success, and anything else is partial success with both
                // counts. The footer is refreshed only after at least one success.
                exitSelectMode(true);

                if (successCount <= 0) {
                    showToast(getString(R.string.album_export_failed));
                    return;
                } else if (errorCount <= 0) {
                    showToast(getString(R.string.album_export_success, successCount));
                } else {
                    showToast(getString(R.string.album_export_partial_success, successCount, errorCount));
                }

                updateStorageFooter();
            }
        }, requireActivity().getSupportFragmentManager());
    }

    private void startExport() {
        // An export mode is needed only when some selected item fails isSupported. Stored mode 1
        // exports with exportOriginal false and mode 2 with true. Any other value, including the
        // default 0, asks the user through FileExportSelectModeDialog, whose answer arrives in
        // onModeSelected.
        if (hasUnavailableSelection()) {
            int code = SPUtils.getInt(BaseApplication.instance, "mine_tool_local_storage_mode", 0);

            switch (code) {
                case 1:
                    exportOriginal = false;
                    exportFiles();
                    break;

                case 2:
                    exportOriginal = true;
                    exportFiles();
                    break;

                default:
                    FileExportSelectModeDialog dialog = new FileExportSelectModeDialog();
                    dialog.setListener(this);
                    dialog.show(getChildFragmentManager());
                    break;
            }
        } else {
            // 直接导出
            exportFiles();
        }
    }

    @Override
    public void onModeSelected(boolean exportOriginal) {
        // The chosen mode is stored before exportFiles reads it.
        this.exportOriginal = exportOriginal;
        exportFiles();
    }

    private void updateStorageFooter() {
        // Posted so canScrollVertically reflects the current layout. If the list has items and can
        // scroll either way, the free-space text moves into the adapter's footer through the
        // activity's producer and the fixed storageFooter view is hidden. Otherwise the fixed view
        // shows the free space and the adapter footer is removed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) return;
                boolean showFooter = adapter.getCount() != 0 && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1));

                if (showFooter) {
                    storageFooter.setVisibility(View.GONE);
                    ((AlbumActivity) requireActivity()).setFooterVisibility(View.VISIBLE);

                    // When setFooterViewProducer returns false, the footer row at position
                    // getCount(), just after the items, is rebound.
                    if (!adapter.setFooterViewProducer(((AlbumActivity) requireActivity()).getStorageFooter())) {
                        adapter.notifyItemChanged(adapter.getCount());
                    }
                } else {
                    storageFooter.setVisibility(View.VISIBLE);
                    adapter.setFooterViewProducer(null);
                }

                if (storageFooter.getVisibility() == View.VISIBLE) {
                    // Free space is read from the StoragePaths.PICTURE directory and formatted as
                    // a size string.
                    storageFooter.setText(getString(R.string.album_storage_free_space, TPTransformUtils.getSizeStringFromBytes(new File(StoragePaths.PICTURE).getFreeSpace())));
                } else {
                    adapter.notifyItemChanged(adapter.getCount());
                }
            }
        });

    }

    // MARK: - Class AlbumSpanSizeLookup
    public class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Kept so the full span count is read from the manager on each call.
         */
        private final GridLayoutManager layoutManager;

        public AlbumSpanSizeLookup(GridLayoutManager lm) {
            this.layoutManager = lm;
        }

        @Override
        public int getSpanSize(int pos) {
            // View type 2 takes one column, and every other view type spans the whole row. For
            // example, with 4 spans a type-2 item gets 1 and any other row gets 4. Before the
            // adapter exists, every position spans the full row.
            if (adapter != null && adapter.getItemViewType(pos) == 2) {
                return 1;
            }

            return layoutManager.getSpanCount();
        }
    }

    // MARK: - Class AlbumItemInteractionListener
    public class AlbumItemInteractionListener extends AlbumGridAdapter.ItemClickListener {
        @Override
        public void onClick(View view) {
            // The item's Point comes from the clicked view's tag. In selection mode a tap toggles
            // the item. Otherwise it opens AlbumDetailActivity with the tapped view's screen
            // bounds.
            TrackProxy.INSTANCE.trackClick(view);
            Point point = (Point) view.getTag();

            if (isSelectMode) {
                if (adapter == null) return;

                if (selectedPoints.contains(point)) {
                    selectedPoints.remove(point);
                } else {
                    selectedPoints.add(point);
                }

                adapter.notifyPhotoChanged(point);
                adapter.notifyDateChanged(point.x);

                updateSelectionState();
            } else {
                Bundle bundle = buildDetailBundle(view);

                // The size and bundle are captured now, so a delayed launch uses the values from
                // the moment of the tap.
                int size = albumManager.getIntSize();
                // If the view model is still LOADING, a loading indicator is shown and a runnable
                // polls every 5 ms. When loading ends it launches the detail screen and dismisses
                // the indicator.
                if (getViewModel().getLoadState() != AlbumViewModel.LoadState.LOADING) {
                    AlbumDetailActivity.launchFromFragment(getActivity(), AlbumGridListFragment.this, size, point, bundle);
                } else {
                    showLoading("");
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getViewModel().getLoadState() == AlbumViewModel.LoadState.LOADING) {
                                recyclerView.postDelayed(this, 5);
                                return;
                            }
                            AlbumDetailActivity.launchFromFragment(getActivity(), AlbumGridListFragment.this, size, point, bundle);

                            dismissLoading();
                        }
                    });
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true on every path, so the long press is always consumed.
            TrackProxy.INSTANCE.trackLongClick(view);
            Point point = (Point) view.getTag();

            if (adapter == null || dragSelectListener == null) return true;

            // Outside selection mode, the pressed item is selected, selection mode starts, and
            // drag selection begins from its adapter position. Inside selection mode, drag
            // selection is started with -1.
            if (!isSelectMode) {
                selectedPoints.add(point);
                enterSelectMode();
                adapter.notifyPhotoChanged(point);
                updateSelectionState();

                int position = adapter.getGroupStartPosition(point.x, point.y);
                dragSelectListener.startSelectFromPosition(position);
            } else {
                dragSelectListener.startSelectFromPosition(-1);
            }

            return true;
        }
    }

    // MARK: - Custom Grid Layout Manager
    public static class CustomGridLayoutManager extends GridLayoutManager {
        public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // A RuntimeException thrown during layout is logged and not rethrown, so that layout
            // pass ends early instead of crashing the screen.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (RuntimeException e) {
                TPLog.e(TAG, "java.lang.IndexOutOfBoundsException: Inconsistency detected.");
                TPLog.e(TAG, e.toString());
            }
        }
    }
}
