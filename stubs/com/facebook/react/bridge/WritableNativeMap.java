// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap, kept in a Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> mValues = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // Stays an Integer in toHashMap, unlike React Native, whose native map reads numbers back
        // as Doubles.
        mValues.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), Arguments.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mValues.entrySet().iterator();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
