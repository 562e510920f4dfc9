/*
 * An ARouter provider contract that returns a DeviceCover for a device id plus two integer
 * arguments.
 */
package com.jaltatia.tpdepositexportmodule.service

import com.alibaba.android.arouter.facade.template.IProvider

import app.cover.DeviceCover

interface DevInfoServiceForDeposit : IProvider {
    /**
     * 根据设备 id 获取设备信息
     */
    fun getDevInfo(devId: String, id: Int, value: Int): DeviceCover
}
