/*
 * Shows a bottom sheet of share targets for a list of image paths. A tap stores the chosen target
 * and queues copyAndInsertTask on one background thread. That task copies the images into the temp
 * share directory, inserts each into the album through TPBitmapUtils, then posts message 0 to
 * ShareHandler on the main looper. The handler calls shareFiles, which either sends the first
 * copied image through TPUmengSharePic for target 3 or sends the collected content URIs to an
 * explicit component chosen by resolveComponent. shareTarget, sharedImageFile and uriList are the
 * state shared by the tap, the background task and the share step.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import app.common.StoragePaths;

import app.track.TrackProxy;

import app.utils.CommonHelper;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.bitmap.TPBitmapUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.ui.TPUmengSharePic;
import com.jaltatia.share.util.TPShareUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @des 导出图片文件分享弹窗
 */
public class FileShareDialogFragment extends SafeStateDialogFragment implements View.OnClickListener {

    public static final String TAG = FileShareDialogFragment.class.getSimpleName();
    /**
     * Paths taken from the arguments; null when the fragment has none, which both the copy task
     * and createView check.
     */
    public ArrayList<String> pathList = new ArrayList<>();
    /**
     * Holds 0 to 3 as mapped in onClick; it is set before the task is queued and read again in
     * shareFiles on the main thread.
     */
    public int shareTarget;
    /**
     * The first copied image, used only by the target-3 share; it stays null if the first path
     * fails to copy.
     */
    public File sharedImageFile;
    /**
     * Content URIs of the inserted images, rebuilt on each task run; it can hold fewer entries
     * than pathList.
     */
    public final ArrayList<Uri> uriList = new ArrayList<>();
    public final Handler handler = new ShareHandler(this);
    /**
     * A single thread, so repeated taps run the copy task one after another rather than clearing
     * the share directory under each other.
     */
    private final ExecutorService copyExecutor = Executors.newSingleThreadExecutor();
    /**
     * Rebuilds the share files and URIs for every target choice, then sends message 0 so
     * shareFiles runs afterwards on the main thread. It runs on a single background thread.
     */
    public final Runnable copyAndInsertTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            // Old copies are deleted first and the results are reset, so nothing from an earlier
            // run is shared.
            prepareShareDir();
            uriList.clear();
            sharedImageFile = null;
            // With no paths, no message is sent, so no share starts.
            if (pathList == null) {
                return;
            }

            for (int i = 0; i < pathList.size(); i++) {
                File src = new File(pathList.get(i));
                File dst = new File(StoragePaths.TEMP_SHARE + "/" + src.getName());
                // A path is skipped if copying fails, and a copy that cannot be decoded or
                // inserted adds no URI.
                if (TPFileUtils.INSTANCE.copyImageFile(src, dst)) {
                    if (i == 0) {
                        sharedImageFile = dst;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(dst.getAbsolutePath());
                    String url = null;
                    if (bitmap != null) {
                        url = TPBitmapUtils.insertImageToAblum(context, bitmap, 100, dst.getName());
                    }
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        uriList.add(uri);
                    }
                }
            }
            // Sent after the loop so that shareFiles sees the finished list; it is sent even when
            // uriList is empty.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    };

