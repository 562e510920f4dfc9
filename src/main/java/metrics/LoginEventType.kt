/*
 * Names the login-related events, such as boot, account switches or password changes, each with
 * the string value it is reported under.
 */
package metrics

enum class LoginEventType(val value: String) {
    LOGIN_ENTRANCE("loginEntrance"),
    BOOT("boot"),
    BOOT_FINGERPRINT("bootFingerprint"),
    SWITCH("switch"),
    SWITCH_FAIL("switchFail"),
    TOKEN_EXPIRED("tokenExpired"),
    MANUAL_LOGIN("manualLogin"),
    MANUAL_SWITCH("manualSwitch"),
    BIND_TERMINAL("bindTerminal"),
    RESET_PASSWORD("resetPwd"),
    MODIFY_PASSWORD("modifyPwd"),
    REGISTER("register"),
}
