// Stand-in for the App Inventor runtime, which is the host program and is not served:
// a screen that puts its components on itself, then runs their initialisation listeners, and
// their destroy listeners when it is destroyed.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Form extends Activity implements ComponentContainer {
    private final List<OnInitializeListener> onInitializeListeners = new ArrayList<>();
    private final List<OnDestroyListener> onDestroyListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $define();
        for (OnInitializeListener listener : onInitializeListeners) {
            listener.onInitialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OnDestroyListener listener : onDestroyListeners) {
            listener.onDestroy();
        }
    }

    // A screen puts its components on itself here.
    protected void $define() {
    }

    // A screen acts on its components' events here.
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        return false;
    }

    public void registerForOnInitialize(OnInitializeListener listener) {
        onInitializeListeners.add(listener);
    }

    public void registerForOnDestroy(OnDestroyListener listener) {
        onDestroyListeners.add(listener);
    }

    public void AskForPermission(String permissionName) {
        requestPermissions(new String[] {permissionName}, 0);
    }

    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }
}
