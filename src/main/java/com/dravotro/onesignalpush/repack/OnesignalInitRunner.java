/*
 * Adapts a Runnable to the screen's initialise callback, so the given work runs when onInitialize
 * is called.
 */
package com.dravotro.onesignalpush.repack;

import com.google.appinventor.components.runtime.OnInitializeListener;

public final class OnesignalInitRunner implements OnInitializeListener {
    private Runnable runnable;

    public OnesignalInitRunner(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onInitialize() {
        runnable.run();
    }
}
