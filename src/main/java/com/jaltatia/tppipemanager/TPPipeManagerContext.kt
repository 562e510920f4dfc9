/*
 * Kotlin bridge that pushes network pipe settings into the tppipemanager native library. Each
 * public setter takes a bean or an enum and turns it into primitive arguments for a private
 * external function. Beta switches map null to false. Dynamic config values pass through as they
 * are, including their -1 defaults. resetNetworkPipeConfigs clears the punch, beta and parallel
 * settings together in a single call. The object keeps no state of its own.
 */
package com.jaltatia.tppipemanager

import com.jaltatia.tpnetworkutil.TPNetworkContext.IPv6Mode
import com.jaltatia.tppipemanager.bean.NetworkBetaConfigBean
import com.jaltatia.tppipemanager.bean.P2PDynamicConfigBean
import com.jaltatia.tppipemanager.bean.P2PParallelConfig

object TPPipeManagerContext {

    /**
     * Runs once, on first access to the object, so both libraries are loaded before any external
     * function is called.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("tppipemanager")
    }

    /**
     * 设置DB文件夹路径
     */
    fun setDataBasePath(path: String) = setDataBasePathNative(path)
    private external fun setDataBasePathNative(path: String)

    /**
     * 设置ipv6模式
     */
    fun setIPV6Mode(ipv6Mode: IPv6Mode) = setIPV6ModeNative(ipv6Mode.value())
    private external fun setIPV6ModeNative(mode: Int)

    /**
     * 设置网络通道动态参数
     */
    fun setP2PDynamicConfig(config: P2PDynamicConfigBean, isCacheUseDefault: Boolean) {
        // The arguments are positional and must follow the native signature's order. Most of them
        // are Int, so swapping two would still compile but send values to the wrong parameters.
        setP2PDynamicConfigNative(
            config.timeout,
            config.punchHoleNum,
            config.punchFrequence,
            config.punchKeepalive,
            config.travelPredictFrequence,
            config.travelPredictRange,
            config.travelRandomFrequence,
            config.travalInterval,
            config.paramsId,
            config.sendLowIntervalCount,
            isCacheUseDefault
        )
    }

    private external fun setP2PDynamicConfigNative(
        timeout: Int,
        punchHoleNum: Int,
        punchFrequence: Int,
        punchKeepalive: Int,
        travelPredictFrequence: Int,
        travelPredictRange: Int,
        travelRandomFrequence: Int,
        travalInterval: Int,
        paramsId: Int,
        sendLowIntervalCount: Int,
        isCacheUseDefault: Boolean
    )

    /**
     * 重置网络通道动态参数
     */
    fun resetNetworkPipeConfigs() {
        // Undoes setP2PDynamicConfig, setNetworkBetaConfig and setP2PParallelConfig in one step.
        // The dynamic config is cleared through the punch-params reset.
        resetP2PPunchParamsNative()
        resetNetworkBetaConfigNative()
        resetP2PParallelParamsNative()
    }

    private external fun resetP2PPunchParamsNative()

    /**
     * 重置beta参数
     */
    private external fun resetNetworkBetaConfigNative()

    /**
     * 设置前后台状态变化
     */
    external fun setBackgroundChanged(isBackground: Boolean)

    /**
     * 设置前后台最大有效连接时长
     */
    external fun setBackgroundMaxConnectionTime(backgroundMaxConnectionTime: Int)

    /**
     * P2P并发重连相关配置
     */
    fun setP2PParallelConfig(config: P2PParallelConfig) {
        // Also positional. The four Int counts after paramsId have to stay in this order.
        setP2PParallelParamsNative(
            config.support,
            config.paramsId,
            config.maxParallelNum,
            config.maxPunchTurn,
            config.maxRetryTurn,
            config.minReconnectTime
        )
    }

    private external fun setP2PParallelParamsNative(
        support: Boolean,
        paramsId: Int,
        maxParallelNum: Int,
        maxPunchTurn: Int,
        maxRetryTurn: Int,
        minReconnectTime: Int
    )

    private external fun resetP2PParallelParamsNative()

    /**
     * 设置net中的Beta开关
     */
    fun setNetworkBetaConfig(config: NetworkBetaConfigBean) {
        // A missing switch is sent as false, so NetworkBetaConfigBean() with no arguments turns
        // all six switches off.
        setNetworkBetaConfigNative(
            config.preRelayForbid ?: false,
            config.stunForbid ?: false,
            config.pipeLogAllowed ?: false,
            config.stunLogAllowed ?: false,
            config.relayLogAllowed ?: false,
            config.ioLogAllowed ?: false
        )
    }

    private external fun setNetworkBetaConfigNative(
        preRelayForbid: Boolean,
        stunForbid: Boolean,
        pipeLogAllowed: Boolean,
        stunLogAllowed: Boolean,
        relayLogAllowed: Boolean,
        ioLogAllowed: Boolean
    )
}
