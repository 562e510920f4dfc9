/*
 * Receives the WeChat SDK's callback intents after a payment and passes the outcome to the order
 * and meal-payment result screens that are open. onCreate and onNewIntent both hand the intent to
 * the shared API object, which calls back onReq or onResp on this activity. Only a pay response
 * closes the screen.
 */
package com.melsaro.ipc.wxapi;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealPayResultActivity;
import com.jaltatia.tpserviceimplmodule.order.OrderBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import app.track.TrackProxy;

import app.cloudstorage3.ServiceHub;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        wxApi = ServiceHub.INSTANCE.getWxApi();
        wxApi.handleIntent(getIntent(), this);
        initTitleBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest SDK callback when this
        // activity instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showActivity(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideActivity(this);
        super.onPause();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_wxpay_titlebar);
        titleBar.updateLeftImage(0, null);
        titleBar.updateCenterText(getString(R.string.service_pay));
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types leave the activity open. For a payment, errCode 0 sets result mode
        // 3 and any other code sets mode 1 on each open result screen; a screen whose static
        // reference is null is skipped.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MealPayResultActivity mealPayResultActivity = MealPayResultActivity.currentActivity;
            if (mealPayResultActivity != null) {
                mealPayResultActivity.setResultMode(
                        baseResp.errCode == 0 ? 3 : 1
                );
            }

            OrderBaseActivity orderBaseActivity = OrderBaseActivity.currentActivity;
            if (orderBaseActivity != null) {
                orderBaseActivity.setResultMode(
                        baseResp.errCode == 0 ? 3 : 1
                );
            }

            finish();
        }
    }

    /**
     * Left empty so the back key does nothing; the activity closes only through the finish call in
     * onResp.
     */
    @Override
    public void onBackPressed() {
    }
}
