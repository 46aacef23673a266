// Stand-in for React Native's com.facebook.react.ReactApplication (the runtime is not on this JVM).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
