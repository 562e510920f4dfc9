/*
 * Parses the cloud reply for undefined message sub-types and stores each returned entry, tagged
 * with the given device id, in the proxy's shared undefined-message list. It then reports the
 * response code.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.CloudGetMsgInfoBean
import com.jaltatia.ipc.bean.CloudGetMsgInfoListBean
import com.jaltatia.ipc.bean.UndefinedMsgBean

/**
 * 解析未定义消息的云端响应并加入未定义消息列表
 */
internal class UndefinedMsgResponseHandler(
    private val callback: (Int) -> Unit,
    private val devId: Int,
    private val proxy: MessageManagerProxyImp
) : (kotlin.Pair<kotlin.Int, kotlin.String>) -> kotlin.Unit {
    override fun invoke(it: Pair<Int, String>) {
        // If parsing yields null, an empty list bean is used instead, so the callback still runs
        // with the code.
        val msgInfoList = TPGson.fromJson(
            it.second, CloudGetMsgInfoListBean::class.java
        ) ?: CloudGetMsgInfoListBean()
        msgInfoList.infoList.forEach { msgInfoBean: CloudGetMsgInfoBean ->
            //判断是否已经在消息列表中
            val undefinedMsgBean = UndefinedMsgBean(
                devId, msgInfoBean.msgSubType,
                msgInfoBean.chineseName, msgInfoBean.detailContent, msgInfoBean.detailImageUrl
            )
            // addIfAbsent skips entries equal to one already present, so a repeated reply adds
            // nothing new as far as the bean's equality matches it.
            MessageManagerProxyImp.getUndefinedMsgList(proxy).addIfAbsent(undefinedMsgBean)
        }
        callback.invoke(it.first)
    }
}
