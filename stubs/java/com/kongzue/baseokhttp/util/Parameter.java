package com.kongzue.baseokhttp.util;

// Stand-in for the baseokhttp request parameters: form fields in the order added (a java.io.File value is a file part).

import java.util.LinkedHashMap;

public class Parameter extends LinkedHashMap<String, Object> {

    public Parameter add(String key, Object value) {
        put(key, value);
        return this;
    }
}
