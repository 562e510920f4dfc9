/*
 * Maps a numeric device type code to a device type name string, either a literal or one supplied
 * by CommonHelper.
 */
package app.common;

import app.utils.CommonHelper;

/**
 * 统一管理设备类型名称映射
 */
public class DeviceTypeNames {

    /**
     * 根据设备类型获取对应的设备名称
     */
    public static String getDeviceTypeName(int type) {
        // Codes 2, 8 and 9, negatives and anything above 12 hit the default and get the same name
        // as code 0; codes 7 and 10 differ only by a dot.
        switch (type) {
            case 0:
                return CommonHelper.getSurveillanceCameraType();
            case 1:
                return CommonHelper.getNvrType();
            case 3:
                return "CAMERADISPLAYER";
            case 4:
                return "DOORBELLCAMERA";
            case 5:
                return CommonHelper.getSolarPowerType();
            case 6:
                return "TESTER.IPCAMERA";
            case 7:
                return "VIDEO.BATTERYDOORBELLRE";
            case 10:
                return "VIDEO.BATTERYDOORBELL.RE";
            case 11:
                return "VIDEO.BATTERYDOORBELL";
            case 12:
                return "SMARTHOME.SMARTLOCK";
            default:
                return CommonHelper.getSurveillanceCameraType();
        }
    }

}
