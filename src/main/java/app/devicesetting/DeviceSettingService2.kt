/*
 * Declares a device-setting contract on top of BaseApi: three getters and isConnected read the
 * current state, and the request methods return nothing and report through a DevCallback instead.
 * Six of the requests take a caller-supplied CoroutineScope, and three take a nullable ssid
 * instead.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import app.push.listener.BaseApi
import kotlinx.coroutines.CoroutineScope

public interface DeviceSettingService2 : BaseApi {
    public abstract fun getChannelStatus(deviceId: String, channelIndex: Int): Int

    public abstract fun getDeviceState(): Int

    public abstract fun getIPCDisplayConfig(): IPCDisplayConfigInfo

    public abstract fun isConnected(): Boolean

    /**
     * This method and reqSetChannelOptionAsync take no channelIndex; they select their target by
     * functionLevel/appId or componentType/deviceState.
     */
    public abstract fun reqSetChannelConfigAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        functionLevel: Int,
        appId: Int,
        callback: DevCallback
    )

    public abstract fun reqSetChannelEnabledAsync(
        deviceId: String,
        channelIndex: Int,
        appId: Int,
        enabled: Boolean,
        callback: DevCallback,
        ssid: String?
    )

    public abstract fun reqSetChannelFlagAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        channelIndex: Int,
        enabled: Boolean,
        type: Int,
        callback: DevCallback
    )

    public abstract fun reqSetChannelModeAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        channelIndex: Int,
        modeValue: Int,
        type: Int,
        callback: DevCallback
    )

    /**
     * settingValue is nullable, as is text in reqSetChannelTextAsync, so implementations have to
     * accept null.
     */
    public abstract fun reqSetChannelNameAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        channelIndex: Int,
        settingValue: String?,
        type: Int,
        callback: DevCallback
    )

    public abstract fun reqSetChannelOptionAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        componentType: Int,
        deviceState: Int,
        callback: DevCallback
    )

    public abstract fun reqSetChannelTextAsync(
        deviceId: String,
        channelIndex: Int,
        appId: Int,
        text: String?,
        callback: DevCallback,
        ssid: String?
    )

    public abstract fun reqSetChannelValueAsync(
        coroutineScope: CoroutineScope,
        deviceId: String,
        channelIndex: Int,
        value: Int,
        type: Int,
        callback: DevCallback
    )

    /**
     * Despite lacking the Async suffix, this method also delivers its result through the callback.
     */
    public abstract fun reqSetDeviceSetting(
        deviceId: String,
        channelIndex: Int,
        appId: Int,
        callback: DevCallback,
        ssid: String?
    )

    /**
     * This is the only member with neither a callback nor a return value, so its outcome cannot be
     * observed through this interface.
     */
    public abstract fun setChannelSwitch(deviceId: String, channelIndex: Int, type: Int)
}
