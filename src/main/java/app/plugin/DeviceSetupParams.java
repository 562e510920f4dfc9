/*
 * Collects the parameters of a device-add flow as public fields, filled directly or through
 * setters, and flattens them into one Bundle with toBundle for passing on. Setters only assign
 * fields; setChnInfo and setEnterInfo set related fields together, and setPairAddingParams builds
 * a nested Bundle. Nothing is validated, so unset strings and lists go into the Bundle as null and
 * unset ints as 0.
 */
package app.plugin;

import android.os.Bundle;

import java.util.ArrayList;

public class DeviceSetupParams {
    public boolean cloudManage;
    public String mac;
    public String qrCode;
    public String ssid;
    public String devModel;
    public int enterType;
    public int listType;
    public String chnDeviceId; // 通道设备编号
    public int chnChannelId; // 通道编号
    public int chnListType; // 通道设备列表类型
    public ArrayList<String> mainHyfiRouterMacList;
    public String enterTerminalMac;

    public int enterDetectType;
    public Bundle pairAddingParams;
    public String ruleId;
    /**
     * Starts true, unlike the other flags, so toBundle writes true unless a caller clears it.
     */
    public boolean globalConfigNeedReset = true;
    public String roleName;
    public String homeId;
    public String uuid;
    // The host's plug-in config (BaseDeviceAddActivity hands it on).
    public Bundle config;

    /**
     * Builds a new Bundle on each call; most keys match the field names, but cloudManage is stored
     * as "isCloudManage", so readers must use that key. The nested pairAddingParams and config
     * Bundles go in under their own keys and may be null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCloudManage", cloudManage);
        bundle.putString("mac", mac);
        bundle.putString("uuid", uuid);
        bundle.putString("qrCode", qrCode);
        bundle.putString("ssid", ssid);
        bundle.putString("devModel", devModel);
        bundle.putInt("enterType", enterType);//入口类型
        bundle.putInt("listType", listType);//设备列表类型
        bundle.putString("chnDeviceId", chnDeviceId);
        bundle.putInt("chnChannelId", chnChannelId);
        bundle.putInt("chnListType", chnListType);
        bundle.putStringArrayList("mainHyfiRouterMacList", mainHyfiRouterMacList);
        bundle.putString("enterTerminalMac", enterTerminalMac);
        bundle.putString("homeId", homeId);

        bundle.putString("ruleId", ruleId);
        bundle.putBoolean("globalConfigNeedReset", globalConfigNeedReset);
        bundle.putString("roleName", roleName);// 家庭角色名称
        bundle.putBundle("pairAddingParams", pairAddingParams);
        bundle.putInt("enterDetectType" , enterDetectType);
        bundle.putBundle("config", config);
        return bundle;
    }
    public String getDevModel(){
        return this.devModel;
    }

    /**
     * Sets the channel fields together; toBundle writes them under the same three names.
     */
    public void setChnInfo(String chnDeviceId, int chnChannelId, int chnListType) {
        this.chnDeviceId = chnDeviceId;
        this.chnChannelId = chnChannelId;
        this.chnListType = chnListType;
    }

    public void setDevModel(String devModel){
        this.devModel =devModel;
    }
    public void setEnterDetectType(int enterDetectType){
        this.enterDetectType =enterDetectType;
    }
    public void setEnterTerminalMac(String enterTerminalMac) {
        this.enterTerminalMac = enterTerminalMac;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setMainHyfiRouterMacList(ArrayList<String> mainHyfiRouterMacList) {
        this.mainHyfiRouterMacList = mainHyfiRouterMacList;
    }

    /**
     * Replaces any earlier pair Bundle with a new one holding the four values under keys named
     * after the parameters, so one call overwrites all four at once.
     */
    public void setPairAddingParams(String pairMainDeviceId, String pairId, String pairWifiSsid, String pairWifiPwd) {
        pairAddingParams = new Bundle();
        pairAddingParams.putString("pairMainDeviceId", pairMainDeviceId);
        pairAddingParams.putString("pairId", pairId);
        pairAddingParams.putString("pairWifiSsid", pairWifiSsid);
        pairAddingParams.putString("pairWifiPwd", pairWifiPwd);
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRoleName(String roleName) {
       this.roleName = roleName;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Sets the three fields that toBundle writes as isCloudManage, mac and enterType.
     */
    public void setEnterInfo(boolean cloudManage,String mac , int enterType) {
        this.cloudManage = cloudManage;
        this.mac = mac;
        this.enterType = enterType;
    }
    public void setConfig(Bundle config) {
        this.config = config;
    }

    public void setUuid(String uuid){
        this.uuid = uuid;
    }
}
