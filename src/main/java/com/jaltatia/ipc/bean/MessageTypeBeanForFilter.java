/*
 * Pairs a message type with its subtype codes and a select flag that starts false and can be
 * toggled. The array constructor keeps the given array reference, while the int constructor wraps
 * one subtype in a new one-element array; the array field is final, but its contents can still
 * change.
 */
package com.jaltatia.ipc.bean;

public class MessageTypeBeanForFilter {
    private int messageType;
    private final int[] messageSubType;
    private boolean select;

    public MessageTypeBeanForFilter(int messageType, int[] messageSubType) {
        this.messageType = messageType;
        this.messageSubType = messageSubType;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int[] getMessageSubType() {
        return messageSubType;
    }

    public MessageTypeBeanForFilter(int messageType, int messageSubType) {
        this.messageType = messageType;
        this.messageSubType = new int[1];
        this.messageSubType[0] = messageSubType;
    }
}
