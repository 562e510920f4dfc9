/*
 * Wraps one connected client's connection type, IP, model and location. When read, any missing or
 * unusable value is replaced by a shared placeholder string from the app resources.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;


public class DeviceClientConnectionBean {

    private final int mConnectType;
    private final String mIP;
    private final String mModel;
    /**
     * The only mutable field; setLocation replaces it after construction.
     */
    private String mLocation;

    public String getConnectType() {
        // Codes 0 and 3 share one label, and 1 and 2 share another; any other code, for example 5
        // or -1, gets the placeholder.
        switch (mConnectType) {
            case 0:
            case 3:
                return BaseApplication.instance.getString(R.string.connectTypeTextZeroThree);
            case 1:
            case 2:
                return BaseApplication.instance.getString(R.string.connectTypeTextOneTwo);
            default:
                return BaseApplication.instance.getString(R.string.emptyValueText);
        }
    }

    public String getIP() {
        // An empty IP shows the placeholder. A null IP throws NullPointerException, so the
        // constructor needs non-null strings.
        return mIP.isEmpty() ? BaseApplication.instance.getString(R.string.emptyValueText) : mIP;
    }

    public String getLocation() {
        return mLocation.isEmpty() ? BaseApplication.instance.getString(R.string.emptyValueText) : mLocation;
    }

    public String getModel() {
        // A model equal to the resource's invalid-model text is treated like an empty one.
        return mModel.equals(BaseApplication.instance.getString(R.string.invalidModelText)) || mModel.isEmpty() ? BaseApplication.instance.getString(R.string.emptyValueText) : mModel;
    }

    public DeviceClientConnectionBean(int connectType, String ip, String model, String location) {
        mConnectType = connectType;
        mIP = ip;
        mModel = model;
        mLocation = location;
    }

    public void setLocation(String location) {
        mLocation = location;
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
