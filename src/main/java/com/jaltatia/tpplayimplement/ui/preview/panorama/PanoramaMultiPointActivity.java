/*
 * Lets the user assign record points to a device's presets for a panorama multi-point plan and
 * save that plan to the device. initData reads the intent extras, the preset list and the stored
 * tour points, counts points per preset and drops points whose preset is gone. initViews wires the
 * horizontal preset list, the PanoramaMultiPointView and the title bar to each other, and must run
 * after initData. A three-step guide advances through guideState. Saving calls the device service
 * through TPThreadUtils and returns the result to the UI thread.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui.binding2.PanoramaMultiPointBinding;
import app.utils.AppRecoveryUtils;
import tour.PanoramaTourState;
import app.track.TrackProxy;

public class PanoramaMultiPointActivity extends CommonBaseActivity<PanoramaMultiPointBinding> {

    /**
     * Read from intent extras in initData and passed unchanged to the preview URL lookup and the
     * save call.
     */
    public String deviceId;
    public int channelId;
    public int listType;

    /**
     * 0 means no guide is in progress. 1, 2 and 3 name the next guide step that updateGuideState
     * will show.
     */
    public int guideState = 0;

    public RecyclerView presetRecyclerView;
    public PanoramaMultiPointView panoramaView;
    public PresetAdapter presetAdapter;
    /**
     * One entry per preset, in the order of presetBeans. The adapter position is an index into
     * this list.
     */
    public List<PresetRecordItem> presetItems;
    public ArrayList<PanoramaMultiPointRecordBean> recordBeans;
    public ArrayList<PresetBean> presetBeans;
    public DeviceInfoServiceForPlay deviceInfoService;
    /**
     * Both maps are keyed by preset ID and filled only for IDs 1 to 8. Lookups for other IDs
     * return 0.
     */
    public SparseIntArray drawableMap;
    public SparseIntArray colorMap;

    /**
     * Vertical offset for the step-3 guide popup, taken from the time value reported by
     * onRecordTimeChanged.
     */
    public int popupOffset;

    /**
     * Carries the result of tryRecoverActivity from onCreate to onDestroy.
     */
    public boolean skipLifecycle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When recovery returns true, onCreate returns before super.onCreate and before any data
        // or view setup.
        skipLifecycle = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (skipLifecycle) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, skipLifecycle)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {

    }

    /**
     * Must run before initViews(), which reads presetItems, recordBeans and the guide state set
     * here.
     */
    public final void initData() {
        // The counting below runs before the removal loop, so counts are keyed by every stored
        // point's preset ID. For stored points with preset IDs [3, 3, 5] and presets 1 and 3,
        // entityList becomes {3:2, 5:1, 1:0}. The items are (1, 0) and (3, 2), and the point for
        // preset 5 is then removed.
        guideState = 0;
        deviceId = getIntent().getStringExtra("extra_device_id");
        // A missing channel extra gives -1, and a missing list type gives 1.
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", 1);

        deviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        presetBeans = PresetManager.Companion.getInstance().getPresetList();
        recordBeans = PanoramaTourState.Companion.getInstance().getPoints();
        presetItems = new ArrayList<>();
        SparseIntArray entityList = new SparseIntArray();
        if (!recordBeans.isEmpty()) {
            for (PanoramaMultiPointRecordBean recordBean : recordBeans) {
                // Increments the count for this preset ID, or starts it at 1 on first sight.
                entityList.put(recordBean.getPresetId(), entityList.indexOfKey(recordBean.getPresetId()) >= 0 ? entityList.get(recordBean.getPresetId()) + 1 : 1);
            }
        }

        Set<Integer> presetIdSet = new HashSet<>();
        for (PresetBean presetBean : presetBeans) {
            // Presets without any stored point get an explicit 0 count.
            if (entityList.indexOfKey(presetBean.getPresetID()) < 0) {
                entityList.put(presetBean.getPresetID(), 0);
            }
            presetIdSet.add(presetBean.getPresetID());
            presetItems.add(new PresetRecordItem(presetBean, entityList.get(presetBean.getPresetID())));
        }

        //删除那些预置点中没有的录像点位
        Iterator<PanoramaMultiPointRecordBean> iterator = recordBeans.iterator();
        while (iterator.hasNext()) {
            PanoramaMultiPointRecordBean recordBean = iterator.next();
            if (!presetIdSet.contains(recordBean.getPresetId())) {
                iterator.remove();
            }
        }

        // Colour used for the count text of preset IDs 1 to 8. buildCountSpan falls back to colour
        // 1 for other IDs.
        colorMap = new SparseIntArray();
        colorMap.put(1, ContextCompat.getColor(this, R.color.presetColor1));
        colorMap.put(2, ContextCompat.getColor(this, R.color.presetColor2));
        colorMap.put(3, ContextCompat.getColor(this, R.color.presetColor3));
        colorMap.put(4, ContextCompat.getColor(this, R.color.presetColor4));
        colorMap.put(5, ContextCompat.getColor(this, R.color.presetColor5));
        colorMap.put(6, ContextCompat.getColor(this, R.color.presetColor6));
        colorMap.put(7, ContextCompat.getColor(this, R.color.presetColor7));
        colorMap.put(8, ContextCompat.getColor(this, R.color.presetColor8));

        // Selected-state icon per preset ID 1 to 8, used by onBindViewHolder for the selected row.
        drawableMap = new SparseIntArray();
        drawableMap.put(1, R.drawable.preset_selected1);
        drawableMap.put(2, R.drawable.preset_selected2);
        drawableMap.put(3, R.drawable.preset_selected3);
        drawableMap.put(4, R.drawable.preset_selected4);
        drawableMap.put(5, R.drawable.preset_selected5);
        drawableMap.put(6, R.drawable.preset_selected6);
        drawableMap.put(7, R.drawable.preset_selected7);
        drawableMap.put(8, R.drawable.preset_selected8);
    }

    @Override
    public PanoramaMultiPointBinding createBinding() {
        return PanoramaMultiPointBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        panoramaView = findViewById(R.id.panoramaMultiPointView);
        presetRecyclerView = findViewById(R.id.presetList);
        presetAdapter = new PresetAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A preset tap while step 2 is pending shows the step-2 popup and moves the guide
                // to step 3.
                if (guideState == 2) {
                    updateGuideState(guideState);
                }
                panoramaView.setCurrentModifyPresetFromOutSide(presetItems.get(position).getPresetBean().getPresetID());
            }
        });
        presetRecyclerView.setAdapter(presetAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 0 is the horizontal orientation, so presets scroll sideways.
        linearLayoutManager.setOrientation(0);
        presetRecyclerView.setLayoutManager(linearLayoutManager);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.updateLeftImage(0, null)
                .updateLeftText(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                finish();
                            }
                        })
                .updateCenterText(getString(R.string.multiPointTitle), true, 0, null)
                .updateRightText(getString(R.string.save),
                        ContextCompat.getColor(this, R.color.titleRightText), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);

                                // The records are put into their natural (Comparable) order before
                                // being sent.
                                Collections.sort(panoramaView.getFinalResultPanoramaRecords());
                                saveRecords();
                            }
                        });
        panoramaView.setOnPanoramaRecordTimeOperateListener(new PanoramaMultiPointView.RecordTimeOperateListener() {
            @Override
            public void onRecordTimeChanged(int presetId, int recordCount, int time) {
                // The first record-time change during step 3 uses that time as the popup offset
                // and finishes the guide.
                if (guideState == 3) {
                    popupOffset = time;
                    updateGuideState(guideState);
                }
                // Updates the count of the matching preset. presetIds not in the list change
                // nothing, but the selected row is still rebound.
                for (int i = 0; i < presetItems.size(); i++) {
                    if (presetId == presetItems.get(i).getPresetBean().getPresetID()) {
                        presetItems.get(i).setRecordCount(recordCount);
                        break;
                    }
                }
                presetAdapter.refreshSelected();
            }

            @Override
            public void onPresetRecordSelected(int presetId) {
                // Maps the preset ID to its list position, and an unknown ID leaves the selection
                // unchanged.
                int position = -1;
                for (int i = 0; i < presetItems.size(); i++) {
                    if (presetId == presetItems.get(i).getPresetBean().getPresetID()) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    presetAdapter.selectPosition(position);
                }
            }
        });
        panoramaView.setPresetNameFormatter(new PanoramaMultiPointView.PresetNameFormatter() {
            @Override
            public String formatPresetName(int presetId) {
                for (PresetBean presetBean : presetBeans) {
                    if (presetBean.getPresetID() == presetId) {
                        return presetBean.getName();
                    }
                }
                // An empty name is returned for an ID not among the presets.
                return "";
            }
        });
        // The guide starts only when there are no stored points and the guide has not been
        // completed before.
        if (recordBeans.isEmpty() && !SPUtils.getBoolean(this, "spk_panorama_multi_point_guide", false)) {
            guideState = 1;
            updateGuideState(guideState);
        }
        if (recordBeans.isEmpty()) {
            return;
        }
        // The view gets the stored points through post(), so it receives them once attached rather
        // than during onCreate.
        panoramaView.post(new Runnable() {
            @Override
            public void run() {
                panoramaView.setPresetRecordTimes(recordBeans);
            }
        });
    }

    /**
     * The parameter shadows the field. Each case shows its popup and stores the next state, and
     * values outside 1 to 3 do nothing. Step 3 writes the preference flag that initViews checks,
     * so the guide is not offered again.
     */
    public final void updateGuideState(int guideState) {
        switch (guideState) {
            case 1:
                showGuideStep1();
                this.guideState = 2;
                break;
            case 2:
                showGuideStep2();
                this.guideState = 3;
                break;
            case 3:
                showGuideStep3();
                SPUtils.putBoolean(this, "spk_panorama_multi_point_guide", true);
                this.guideState = 0;
                break;
        }
    }

    /**
     * Shows the step-3 image below the guide anchor, shifted by popupOffset plus 44 dp. With the
     * anchor top at 600 px, popupOffset 120 and a density of 3, the y position is 600 + 120 + 132
     * = 852.
     */
    public final void showGuideStep3() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.guide_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.guideImage).setBackgroundResource(R.drawable.guide_step3);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        // The background drawable and outside touch let a tap outside the popup dismiss it, and a
        // tap on the popup dismisses it too.
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final View view = findViewById(R.id.guideAnchor);
        // Posted so the anchor's screen location is read after it has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] +
                        popupOffset + TPScreenUtils.dp2px(44, getApplicationContext()));
            }
        });
    }

    /**
     * Shows the step-2 image centred horizontally, with its top at the vertical middle of the
     * guide anchor.
     */
    public final void showGuideStep2() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.guide_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.guideImage).setBackgroundResource(R.drawable.guide_step2);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final View view = findViewById(R.id.guideAnchor);
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + view.getHeight() / 2);
            }
        });
    }

    /**
     * Shows the step-1 image with its top at the vertical middle of the preset list, pointing the
     * user to the presets.
     */
    public final void showGuideStep1() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.guide_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.guideImage).setBackgroundResource(R.drawable.guide_step1);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final View view = findViewById(R.id.presetList);
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + view.getHeight() / 2);
            }
        });
    }

    /**
     * Shows a loading indicator, then hands the device call to TPThreadUtils. doSaveRecords
     * returns the result to the UI thread.
     */
    public final void saveRecords() {
        showLoadingText("");
        TPThreadUtils.INSTANCE.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        doSaveRecords();
                    }
                }
        );
    }

    private void doSaveRecords() {
        // A return of 0 means success. Only then is the local tour state updated, and initData
        // reads it on the next opening.
        int ret = deviceInfoService.setPanoramaMultiPointPlan(deviceId, channelId, listType, panoramaView.getFinalResultPanoramaRecords());
        if (ret == 0) {
            PanoramaTourState.Companion.getInstance().setPoints(panoramaView.getFinalResultPanoramaRecords());
        }
        // The UI is updated only if the activity still exists when the call returns.
        if (!PanoramaMultiPointActivity.this.isDestroyed()) {
            PanoramaMultiPointActivity.this.runOnUiThread(() -> showSaveResult(ret));
        }
    }

    /**
     * Success closes the screen, and any other code shows the network layer's error message for
     * it.
     */
    private void showSaveResult(int ret) {
        dismissLoading();
        if (ret == 0) {
            finish();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(ret));
        }
    }

    /**
     * Uses the same extra keys that initData reads.
     */
    public static void start(Activity activity, String deviceID, int channelID, int listType) {
        Intent intent = new Intent(activity, PanoramaMultiPointActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    /**
     * Pairs a preset with the number of record points assigned to it, which decides the count text
     * in its row.
     */
    public static class PresetRecordItem {
        public int recordCount;
        public PresetBean presetBean;

        public PresetRecordItem(PresetBean presetBean, int recordCount) {
            this.presetBean = presetBean;
            this.recordCount = recordCount;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public PresetBean getPresetBean() {
            return presetBean;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

        /**
         * -1 means no row is selected. The selected row shows the preset-coloured icon.
         */
        public int selectedPosition = -1;
        public OnItemClickListener itemClickListener;

        public PresetAdapter(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @NonNull
        @Override
        public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PresetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preset_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
            PresetRecordItem presetRecordItem = presetItems.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);

                    // The position is read at click time from the holder, so rows moved after
                    // binding report their current index. The value -1 means the holder is no
                    // longer bound and the click is ignored.
                    int p = holder.getAdapterPosition();
                    if (-1 == p) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(p);
                    }
                    selectedPosition = p;
                    // Rebinds every row so the previous selection loses its icon.
                    notifyDataSetChanged();
                }
            });
            String previewUrl = IPCPlayerManager.INSTANCE.getPresetUrl(deviceId, channelId, presetRecordItem.getPresetBean().getPresetID());
            // Preview images skip the disk cache, and the placeholder is shown both while loading
            // and on failure.
            TPImageLoaderUtil.getInstance().loadImg(PanoramaMultiPointActivity.this, previewUrl, holder.thumbnailView, new TPImageLoaderOptions().setDiskCache(false).setErrPic(ResourcesCompat.getDrawable(getResources(), R.drawable.preset_thumbnail_placeholder, null)).setLoadingPic(ResourcesCompat.getDrawable(getResources(), R.drawable.preset_thumbnail_placeholder, null)));
            holder.selectedIconView.setImageResource(position == selectedPosition ? drawableMap.get(presetRecordItem.getPresetBean().getPresetID()) : R.drawable.preset_unselected);
            holder.nameView.setText(presetRecordItem.getPresetBean().getName());
            holder.bindRecordCount(presetRecordItem.getRecordCount(), presetRecordItem.getPresetBean().getPresetID());
        }

        @Override
        public int getItemCount() {
            return presetItems.size();
        }

        public class PresetViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView;
            public ImageView selectedIconView;
            public TextView nameView;
            public TextView recordCountView;

            public PresetViewHolder(View view) {
                super(view);
                this.thumbnailView = view.findViewById(R.id.presetThumbnail);
                this.selectedIconView = view.findViewById(R.id.presetSelectedIcon);
                this.nameView = view.findViewById(R.id.presetName);
                this.recordCountView = view.findViewById(R.id.presetRecordCount);
            }

            /**
             * Colours the count text in three parts and expects the formatted string to begin with
             * the prefix string and end with the suffix string. For a prefix of length 3, a suffix
             * of length 2 and a formatted length of 10, the ranges are [0,3) neutral, [3,8) preset
             * colour and [8,10) neutral.
             */
            public final SpannableString buildCountSpan(int count, int presetId) {
                String prefix = getResources().getString(R.string.recordCountPrefix);
                String formattedText = getResources().getString(R.string.recordCountFormat, count);
                String suffix = getResources().getString(R.string.recordCountSuffix);
                SpannableString spannableString = new SpannableString(formattedText);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PanoramaMultiPointActivity.this, R.color.recordCountText)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int color = colorMap.get(presetId);
                // A colour of 0 means the preset ID has no entry in colorMap.
                if (color == 0) {
                    color = colorMap.get(1);
                }
                spannableString.setSpan(new ForegroundColorSpan(color), prefix.length(), formattedText.length() - suffix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PanoramaMultiPointActivity.this, R.color.recordCountText)), formattedText.length() - suffix.length(), formattedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }

            public void bindRecordCount(int count, int presetId) {
                // Counts of 0 or below show the "no record point" text instead of a count.
                if (count > 0) {
                    recordCountView.setText(buildCountSpan(count, presetId));
                } else {
                    recordCountView.setText(R.string.noRecordPoint);
                }
            }
        }

        /**
         * Rebinds only the selected row, so a changed count shows there.
         */
        public void refreshSelected() {
            notifyItemChanged(selectedPosition);
        }

        /**
         * Called when the panorama view reports a preset. It moves the selection and scrolls the
         * list to it.
         */
        public void selectPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
            presetRecyclerView.smoothScrollToPosition(position);
        }
    }
}
