// Stand-in for React Native's com.facebook.react.bridge.Arguments: JavaScript values as the
// bridge hands them over (numbers as doubles, objects as maps, arrays as arrays).
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** The bridge's form of a JavaScript object given as nested Java maps and lists. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> values) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.mValues.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return map;
    }

    /** The bridge's form of a JavaScript array given as a Java list. */
    public static WritableNativeArray makeNativeArray(List<?> values) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : values) {
            array.mValues.add(fromJava(value));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
