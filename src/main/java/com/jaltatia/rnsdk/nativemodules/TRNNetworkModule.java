/*
 * Declares the network bridge that JavaScript calls as TRNNetworkModule: local, cloud and
 * pass-through requests, session creation and teardown for share codes, and downloads of files,
 * thumbnails and picture URLs. Every bridge method is abstract, so a subclass performs the actual
 * I/O and settles each Promise with the response or an error. Unlike the sibling modules, the
 * context field is protected, so subclasses can reach it directly.
 */
package com.jaltatia.rnsdk.nativemodules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public abstract class TRNNetworkModule extends ReactContextBaseJavaModule {

    /**
     * Protected and set once in the constructor; it can be null because the constructor accepts a
     * Nullable context.
     */
    protected ReactApplicationContext mContext;

    public TRNNetworkModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public abstract void getDeviceCoverURL(String deviceId, boolean isShare, Promise promise);

    @ReactMethod
    public abstract void discoverDevice(Promise promise);

    /**
     * The create calls answer through a Promise, while the matching destroy calls take only the
     * share id and return nothing, so JS gets no confirmation that teardown finished.
     */
    @ReactMethod
    public abstract void createQRCodeTpdsSession(String shareCode, String shareId, Promise promise);

    /**
     * onlyLocal arrives as an int flag from JS rather than a boolean; its accepted values are left
     * to the implementing subclass.
     */
    @ReactMethod
    public abstract void sendRequestPassThrough(String deviceId, int onlyLocal, Promise promise);

    @ReactMethod
    public abstract void sendRequestPassThroughForShare(String deviceId, String payload, int onlyLocal, Promise promise);

    @ReactMethod
    public abstract void sendRequestLocal(String url, String method, String payload, Promise promise);

    @ReactMethod
    public abstract void createDHTpdsSession(String shareCode, Promise promise);

    @ReactMethod
    public abstract void destroyDHTpdsSession(String shareId);

    @ReactMethod
    public abstract void sendRequestCloudTpds(String accountId, String hostUuid, String payload, Promise promise);

    @ReactMethod
    public abstract void destroyQRCodeTpdsSession(String shareId);

    @ReactMethod
    public abstract void sendRequestLocalTpds(String accountId, String payload, Promise promise);

    @ReactMethod
    public abstract void downloadReqAesFile(String token, Promise promise);

    @ReactMethod
    public abstract void sendRequestLocalCoap(String url, String method, String token, String payload, Promise promise);

    @ReactMethod
    public abstract void sendRequestCloud(String url, String method, int realmEnum, Promise promise);

    @ReactMethod
    public abstract void requestRealProductPictureUrl(String modelColor, int size, Promise promise);

    @ReactMethod
    public abstract void sendRequestBizCloud(String url, String method, String token, Promise promise);

    /**
     * expireTimestamp is a double because JS numbers reach native code as doubles, which keeps
     * millisecond timestamps beyond the int range intact.
     */
    @ReactMethod
    public abstract void downloadCloudThumbIfNeeded(String deviceId, String thumbType, double expireTimestamp, Promise promise);

    @ReactMethod
    public abstract void sendRequestShopCloud(String key, String id, String nonce, Promise promise);

    @ReactMethod
    public abstract void sendRequestMsgAlarm(String param, Promise promise);

    @NonNull
    @Override
    public String getName() {
        return "TRNNetworkModule";
    }
}
