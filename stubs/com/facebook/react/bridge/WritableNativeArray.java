// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray, kept in a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    /**
     * Unlike React Native's native-backed array, values live here, and Arguments.makeNativeArray
     * adds to this list directly.
     */
    final ArrayList<Object> mValues = new ArrayList<>();

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(Arguments.toJava(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
