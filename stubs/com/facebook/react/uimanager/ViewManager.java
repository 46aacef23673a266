// Stand-in for React Native's com.facebook.react.uimanager.ViewManager; this app supplies none.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}
