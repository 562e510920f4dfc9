package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's MapBuilder: builds plain hash maps.
 */
public class MapBuilder {
    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public Builder<K, V> put(K k, V v) {
            map.put(k, v);
            return this;
        }

        /**
         * Puts after build still change this map, while React Native's builder refuses them.
         */
        public Map<K, V> build() {
            return map;
        }
    }
}
