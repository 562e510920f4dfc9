/*
 * Device kinds a play window can be bound to.
 */
package com.jaltatia.tpplayimplement.ui.bean

enum class WindowBindDeviceType {
    // 普通设备
    CommonDeviceType,

    // 双镜头门铃
    DeviceDualDoorBell
}
