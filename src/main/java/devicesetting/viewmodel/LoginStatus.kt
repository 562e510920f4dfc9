/*
 * Declares four status constants with no fields or behavior.
 */
package devicesetting.viewmodel

enum class LoginStatus {
    NORMAL,
    ACCOUNT_NOT_EXIST,
    LOGIN_TIMEOUT,
    VERIFY_CODE
}
