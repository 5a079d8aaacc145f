// Stand-in for the App Inventor runtime, which is the host program and is not served.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public interface ComponentContainer {
    Activity $context();

    Form $form();
}
