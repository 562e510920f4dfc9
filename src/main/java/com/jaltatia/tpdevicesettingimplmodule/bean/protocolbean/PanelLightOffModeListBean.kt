package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * 熄灯方式列表
 *
 * @property lightOffModeList ArrayList<LightOffModeListItem>
 */
data class PanelLightOffModeListBean(val lightOffModeList: ArrayList<LightOffModeListItem> = ArrayList())
