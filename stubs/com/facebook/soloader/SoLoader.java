// Stand-in for com.facebook.soloader.SoLoader. The real one (0.10.5 and 0.12.1 from Maven Central)
// can't initialise under Robolectric: it opens the app's nativeLibraryDir, which is null there.
// React Native's native libraries don't exist on this JVM, so init only notes the call.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
        Log.d("SoLoader", "init, native exopackage " + nativeExopackage);
    }
}
