package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Arguments: makes a map that keeps the values put in it.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
