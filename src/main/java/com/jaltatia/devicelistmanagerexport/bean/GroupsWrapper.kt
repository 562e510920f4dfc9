package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 分组列表包装类
 */
class GroupsWrapper(val groups: List<DeviceGroup>)
