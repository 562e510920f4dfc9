/*
 * Maps account service error codes to message strings.
 */
package ui.upgradefeedback

/**
 * Returns the description of an account service error code
 */
object ErrorMessages {
fun getErrorMessage(code: Int): String {
    // The map is rebuilt on each call; a code outside -1 to -19, such as 0 or -20, falls back to
    // the default text with the code appended.
    return mapOf(
        -1 to "找回请求调用过于频繁",
        -2 to "必要参数不完整",
        -3 to "Action不存在",
        -4 to "参数格式错误",
        -5 to "请求过期",
        -6 to "签名认证不通过",
        -7 to "用户不存在",
        -8 to "登入超时（7天）",
        -9 to "手机号码格式错误",
        -10 to "发送短信超过限制或过于频繁",
        -11 to "发送验证码过多，请24小时后再试",
        -12 to "资料必填项填写不完整",
        -13 to "登录过期",
        -14 to "服务器繁忙",
        -15 to "今日密码找回次数已达上限（100）",
        -16 to "验证码过期（10min）",
        -17 to "验证码错误",
        -18 to "必须采用HTTPS协议",
        -19 to "输入错误，请重新输入！"
    )[code] ?: "未知错误: $code"
}
}