    public static FileShareDialogFragment newInstance(ArrayList<String> pathList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path_list", pathList);
        FileShareDialogFragment fragment = new FileShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class ShareHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a closed fragment alive; the fragment must
         * also still be added before anything is shared.
         */
        public final WeakReference<FileShareDialogFragment> fragmentRef;

        public ShareHandler(FileShareDialogFragment fragment) {
            // Uses the main looper because shareFiles starts activities and shows toasts.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FileShareDialogFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 0:
                    if (fragment != null && fragment.isAdded()) {
                        fragment.shareFiles();
                    }
                    break;
            }
        }
    }

    /**
     * Gets the share component for the selected target, or null if the app is not installed
     */
    public ComponentName resolveComponent() {
        ComponentName componentName = null;
        // Targets 0 and 1 use the same package with different activities, and target 2 uses
        // another package; target 3 and any other value return null here.
        switch (shareTarget) {
            case 0:
            case 1:
                if (TPAppsUtils.isWeChatAppInstalled(BaseApplication.instance)) {
                    String path;
                    if (shareTarget == 1) {
                        path = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                    } else {
                        path = "com.tencent.mm.ui.tools.ShareImgUI";
                    }
                    componentName = new ComponentName("com.tencent.mm", path);
                } else {
                    // The missing-app toast appears only when the host is a CommonBaseActivity;
                    // otherwise the share ends with no message.
                    if (getActivity() instanceof CommonBaseActivity) {
                        ((CommonBaseActivity) getActivity()).showToast2(getString(R.string.album_share_wechat_not_installed));
                    }
                }
                break;
            case 2:
                if (TPAppsUtils.checkApkExist(BaseApplication.instance, "com.tencent.mobileqq")) {
                    componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else {
                    if (getActivity() instanceof CommonBaseActivity) {
                        ((CommonBaseActivity) getActivity()).showToast2(getString(R.string.album_share_qq_not_installed));
                    }
                }
                break;
        }

        return componentName;
    }

    public final void selectTarget(int target) {
        this.shareTarget = target;
        // Each tap queues a full copy run; the share itself happens later, when the handler
        // receives message 0.
        copyExecutor.execute(copyAndInsertTask);
    }

    public final void adjustDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Makes a full-width bottom sheet: zero decor padding lets MATCH_PARENT reach the
            // screen edges, and dimAmount 0.3 lightly dims the content behind it.
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.a);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void shareToDingTalk() {
        // This path sends only the first image, decoded again from its copy in the share
        // directory.
        if (getActivity() instanceof CommonBaseActivity && !TPShareUtils.isSupportDingShare(getActivity())) {
            ((CommonBaseActivity) getActivity()).showToast2(getString(R.string.album_share_ding_unsupported));
            return;
        }
        if (sharedImageFile != null) {
            Bitmap shareBitmap = BitmapFactory.decodeFile(sharedImageFile.getPath());
            if (shareBitmap != null) {
                TPUmengSharePic.sharePicToPlatforms(getActivity(), shareBitmap, TP_SHARE_MEDIA.DINGTALK);
            }
        }
    }

    public final void shareFiles() {
        if (shareTarget == 3) {
            shareToDingTalk();
            return;
        }

        ComponentName componentName = resolveComponent();
        if (componentName == null) {
            return;
        }

        Intent shareIntent = new Intent();
        //较新版本微信的朋友圈分享只发送第一张图片
        if (shareTarget == 1 && TPAppsUtils.getVersionCode(getContext(), "com.tencent.mm") >= 1380) {
            shareIntent.setAction(Intent.ACTION_SEND);
            if (!uriList.isEmpty()) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            }
        } else {
            // Every other case sends all collected URIs in one intent.
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.setType("image/*");
        // The explicit component skips the system chooser and opens the target activity directly.
        shareIntent.setComponent(componentName);
        if (getActivity() != null) {
            try {
                getActivity().startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                TPLog.e(TAG, e.toString());
            }
        }
    }

    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View targetSelectView = inflater.inflate(R.layout.k, container, false);
        // This matches shareFiles: on those versions target 1 (R.id.R) sends only one image. With
        // several paths, that option is greyed out and gets no listener.
        if (TPAppsUtils.getVersionCode(getContext(), "com.tencent.mm") >= 1380 && pathList != null && pathList.size() > 1) {
            ImageView secondShare = targetSelectView.findViewById(R.id.R);
            secondShare.setImageResource(R.drawable.p);
            secondShare.setClickable(false);
            TPViewUtils.setOnClickListenerTo(this, targetSelectView.findViewById(R.id.Q), targetSelectView.findViewById(R.id.P));
        } else {
            TPViewUtils.setOnClickListenerTo(this, targetSelectView.findViewById(R.id.Q), targetSelectView.findViewById(R.id.R),
                    targetSelectView.findViewById(R.id.P));
        }
        // Target 3 is offered only when its share is supported. With more than one path it is
        // greyed out and gets no listener, because shareToDingTalk sends a single image.
        if (TPShareUtils.isSupportDingShare(requireActivity())) {
            ImageView dingImageView = targetSelectView.findViewById(R.id.N);
            if (pathList != null && pathList.size() > 1) {
                dingImageView.setImageResource(R.drawable.m);
                dingImageView.setClickable(false);
            } else {
                dingImageView.setImageResource(R.drawable.l);
                dingImageView.setClickable(true);
                TPViewUtils.setOnClickListenerTo(this, targetSelectView.findViewById(R.id.N));
            }
        } else {
            // When that share is not supported, the whole option row is hidden.
            LinearLayout layoutDing = targetSelectView.findViewById(R.id.O);
            layoutDing.setVisibility(View.GONE);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature must be requested before the dialog's content is set, which is why
            // this happens while the view is created.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return targetSelectView;
    }

    /**
     * Clear the files in the share directory, creating it if missing,
     * and put a .nomedia file in the temp directory so the media library ignores it
     */
    public void prepareShareDir() {
        File shareDir = new File(StoragePaths.TEMP_SHARE);
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }

        // Only plain files are removed; subdirectories stay.
        if (shareDir.isDirectory()) {
            File[] files = shareDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }

        File noMediaFile = new File(StoragePaths.TEMP + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                TPLog.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Click mapping: R.id.Q→0, R.id.R→1, R.id.P→2, R.id.N→3.
        if (id == R.id.Q) {
            selectTarget(0);
        } else if (id == R.id.R) {
            selectTarget(1);
        } else if (id == R.id.P) {
            selectTarget(2);
        } else if (id == R.id.N) {
            selectTarget(3);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pathList = getArguments().getStringArrayList("path_list");
        } else {
            pathList = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) getActivity()).refreshOrientation();
        }
        if (handler != null) {
            // Drops a pending share message so it does not run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // Stops new tasks; a copy run that is queued or already running still finishes, and the
        // handler's isAdded check then keeps its message from sharing.
        copyExecutor.shutdown();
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
        immersionBar = ImmersionBar.with(this);
        // Only landscape configures the bars, hiding them for full screen; portrait makes no
        // ImmersionBar call.
        if (TPScreenUtils.isLandscape(requireActivity())) {
            immersionBar
                    .reset()
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fitsSystemWindows(false)
                    .init();
        }
    }
}
