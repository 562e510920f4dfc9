package com.jaltatia.devicelistmanagerexport.bean

import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean

/**
 * desc   : 联动数据包装类
 */
class LinkagesWrapper(val linkages: List<LinkageSceneListBean>)
