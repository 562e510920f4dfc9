/*
 * Declares an empty activity that inherits all behaviour from WXCallbackActivity and adds nothing
 * of its own.
 */
package com.melsaro.ipc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
