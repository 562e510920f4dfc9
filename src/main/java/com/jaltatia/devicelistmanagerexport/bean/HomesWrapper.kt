package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 家庭列表包装类
 */
class HomesWrapper(val homes: List<HomeGroup>)
