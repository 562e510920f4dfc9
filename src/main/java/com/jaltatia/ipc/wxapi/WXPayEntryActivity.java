/*
 * Receives the outcome of a payment made through the WeChat SDK and passes it to whichever order
 * screens currently hold a static instance. onCreate and onNewIntent both hand the launching
 * intent to the application-wide IWXAPI, which calls back onReq or onResp on this activity. onResp
 * reports the result and then closes the screen.
 */
package com.jaltatia.ipc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsaro.ipc.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.cloudStorage.Order.BaseIpcActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.MealPayResultActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    public static final String className = WXPayEntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        wxApi = IPCApplication.instance.getWxApi();
        wxApi.handleIntent(getIntent(), this);

        initTitleBar();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent() calls return this new intent instead of the one the
        // activity was created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Back presses do nothing here, so in this code the screen is closed by finish() in onResp.
     */
    @Override
    public void onBackPressed() {

    }

    private void initTitleBar(){
        TitleBar titleBar = (TitleBar)findViewById(R.id.wx_pay_result_titlebar);
        titleBar.setLeftImage(0, null);
        titleBar.setCenterText(getString(R.string.cloud_buy_order));
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-command responses are acted on; any other response type leaves the activity
        // open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // An errCode of 0 is passed on as 3 and any other code as 1. Each static instance is
            // checked for null because either screen may not exist at that moment.
            if(MealPayResultActivity.sInstance != null) {
                MealPayResultActivity.sInstance
                        .setPayResult(resp.errCode == 0 ? 3 : 1);
            }
            if(BaseIpcActivity.sInstance != null) {
                BaseIpcActivity.sInstance.setPayResult((resp.errCode == 0) ? 3 : 1);
            }

            finish();
        }
    }

}
