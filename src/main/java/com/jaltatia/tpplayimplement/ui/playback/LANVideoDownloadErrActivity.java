/*
 * Lists the items that failed in a LAN video download, each with its time range, type, size and an
 * error message looked up from its code. The launcher passes two parallel lists, items and error
 * codes, that must match by index. onCreate builds the list only when both lists are present and
 * the same length. ErrAdapter reads both lists through the enclosing activity, and ErrViewHolder
 * holds each row's three text views.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;

import java.text.DateFormat;
import java.util.ArrayList;

import databinding.ActivityLanVideoDownloadErrBinding;
import com.melsaro.ipc.R;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;

public class LANVideoDownloadErrActivity extends CommonBaseActivity<ActivityLanVideoDownloadErrBinding> {
    public String deviceId;
    /**
     * Default used when no channel_ids extra is passed; this screen only stores it.
     */
    public int[] channelIds = new int[]{-1};

    public RecyclerView recyclerView;
    public ErrAdapter adapter;
    public ArrayList<PlaybackSearchVideoItemInfo> errList;
    public ArrayList<Integer> errNoList;
    public static final String TAG = "LANVideoDownloadErrActivity";
    public boolean isBlocked;

    public static void launch(Activity activity, String devId, int[] channelIds,
                              ArrayList<PlaybackSearchVideoItemInfo> errList, ArrayList<Integer> errNoList) {
        Intent intent = new Intent(activity, LANVideoDownloadErrActivity.class);
        intent.putExtra("device_id", devId);
        intent.putExtra("channel_ids", channelIds);
        intent.putParcelableArrayListExtra("error_list", errList);
        intent.putIntegerArrayListExtra("error_no_list", errNoList);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void initView() {

    }

    @Override
    public ActivityLanVideoDownloadErrBinding createBinding() {
        return ActivityLanVideoDownloadErrBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        deviceId = getIntent().getStringExtra("device_id");
        if (getIntent().getIntArrayExtra("channel_ids") != null) {
            channelIds = getIntent().getIntArrayExtra("channel_ids");
        }
        errList = getIntent().getParcelableArrayListExtra("error_list");
        errNoList = getIntent().getIntegerArrayListExtra("error_no_list");
        // The lists are read in pairs by position, so any mismatch leaves the list unbuilt rather
        // than risking an index error during binding.
        if (errList != null && errNoList != null && errList.size() == errNoList.size()) {
            initList();
        } else {
            Log.e(TAG, "error:mErrList is not match to mErrNoList.");
        }
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) return;
        super.onDestroy();
    }

    public final void initList() {
        TextView countText = findViewById(R.id.err_list_count);
        String errListCount = getString(R.string.error_video_count_hint);
        countText.setText(String.format(errListCount, errList.size()));
        // The back button gets its listener only here, so it has none when the lists do not match.
        findViewById(R.id.err_back_button).setOnClickListener(this);
        recyclerView = findViewById(R.id.err_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_height_10_divider);
        // The divider drawable is applied only if the resource resolves; otherwise the decoration
        // keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new ErrAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.err_back_button) {
            finish();
        }
    }

    public class ErrAdapter extends RecyclerView.Adapter {
        /**
         * One formatter is shared by every row, created once per adapter.
         */
        public final DateFormat dateFormat;

        public ErrAdapter() {
            // Uses an hours-minutes-seconds pattern from TPTimeUtils, so each row shows only a
            // time of day.
            this.dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ErrViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.err_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ErrViewHolder) {
                ErrViewHolder viewHolder = (ErrViewHolder) holder;
                PlaybackSearchVideoItemInfo item = errList.get(position);
                // Start and end times are multiplied by 1000 before formatting because DateFormat
                // takes milliseconds. The long cast keeps large values from overflowing int.
                viewHolder.timeText.setText(String.format(getString(R.string.error_item_time_hint),
                        dateFormat.format((long) item.getStartTime() * 1000),
                        dateFormat.format((long) item.getEndTime() * 1000)));
                viewHolder.sizeText.setText(getTypeAndSizeText(item.getType(), item.getSize()));
                // Row position indexes both lists, which onCreate has already checked for equal
                // length.
                viewHolder.errorText.setText(getErrorText(errNoList.get(position)));
            }
        }

        @Override
        public int getItemCount() {
            return errList.size();
        }

        public final String getErrorText(int errNo) {
            return TPNetworkContext.INSTANCE.getErrorMessage(errNo);
        }

        public final String getTypeAndSizeText(int type, int size) {
            StringBuilder builder = new StringBuilder();
            // Types 1 and 2 get a label; any other type shows only the size.
            if (type == 1) {
                builder.append(getString(R.string.tplay_cloud_detail_type_3));
            } else if (type == 2) {
                builder.append(getString(R.string.tplay_cloud_detail_type_1));
            }
            // Three spaces separate the label from a size string formatted from the byte count.
            builder.append("   ").append(TPTransformUtils.getSizeStringFromBytes(size));
            return builder.toString();
        }

        public class ErrViewHolder extends RecyclerView.ViewHolder {
            public TextView timeText;
            public TextView sizeText;
            public TextView errorText;

            public ErrViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.time_text);
                sizeText = itemView.findViewById(R.id.size_text);
                errorText = itemView.findViewById(R.id.error_text);
            }
        }
    }
}
