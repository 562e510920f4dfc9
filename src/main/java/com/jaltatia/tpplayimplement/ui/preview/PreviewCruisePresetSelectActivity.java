/*
 * Lets the user pick, in order, the preset positions of a camera channel that make up a cruise
 * (path tour), shown as a three-column grid of preset snapshots. initData reads the launch extras,
 * takes the preset list from PresetManager and marks the presets already in the shared
 * PanoramaTourState tour, numbering them in tour order. Taps on grid cells keep cruiseList and
 * each PresetBean's inCruise flag and 1-based cruise sequence in step. The title bar's right
 * button either hands the chosen preset IDs to PreviewCruiseSettingActivity (guide mode) or sends
 * the new tour to the device and finishes with result 1 on success.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import app.ui.binding2.ListPageBinding;
import kotlin.Unit;
import tour.PanoramaTourState;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.tpplayimplement.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PreviewCruisePresetSelectActivity extends CommonBaseActivity<ListPageBinding> {
    /**
     * Request code that onActivityResult answers; in guide mode a result of 1 for it is passed
     * back to this screen's caller.
     */
    private static final int REQUEST_CODE_CONFIG_CRUISE = 2103;
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    private static final String EXTRA_LIST_TYPE = "extra_list_type";
    private static final String EXTRA_IS_GUIDE= "extra_is_guide";

    /**
     * One selected spot: position is the index of its PresetBean in presetList (and so its grid
     * cell), presetId is the device preset ID sent in the tour.
     */
    public static class CruiseItem {
        public int position;
        public int presetId;

        public CruiseItem(int position, int presetId) {
            this.position = position;
            this.presetId = presetId;
        }
    }

    public DeviceInfoServiceForPlay deviceInfoService;

    public String deviceId;
    public int channelId;
    public int listType;
    public boolean isGuide;
    /**
     * Selected spots in cruise order; the item at index i belongs to the bean whose cruise
     * sequence is i + 1.
     */
    public List<CruiseItem> cruiseList;

    public ArrayList<PresetBean> presetList;
    public PresetAdapter adapter;
    /**
     * Largest number of spots the device's PTZ config allows in one tour; further selections are
     * refused with a toast.
     */
    public int maxSpotNum;

    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public TextView countText;
    public TextView deleteText;
    public TextView rightText;

    /**
     * Set in onCreate and handed back to AppRecoveryUtils in onDestroy so both sides of the
     * recovery redirect agree.
     */
    public boolean isRedirected;


    /**
     * Launches the selector with request code 2102; the extras written here are the ones initData
     * reads back.
     */
    public static void startForResult(Activity activity, String deviceId, int channelId, int listType, boolean isGuide) {
        Intent intent = new Intent(activity, PreviewCruisePresetSelectActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_LIST_TYPE, listType);
        intent.putExtra(EXTRA_IS_GUIDE, isGuide);
        activity.startActivityForResult(intent, 2102);
    }
    /**
     * Same as startForResult but started from a fragment, so the result is delivered to that
     * fragment.
     */
    public static void startFromFragment(Fragment fragment, String deviceId, int channelId, int listType, boolean isGuide) {
        Intent intent = new Intent(fragment.getActivity(), PreviewCruisePresetSelectActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_LIST_TYPE, listType);
        intent.putExtra(EXTRA_IS_GUIDE, isGuide);
        fragment.startActivityForResult(intent, 2102);
    }

    @Override
    public ListPageBinding createBinding() {
        return ListPageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery redirects elsewhere, the rest of setup is skipped, including binding and
        // data loading.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // When the recovery helper reports it has handled the state, super.onDestroy is not
        // called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only in guide mode: a result of 1 from the settings screen means the whole flow
        // finished, so this screen also finishes with 1.
        if (isGuide && requestCode == REQUEST_CODE_CONFIG_CRUISE && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    public final void initData() {
        deviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();

        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        // Missing extras fall back to channel -1, list type 1 and non-guide mode.
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1);
        listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, 1);
        isGuide = getIntent().getBooleanExtra(EXTRA_IS_GUIDE, false);
        presetList = PresetManager.Companion.getInstance().getPresetList();
        // 首次配置，清空
        if (isGuide && !presetList.isEmpty()) {
            for (int i = 0; i < presetList.size(); i++) {
                presetList.get(i).setInCruise(false);
            }
        }
        // The limit depends on device, channel and list type, so it is read only after those
        // extras are known.
        maxSpotNum = deviceInfoService.getPtzConfig(deviceId, channelId, listType).getTourSpotMaxNum();

        // Each tour preset ID is matched against presetList in tour order; the first matching bean
        // is flagged and given the next sequence number. For example, tour IDs [5, 2] and preset
        // IDs [2, 5, 7] give preset 5 (index 1) sequence 1, preset 2 (index 0) sequence 2, and
        // cruiseList [(1,5), (0,2)]. Tour IDs with no matching preset are skipped, and without
        // tour info the list starts empty.
        IPCPathTourInfo pathTourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
        cruiseList = new ArrayList<>();

        if (pathTourInfo != null && pathTourInfo.mPresetIDs != null) {
            for (int i = 0; i < pathTourInfo.mPresetIDs.length; i++) {
                for (int j = 0; j < presetList.size(); j++) {
                    if (pathTourInfo.mPresetIDs[i] == presetList.get(j).getPresetID()) {
                        presetList.get(j).setInCruise(true);
                        cruiseList.add(new CruiseItem(j, presetList.get(j).getPresetID()));
                        presetList.get(j).setCruiseSeq(cruiseList.size());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Must run after initData, since the title text, adapter and count all read the loaded mode
     * and lists.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.title_bar);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        };
        // Guide mode keeps a back image, otherwise the left side becomes a text Cancel button;
        // both simply finish.
        if (isGuide) {
            titleBar.updateLeftImage(onClickListener);
        } else {
            titleBar.updateLeftImage(0, null)
                    .updateLeftText(getString(R.string.common_cancel), onClickListener);
        }

        titleBar.updateCenterText(getString(R.string.ipc_cruise_set));
        rightText = (TextView) titleBar.getRightText();
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        rightText.setTextColor(AppCompatResources.getColorStateList(this, R.color.common_text_color_blue_selector));
        // The right button reads Next in guide mode and Save otherwise; refreshCruiseState enables
        // it only while at least one spot is chosen.
        rightText.setText(getString(isGuide ? R.string.ipc_cruise_set_next : R.string.common_save));

        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PresetAdapter();
        recyclerView.setAdapter(adapter);

        countText = findViewById(R.id.cruise_count);
        deleteText = findViewById(R.id.cruise_clear);
        deleteText.setTextColor(AppCompatResources.getColorStateList(this, R.color.common_text_color_red));
        deleteText.setOnClickListener(this);

        // Sets the count text and button states for spots pre-selected from the existing tour.
        refreshCruiseState(cruiseList.size());
    }

    @Override
    public void initView() {
    }



    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_right_tv) {
            // Guide mode does not save here; it passes the preset IDs in cruise order to the next
            // step.
            if (isGuide) {
                int[] presets = new int[cruiseList.size()];
                for (int i = 0; i < cruiseList.size(); i++) {
                    presets[i] = cruiseList.get(i).presetId;
                }
                PreviewCruiseSettingActivity.startForResult(this, deviceId, channelId, listType, presets);
            } else {
                saveCruise();
            }
        } else if (id == R.id.cruise_clear) {
            TipsDialog.newInstance(getString(R.string.ipc_cruise_delete_tip1), getString(R.string.ipc_cruise_delete_tip2), true, true)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonRes, TipsDialog dialog) {
                            dialog.dismiss();
                            // Button 2 is the Confirm button added above; Cancel only dismisses.
                            if (buttonRes == 2) {
                                clearCruise();
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), PreviewCruisePresetSelectActivity.class.getSimpleName());
        }
    }

    /**
     * Unflags every preset and redraws the whole grid; stale cruise sequences are left on the
     * beans but are ignored once inCruise is false.
     */
    public final void clearCruise() {
        for (int i = 0; i < presetList.size(); i++) {
            presetList.get(i).setInCruise(false);
        }
        adapter.notifyDataSetChanged();
        cruiseList.clear();
        showToast2(getString(R.string.ipc_cruise_spot_delete_toast));
        refreshCruiseState(cruiseList.size());
    }

    // Removes the spot with the given 1-based cruise sequence and moves the following spots up by one.
    public final void removeCruiseItem(int position) {
        position = position - 1;
        if (position >= cruiseList.size()) {
            clearCruise();
        } else {
            for (int i = position + 1; i < cruiseList.size(); i++) {
                PresetBean cruisePreset = presetList.get(cruiseList.get(i).position);
                cruisePreset.setCruiseSeq(cruisePreset.getCruiseSeq() - 1);

                if (adapter != null) {
                    adapter.notifyItemChanged(cruiseList.get(i).position);
                }
            }
            cruiseList.remove(position);
        }
    }

    public final void saveCruise() {
        PanoramaTourState instance = PanoramaTourState.Companion.getInstance();
        IPCPathTourInfo pathTourInfo = instance.getPathTourInfo();
        // Without a current tour there is nothing to copy, so it returns before showing the
        // loading indicator.
        if (pathTourInfo == null) {
            return;
        }
        showLoadingText("");

        // Works on a copy so the shared tour info changes only after the device accepts the new
        // tour.
        IPCPathTourInfo newCruiseInfo = new IPCPathTourInfo(pathTourInfo);
        // Every spot gets the stay time of the first existing spot, or 0 when there is none: old
        // times [10, 20] with three spots become [10, 10, 10].
        int stayTime = 0;
        if (newCruiseInfo.mPresetStayTime.length != 0) {
            stayTime = newCruiseInfo.mPresetStayTime[0];
        }
        newCruiseInfo.mPresetIDs = new int[cruiseList.size()];
        newCruiseInfo.mPresetStayTime = new int[cruiseList.size()];
        for (int i = 0; i < cruiseList.size(); i++) {
            newCruiseInfo.mPresetIDs[i] = cruiseList.get(i).presetId;
            newCruiseInfo.mPresetStayTime[i] = stayTime;
        }
        deviceInfoService.stopPathTour(getScope(), deviceId, channelId, listType, newCruiseInfo, errorCode->onCruiseSaved(newCruiseInfo, errorCode));
    }

    /**
     * Completion callback for stopPathTour; returns Unit because the callback is typed as a Kotlin
     * function.
     */
    private  Unit onCruiseSaved(IPCPathTourInfo newCruiseInfo, Integer errorCode){
        dismissLoading();
        if (errorCode == 0) {
            IPCPathTourInfo currentPathTourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
            // On success the new ID and stay-time arrays are stored in the shared tour state so
            // other screens see the saved tour.
            if (currentPathTourInfo != null) {
                currentPathTourInfo.mPresetIDs = newCruiseInfo.mPresetIDs;
                currentPathTourInfo.mPresetStayTime = newCruiseInfo.mPresetStayTime;
            }
            // 保存成功后退出
            setResult(1);
            finish();
        } else {
            // On failure the loading indicator is gone and the screen stays open with the error
            // message so the user can retry.
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    /**
     * Colors the first occurrence of the count's digits in the formatted text orange; if the text
     * holds those digits earlier, that earlier match is colored, and if they are absent the text
     * is shown plain.
     */
    public final void updateCountText(int count) {
        String text = getString(R.string.ipc_cruise_spot_count, count);
        String highlightText = String.valueOf(count);
        int start = text.indexOf(highlightText);
        if (start != -1) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text_color_orange)),
                    start, start + highlightText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannableString);
        } else {
            countText.setText(text);
        }
    }

    /**
     * Clear and Save/Next are enabled only for a non-empty selection, so an empty tour cannot be
     * submitted from this screen.
     */
    public final void refreshCruiseState(int count) {
        updateCountText(count);
        if (count > 0) {
            deleteText.setEnabled(true);
            rightText.setEnabled(true);
        } else {
            deleteText.setEnabled(false);
            rightText.setEnabled(false);
        }
    }

    /**
     * Holds the snapshot, name and sequence badge views of one grid cell.
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView seqText;

        public PresetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preset_image);
            nameText = itemView.findViewById(R.id.preset_name);
            seqText = itemView.findViewById(R.id.preset_seq);
        }
    }

    /**
     * Binds presetList into the grid and owns the select/deselect taps that change cruiseList.
     */
    public class PresetAdapter extends RecyclerView.Adapter<PresetViewHolder> {

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PresetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preset_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(PresetViewHolder holder, int position) {
            PresetBean bean = presetList.get(position);
            holder.nameText.setText(bean.getName());
            String url = IPCPlayerManager.INSTANCE.getPresetUrl(deviceId, channelId, bean.getPresetID());
            // Snapshots are loaded with memory and disk caches off, so each bind fetches again;
            // the default preset image shows while loading and on error.
            TPImageLoaderUtil.getInstance().loadImg(PreviewCruisePresetSelectActivity.this, url,
                    holder.imageView,
                    new TPImageLoaderOptions()
                            .setMemoryCache(false)
                            .setDiskCache(false)
                            .setErrPic(ContextCompat.getDrawable(PreviewCruisePresetSelectActivity.this, R.drawable.preset_default_img))
                            .setLoadingPic(ContextCompat.getDrawable(PreviewCruisePresetSelectActivity.this, R.drawable.preset_default_img)));

            // Selected presets show their cruise sequence on a selected badge, others an empty
            // unselected badge.
            if (bean.isInCruise()) {
                holder.seqText.setBackgroundResource(R.drawable.cruise_seq_selected_bg);
                holder.seqText.setText(String.valueOf(bean.getCruiseSeq()));
            } else {
                holder.seqText.setBackgroundResource(R.drawable.cruise_seq_unselected_bg);
                holder.seqText.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // The sequence is read before the bean is unflagged so removeCruiseItem can
                    // renumber the spots that follow it.
                    if (bean.isInCruise()) {
                        int seq = bean.getCruiseSeq();
                        bean.setInCruise(false);
                        holder.seqText.setBackgroundResource(R.drawable.cruise_seq_unselected_bg);
                        holder.seqText.setText("");
                        removeCruiseItem(seq);
                    } else {
                        // For example with maxSpotNum 8 and eight spots chosen, the tap only shows
                        // the limit toast and changes nothing.
                        if (cruiseList.size() >= maxSpotNum) {
                            showToast2(getString(R.string.ipc_cruise_spot_add_max, maxSpotNum));
                            return;
                        }
                        // The new spot is appended with the cell's current adapter position and
                        // takes the next sequence, equal to the new list size.
                        cruiseList.add(new CruiseItem(holder.getAdapterPosition(), bean.getPresetID()));
                        bean.setInCruise(true);
                        bean.setCruiseSeq(cruiseList.size());
                        holder.seqText.setBackgroundResource(R.drawable.cruise_seq_selected_bg);
                        holder.seqText.setText(String.valueOf(bean.getCruiseSeq()));
                    }
                    // Both branches end here so the count text and button states match the new
                    // selection size.
                    refreshCruiseState(cruiseList.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return presetList.size();
        }
    }
}
