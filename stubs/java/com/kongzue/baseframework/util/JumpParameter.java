package com.kongzue.baseframework.util;

// Stand-in for the baseframework JumpParameter: the values handed between screens, kept as the objects put in.

import java.util.HashMap;
import java.util.Map;

public class JumpParameter {

    private final Map<String, Object> values = new HashMap<>();

    public JumpParameter put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public double getDouble(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).doubleValue();
    }
}
