/*
 * Pairs an in-app controller with its activity; both are fixed once constructed.
 */
package display;

import android.app.Activity;

public final class InAppHolder {
    public final InAppController controller;
    public final Activity activity;

    public InAppHolder(InAppController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }
}
