package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Whether the recorder check sets the password of one channel's camera or of several at once;
 * value is what travels in the page's intent.
 */
enum class SetPwdType(val value: Int) {
    SET_ONE(0),
    SET_MULTI(1)
}
