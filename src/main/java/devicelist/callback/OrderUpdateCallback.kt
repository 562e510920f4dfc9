package devicelist.callback

/**
 * 帐号登录状态变更的回调
 */
fun interface OrderUpdateCallback {
    /**
     * 帐号登录状态变更的回调
     * @param isLogin 是否已登录
     * @param account 帐号
     * @param token 登录后的 token
     */
    fun onAccountChanged(isLogin: Boolean, account: String, token: String)

}
