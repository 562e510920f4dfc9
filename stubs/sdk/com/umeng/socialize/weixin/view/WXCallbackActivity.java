package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen (the SDK isn't served), the base of
 * the app's WXEntryActivity. No WeChat app answers here, so it does nothing of its own.
 */
public class WXCallbackActivity extends Activity {
}
