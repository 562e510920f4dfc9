package devicelist.callback

/**
 * 批量更新顺序后的回调
 */
interface OrderUpdateCallback {
    /**
     * 批量更新顺序后的回调
     * @param success 是否更新成功
     * @param errorMsg 如果失败，是失败原因
     * @param orderMessage 如果成功，是顺序信息
     */
    fun onResult(success : Boolean, errorMsg : String, orderMessage : String)

}
