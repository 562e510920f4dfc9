/*
 * Fetches this account's terminal login history from the cloud and lists it, showing an empty
 * placeholder when the request fails or returns nothing. requestLoginLogs registers the event
 * listener, shows a loading dialog and stores the request id; onAppEvent later matches that id,
 * reads the cached logs and only then builds the adapter, layout manager and spacing decoration.
 * Each row shows IP, device model, location and a reformatted login time.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.TerminalLoginLogBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter2;
import com.jaltatia.uifoundation.view.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MineTerminalLoginLogsActivity extends BaseActivity {

    private static final String TAG = MineTerminalLoginLogsActivity.class.getSimpleName();
    /**
     * Id of the pending cloud request; negative when the request could not be sent.
     */
    private int loginLogsRequestId;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter2 adapter;
    private List<TerminalLoginLogBean> loginLogs;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };
    /**
     * Location value the backend sends when no location is known; rows show "-" instead.
     */
    private static final String LOCATION_UNDEF = "IPV4_LOC_UNDEF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_terminal_login_logs);
        initViews();
        requestLoginLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.terminal_login_logs_empty_rl);
        recyclerView = (RecyclerView) findViewById(R.id.terminal_login_logs_recyclerview);
        TitleBar titleBar = (TitleBar) findViewById(R.id.terminal_login_logs_bar);
        titleBar.updateCenterText(getString(R.string.terminal_login_logs));
        ViewUtils.setOnClickListener(this, findViewById(R.id.title_bar_left_back_iv));
    }

    private void requestLoginLogs() {
        // The listener is registered before sending the request, so the completion event cannot
        // arrive unheard.
        appContext.registerEventListener(appEventHandler);
        showLoading(getString(R.string.terminal_login_logs_is_querying));
        loginLogsRequestId = appContext.cloudReqGetTerminalLoginLogs();
        // A negative id is both the failure signal and the error code, so no event will follow and
        // the empty state is shown right away.
        if (loginLogsRequestId < 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(loginLogsRequestId));
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (loginLogsRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                // Logs are read from the app context only after a successful event; a non-empty
                // result wires up the list, and this is the only place the adapter is created.
                loginLogs = appContext.cloudGetTerminalLoginLogs();
                if (loginLogs.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter = new LoginLogAdapter();
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new SpacingItemDecoration(this));
                }
            } else {
                showToast(appContext.getErrorMessage(event.param1));
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Convenience entry point; needs no extras.
     */
    public static void start(Activity act) {
        Intent intent = new Intent(act, MineTerminalLoginLogsActivity.class);
        act.startActivity(intent);
    }

    private class LoginLogAdapter extends BaseRecyclerAdapter2<LoginLogViewHolder> {

        @Override
        public LoginLogViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new LoginLogViewHolder(LayoutInflater.from(MineTerminalLoginLogsActivity.this)
                    .inflate(R.layout.listitem_mine_terminal_login_log, parent, false));
        }

        @Override
        public void bindItemHolder(LoginLogViewHolder holder, int position) {
            holder.bind(loginLogs.get(position));
        }

        @Override
        public int getDataCount() {
            return loginLogs.size();
        }

        /**
         * Every row uses the same layout, so there is a single view type.
         */
        @Override
        public int getDataViewType(int position) {
            return 0;
        }
    }

    private class LoginLogViewHolder extends RecyclerView.ViewHolder {

        TextView loginIpTv;
        TextView loginAtTv;
        TextView locationTv;
        TextView modelTv;

        private LoginLogViewHolder(View v) {
            super(v);
            loginIpTv = (TextView) v.findViewById(R.id.listitem_login_log_loginIP_tv);
            loginAtTv = (TextView) v.findViewById(R.id.listitem_login_log_loginAt_tv);
            locationTv = (TextView) v.findViewById(R.id.listitem_login_log_location_tv);
            modelTv = (TextView) v.findViewById(R.id.listitem_login_log_model_tv);
        }

        private void bind(TerminalLoginLogBean loginLog) {
            loginIpTv.setText(getString(R.string.terminal_login_logs_loginIP, loginLog.getLoginIP()));
            modelTv.setText(getString(R.string.terminal_login_logs_model, loginLog.getModel()));
            // getLocation() is compared by equals, so a null location would throw here.
            if (loginLog.getLocation().equals(LOCATION_UNDEF)) {
                locationTv.setText(getString(R.string.terminal_login_logs_location, "-"));
            } else {
                locationTv.setText(getString(R.string.terminal_login_logs_location, loginLog.getLocation()));
            }
            // login time comes as "EEE MMM dd HH:mm:ss 'CST' yyyy" and is shown as yyyy-MM-dd HH:mm:ss
            try {
                // The source pattern uses Locale.US so English day and month names parse on any
                // device locale; 'CST' is a literal, so no time-zone shift is applied and the
                // clock time is copied as is.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
                loginAtTv.setText(getString(R.string.terminal_login_logs_loginAt, sdf1.format(sdf2.parse(loginLog.getLoginAt()))));
            } catch (ParseException e) {
                loginAtTv.setText(getString(R.string.terminal_login_logs_loginAt, "-"));
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Puts one spacing gap above the first row and one below every row, so with a 16px margin the
     * gaps between rows are 16px, not 32px.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(Context context) {
            this.spacing = context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
