// Stand-in for the App Inventor runtime, which is the host program and is not served.
package com.google.appinventor.components.runtime;

public interface OnDestroyListener {
    void onDestroy();
}
