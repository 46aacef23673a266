// Stand-in for React Native's generated autolinking list. The JavaScript app's node modules are
// not in this repo, so no package is autolinked.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
