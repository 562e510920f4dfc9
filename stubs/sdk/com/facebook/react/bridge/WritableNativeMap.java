package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * Stand-in for React Native's WritableNativeMap: keeps its values in a plain map, in the order
 * they were put; numbers read back as doubles; its text form is React Native's
 * "{ NativeMap: {json} }".
 */
public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    private Object value(String name) {
        if (!values.containsKey(name)) {
            // A missing key throws NoSuchElementException here, while React Native throws its own
            // NoSuchKeyException.
            throw new NoSuchElementException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public boolean getBoolean(String name) {
        // A value of another type fails with ClassCastException here, while React Native throws
        // UnexpectedNativeTypeException.
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Nullable
    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableType getType(String name) {
        Object value = value(name);
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public String toString() {
        return "{ NativeMap: " + new JSONObject(values) + " }";
    }
}
