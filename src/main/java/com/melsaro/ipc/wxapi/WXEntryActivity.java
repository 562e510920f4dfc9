package com.melsaro.ipc.wxapi;

import com.umeng.socialize.h.b.a;

/**
 * Declares no members, so all behaviour comes from the superclass.
 */
public class WXEntryActivity extends a {
}
