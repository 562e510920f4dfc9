/*
 * Lists the clips whose LAN download failed, one row each with its time span, type and size, and
 * the message for its error code. start passes two parallel lists, clips and error codes, in which
 * entry i of one belongs to entry i of the other. onCreate checks that both exist and have the
 * same length before building the list, and the adapter reads both at the same position.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.common.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LANVideoDownloadErrActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LANVideoDownloadErrActivity.class.getSimpleName();

    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_ERROR_LIST = "error_list";
    public static final String KEY_ERROR_NO_LIST = "error_no_list";

    private RecyclerView recyclerView;
    private ErrorListAdapter adapter;

    private long deviceId;
    private int channelId;
    private ArrayList<PlaybackSearchVideoItemInfo> errList;
    private ArrayList<Integer> errNoList;

    public static void start(Activity context, long deviceId, int channelId, ArrayList<PlaybackSearchVideoItemInfo> dlList, ArrayList<Integer> errNoList) {
        Intent intent = new Intent(context, LANVideoDownloadErrActivity.class);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        intent.putParcelableArrayListExtra(KEY_ERROR_LIST, dlList);
        intent.putIntegerArrayListExtra(KEY_ERROR_NO_LIST, errNoList);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.lan_video_activity_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_video_download_err);

        getData();
        // If the lists are missing or differ in length, only the bare layout is shown: no title,
        // back handler or adapter is set up.
        if (errList == null || errNoList == null || errList.size() != errNoList.size()) {
            Log.e(TAG, "error:mErrList is not match to mErrNoList.");
            return;
        }
        initViews();
    }

    private void getData() {
        deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        channelId = getIntent().getIntExtra(KEY_CHANNEL_ID, 0);
        errList = getIntent().getParcelableArrayListExtra(KEY_ERROR_LIST);
        errNoList = getIntent().getIntegerArrayListExtra(KEY_ERROR_NO_LIST);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lan_video_activity_bottom_out);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(String.format(getString(R.string.LAN_video_download_fail_title), errList.size()));
        findViewById(R.id.title_bar_left_back_iv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.download_error_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // The dividers between rows use their own drawable instead of the default one.
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_lan_video_download));
        recyclerView.addItemDecoration(decoration);
        adapter = new ErrorListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private class ErrorListAdapter extends RecyclerView.Adapter {
        /**
         * Formats in the default time zone, so the times shown follow the phone's zone.
         */
        private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_video_err_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder creates only ErrorViewHolder, so this check always passes here.
            if (holder instanceof ErrorViewHolder) {
                ErrorViewHolder vh = (ErrorViewHolder) holder;
                PlaybackSearchVideoItemInfo item = errList.get(position);
                // Start and end times are in seconds, so they are multiplied by 1000 for Date; the
                // long literal keeps the product from overflowing an int.
                String text = String.format(getString(R.string.LAN_video_time_period),
                        timeFormat.format(new Date(item.getStartTime() * 1000L)),
                        timeFormat.format(new Date(item.getEndTime() * 1000L)));

                vh.tvTimePeriod.setText(text);

                vh.tvType.setText(formatTypeAndSize(item.getType(), item.getSize()));
                // The same position indexes errNoList, which onCreate checked has the same length
                // as errList.
                vh.tvErrReason.setText(getErrorText(errNoList.get(position)));
            }
        }

        class ErrorViewHolder extends RecyclerView.ViewHolder {
            TextView tvTimePeriod;
            TextView tvType;
            TextView tvErrReason;

            ErrorViewHolder(View itemView) {
                super(itemView);

                tvTimePeriod = (TextView) itemView.findViewById(R.id.item_time_period_tv);
                tvType = (TextView) itemView.findViewById(R.id.item_type_tv);
                tvErrReason = (TextView) itemView.findViewById(R.id.item_err_reason_tv);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows errList, and errNoList has the same length.
            return errList.size();
        }

        private String formatTypeAndSize(int videoType, int size) {
            StringBuilder str = new StringBuilder();
            // Type 1 is timed recording, type 2 is motion recording
            if (videoType == 1) {
                str.append(getString(R.string.playback_type_timing));
            } else if (videoType == 2) {
                str.append(getString(R.string.playback_type_move));
            }
            // Any other type leaves only the size after the three spaces; size is widened to long
            // before it is multiplied by 8, so large sizes cannot overflow.
            str.append("   ").append(ScreenUtils.formatSize((long) size * 8));

            return str.toString();
        }

        private String getErrorText(int error) {
            // Codes reach here either as rejected request ids or as failure-event values, and
            // appDataManager turns each into a message.
            return appDataManager.getErrorMessage(error);
        }
    }
}
