package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 客流统计
 *
 * @property passengerFlowMap Map<String, PassengerFlow>
 */
class PassengerFlowSet(@SerializedName("passenger_flow")
                       val passengerFlowMap: Map<String, PassengerFlow>) : Method("set")
