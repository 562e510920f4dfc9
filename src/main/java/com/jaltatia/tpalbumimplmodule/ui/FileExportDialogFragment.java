/*
 * Shows a progress dialog that the user cannot dismiss, starts an album export on AlbumManagerImpl
 * once its view exists, and receives each progress and result event back through callback. The
 * export runs in up to two phases, whose item totals are read from the manager when event code 3
 * arrives. refreshProgress turns a per-phase count into a bar value from 0 to 100, and
 * animateProgress moves the bar smoothly during phase 2. A finishing or error code dismisses the
 * dialog and reports to the ExportListener given to newInstance. Destroying the dialog always asks
 * the manager to cancel the export.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;


import app.track.TrackProxy;

import app.utils.UtilsKt;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportInfo;
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportListener;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

public class FileExportDialogFragment extends SafeStateDialogFragment implements AlbumExportListener {
    public static final String TAG = FileExportDialogFragment.class.getSimpleName();
    /**
     * Upper limit on the dialog width in pixels, computed once when the class loads from 360dp;
     * adjustDialogWindow applies it.
     */
    public static final int MAX_WIDTH = TPScreenUtils.dp2px(360);

    /**
     * Each Point packs one export item: startExport puts x into the id array and y into the day
     * array.
     */
    public ArrayList<Point> coordinates;

    /**
     * Stays 0 until code 3 arrives, then is 1 while phase-one items are counted and 2 for
     * phase-two items; refreshProgress draws nothing while it is 0, and animateProgress acts only
     * in phase 2.
     */
    public int exportPhase;
    /**
     * Item totals read from the manager on code 3; they are the divisors that turn a per-phase
     * count into a percentage.
     */
    public int phaseOneTotal;
    public int phaseTwoTotal;

    /**
     * Last raw count passed to refreshProgress; animateProgress uses it as the base of the
     * phase-two animation.
     */
    public int lastProgress;
    public int pendingProgress;

    public ProgressBar progressBar;
    public TextView cancelView;
    /**
     * Created on first use by animateProgress and then reused; it is cancelled before every bar
     * update so a running animation cannot overwrite the value just set.
     */
    public ObjectAnimator progressAnimator;
    public TextView statusView;
    public ExportListener resultListener;
    /**
     * Passed unchanged to the manager's startExport; onCreate reads it from the arguments.
     */
    public boolean isTransferCode;

    /**
     * The listener is set on the instance, not stored in the Bundle, so a fragment the system
     * recreates has none, and callback then skips reporting.
     */
    public static FileExportDialogFragment newInstance(ArrayList<Point> coordinates, boolean isTransferCode,
            ExportListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("coor", coordinates);
        bundle.putBoolean("isTransferCode", isTransferCode);
        FileExportDialogFragment fragment = new FileExportDialogFragment();
        fragment.setExportListener(resultListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void show2(ArrayList<Point> coordinates, boolean isTransferCode, ExportListener exportResultListener,
            FragmentManager fragmentManager) {
        FileExportDialogFragment fragment = FileExportDialogFragment.newInstance(coordinates, isTransferCode,
                exportResultListener);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Stores the raw count, then scales it by the current phase's total. For example, with 3
     * phase-one items a count of 2 gives 100*2/3 = 66. The status text follows the phase.
     */
    public final void refreshProgress(int progress) {
        lastProgress = progress;
        if (null != progressAnimator) {
            progressAnimator.cancel();
        }

        switch (exportPhase) {
            case 1:
                statusView.setText(getString(R.string.t));
                progress = 100 * progress / phaseOneTotal;
                TPViewUtils.updateProgress(progressBar, progress);
                break;
            case 2:
                statusView.setText(getString(R.string.s));
                progress = 100 * progress / phaseTwoTotal;
                TPViewUtils.updateProgress(progressBar, progress);
                break;
            default:
                break;
        }
    }

    public final void animateProgress(int progress) {
        if (null != progressAnimator) {
            progressAnimator.cancel();
        }

        // Only the phase-two bar is animated; in any other phase the call just stops a running
        // animation.
        if (exportPhase != 2) {
            return;
        }

        int start = progressBar.getProgress();
        // Adds the percentage of whole items done to the in-item progress divided by the total.
        // For example, lastProgress 2, progress 50 and total 4 give 200/4 + 50/4 = 50 + 12 = 62,
        // which the next line caps at 100.
        progress = lastProgress * 100 / phaseTwoTotal + progress / phaseTwoTotal;
        int end = Math.min(100, progress);
        if (null != progressAnimator) {
            progressAnimator.setIntValues(start, end);
        } else {
            // Animates the ProgressBar's progress property from its current value to the target
            // over one second.
            progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", start, end);
            progressAnimator.setDuration(1000);
        }
        progressAnimator.start();
    }

    @Override
    public void callback(AlbumExportInfo info) {
        // Events can arrive after the activity is gone, when touching views or string resources
        // would fail, so they are ignored.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
            switch (info.getErrorCode()) {
                // an item has been exported
                case 0:
                    UtilsKt.insertMediaFileAsync(info.getFilePath(), true);
                    // When the last phase-one item arrives and phase-two items exist, the bar
                    // restarts at 0 for phase two. For example, with 3 and 2 items, progress 3
                    // switches phases instead of showing 100.
                    if (exportPhase == 1 && phaseTwoTotal != 0
                            && info.getProgress()
                            == phaseOneTotal) {
                        exportPhase = 2;
                        refreshProgress(0);
                    } else {
                        refreshProgress(info.getProgress());
                    }
                    return;
                // export finished, report the counts
                case -3:
                case -2:
                case 1:
                    // The animator is dropped, not just cancelled, so any later animateProgress
                    // builds a new one.
                    pendingProgress = 0;
                    if (null != progressAnimator) {
                        progressAnimator.cancel();
                        progressAnimator = null;
                    }
                    // Dismisses before reporting, and allows state loss because events can arrive
                    // after the activity state is saved.
                    dismissAllowingStateLoss();
                    if (null != resultListener) {
                        resultListener.onSuccess(info.getExportSuccessNum(), info.getExportFailedNum());
                    }
                    return;
                // export started, the totals are known now
                case 3:
                    AlbumManagerImpl manager = AlbumManagerImpl.INSTANCE;
                    phaseOneTotal = manager.getExportPhotoNum();
                    phaseTwoTotal = manager.getExportVideoNum();
                    // With no phase-one items, the dialog starts directly in phase two.
                    exportPhase = phaseOneTotal != 0 ? 1 : 2;
                    refreshProgress(0);
                    return;
                case 2:
                    animateProgress(info.getProgress());
                    return;
                // Any other code is treated as an error: the dialog closes and the listener gets
                // the message TPNetworkContext maps to that code.
                default:
                    pendingProgress = 0;
                    dismissAllowingStateLoss();
                    if (null != resultListener) {
                        resultListener.onError(TPNetworkContext.INSTANCE.getErrorMessage(info.getErrorCode()));
                    }
            }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the export runs with an empty item list.
        if (getArguments() != null) {
            coordinates = getArguments().getParcelableArrayList("coor");
            isTransferCode = getArguments().getBoolean("isTransferCode");
        } else {
            coordinates = new ArrayList<>();
            isTransferCode = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View customContentView = inflater.inflate(R.layout.n, container, false);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initViews(customContentView);
        return customContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != progressAnimator) {
            progressAnimator.cancel();
        }
        // Runs on every destruction, whether or not the export has finished, so the export does
        // not keep running after the dialog is gone.
        AlbumManagerImpl.INSTANCE.cancelExport();
        if (getActivity() instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) getActivity()).refreshOrientation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustDialogWindow();
    }

    public ImmersionBar immersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The export starts only once the views exist, because callback events write to
        // progressBar and statusView.
        startExport();
        immersionBar = ImmersionBar.with(this);
        // Landscape hides the system bars for a full-screen dialog; portrait keeps the status bar
        // and uses dark status bar text.
        if (TPScreenUtils.isLandscape(requireActivity())) {
            immersionBar
                    .reset()
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fitsSystemWindows(false)
                    .init();
        } else {
            immersionBar
                    .reset()
                    .fullScreen(false)
                    .statusBarDarkFont(true, 0.4f)
                    .statusBarColor(R.color.d)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    public final void initViews(View view) {
        this.progressBar = view.findViewById(R.id.h0);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        cancelView = view.findViewById(R.id.f0);
        // The button only asks the manager to cancel; this class dismisses the dialog only from
        // callback or when it is destroyed.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                AlbumManagerImpl.INSTANCE.cancelExport();
            }
        });

        statusView = view.findViewById(R.id.g0);
    }

    public void setExportListener(ExportListener listener) {
        this.resultListener = listener;
    }

    public final void adjustDialogWindow() {
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (null != window) {

            int screenWidth = TPScreenUtils.getScreenSize(BaseApplication.instance)[0];

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 75% of the screen, capped at MAX_WIDTH. For example, on a 1080px-wide
            // screen where 360dp is 1080px, min(810, 1080) gives 810.
            layoutParams.width = (int) Math.min(screenWidth * 0.75, MAX_WIDTH);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (dialog != null) {
            // Neither the back key nor a touch outside can close the dialog, so it stays until
            // callback dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void startExport() {
        // Splits each Point into two parallel int arrays of equal length, where index i in both
        // arrays describes the same item.
        ArrayList<Integer> idArrayList = new ArrayList<>(coordinates.size());
        ArrayList<Integer> dayArrayList = new ArrayList<>(coordinates.size());
        for (Point point : coordinates) {
            idArrayList.add(point.x);
            dayArrayList.add(point.y);
        }
        AlbumManagerImpl.INSTANCE.startExport(TPTransformUtils.listToArrayInt(idArrayList),
                TPTransformUtils.listToArrayInt(dayArrayList),
                isTransferCode, this);
    }

    public interface ExportListener {
        void onSuccess(int success, int failed);

        void onError(String msg);
    }
}
