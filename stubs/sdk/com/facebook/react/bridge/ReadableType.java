package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableType: the kinds of value a map holds.
 */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
