/*
 * Immutable result of one push command: the brand it came through, the command name, a result code
 * and a reason, all fixed at construction.
 */
package com.jaltatia.push.bean;

/**
 * The outcome of a command sent to a push service (register, turn on or off, ...).
 */
public class TPCommandMsg {
    private final TPMobilePhoneBrand mobilePhoneBrand;
    private final String command;
    private final int resultCode;
    private final String reason;

    public TPCommandMsg(TPMobilePhoneBrand mobilePhoneBrand, String command, int resultCode, String reason) {
        this.mobilePhoneBrand = mobilePhoneBrand;
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public TPMobilePhoneBrand getMobilePhoneBrand() {
        return mobilePhoneBrand;
    }

    public String getCommand() {
        return command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // Command and reason are quoted, and a null prints as 'null' inside the quotes. The brand
        // prints by its enum constant name.
        return "TPCommandMsg{brand=" + mobilePhoneBrand + ", command='" + command + "', resultCode=" + resultCode
                + ", reason='" + reason + "'}";
    }
}
