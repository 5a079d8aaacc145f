// Stand-in for the App Inventor runtime, which is the host program and is not served:
// the companion's screen.
package com.google.appinventor.components.runtime;

public class ReplForm extends Form {
}
