package com.jaltatia.devmanager.ui.bean

/**
 * <pre>
 *     @desc       : 批量修改设备密码，选中的设备展示界面的数据封装类
 * </pre>
 */
data class BatchModifyPwdSelectDeviceBean(
    val modifyPwdDeviceBean: ModifyPwdDeviceBean = ModifyPwdDeviceBean(),
    var selectStatus: Boolean = false
)
