/*
 * Holds one connection entry's type code, IP, model and location, and its getters return display
 * text rather than raw values, substituting the setting_char string for values treated as missing.
 * All strings come from BaseApplication.instance. Each stored String must be non-null, because the
 * getters call isEmpty or equals on it.
 */
package com.jaltatia.ipc.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

public class DeviceClientConnectionBean {
    private int mConnectType;
    private String mIP;
    private String mModel;
    private String mLocation;

    public DeviceClientConnectionBean(int connectType, String IP, String model, String location) {
        mConnectType = connectType;
        mIP = IP;
        mModel = model;
        mLocation = location;
    }

    /**
     * Codes 0 and 3 give the local label and 1 and 2 the remote label; any other code, such as -1
     * or 4, falls through to the placeholder.
     */
    public String getConnectType() {
        if (mConnectType == 0 || mConnectType == 3) {
            return BaseApplication.instance.getString(R.string.setting_network_state_local);
        } else if (mConnectType == 1 || mConnectType == 2) {
            return BaseApplication.instance.getString(R.string.setting_network_state_remote);
        }

        return BaseApplication.instance.getString(R.string.setting_char);
    }

    public String getIP() {
        return mIP.isEmpty() ? BaseApplication.instance.getString(R.string.setting_char) : mIP;
    }

    /**
     * A model equal to the localized undefined-model string counts as missing, the same as an
     * empty one; the comparison uses the string for the current locale.
     */
    public String getModel() {
        if (mModel.equals(BaseApplication.instance.getString(R.string.setting_connecting_client_model_undefined))
                || mModel.isEmpty()) {
            return BaseApplication.instance.getString(R.string.setting_char);
        }

        return mModel;
    }

    public String getLocation() {
        return mLocation.isEmpty() ? BaseApplication.instance.getString(R.string.setting_char) : mLocation;
    }

    @Override
    public String toString() {
        return "DeviceClientConnectionBean {" +
                "mConnectType='" + mConnectType + '\'' +
                ", mIP='" + mIP + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mLocation='" + mLocation + '\'' +
                '}';
    }
}
