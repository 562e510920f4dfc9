/*
 * Callback contract that receives an authorization code, which may be null.
 */
package com.jaltatia.share.listener

interface WechatAuthListener {
    fun onAuth(code : String?)
}
