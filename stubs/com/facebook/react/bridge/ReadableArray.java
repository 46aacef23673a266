// Stand-in for React Native's com.facebook.react.bridge.ReadableArray.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    /** Nested maps and arrays come out as plain Java maps and lists. */
    ArrayList<Object> toArrayList();
}
